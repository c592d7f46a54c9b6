/*
 * Robolectric tests of syncing the size, language, unit and theme settings with the test server
 * under the device id ContentUtil.ADFA. sendData posts the settings as numbered keys. getData
 * reads them back into the ContentUtil statics, the preferences and the main screen's status bar
 * colour. The helpers write and read the four statics, read their saved preference copies, and
 * send under a chosen device id. getData works asynchronously, so each test waits for a visible
 * change before it asserts.
 */
package com.prilatec.weatherapp.view.activity;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.*;

public class SettingsSyncTest extends AppTestBase {

    /**
     * Writes the four settings in the order size, language, unit, theme, the same order that now()
     * and saved() return.
     */
    private static void set(String size, String lang, String unit, String theme) {
        ContentUtil.APP_SETTING_TESI = size;
        ContentUtil.APP_SETTING_LANG = lang;
        ContentUtil.APP_SETTING_UNIT = unit;
        ContentUtil.APP_SETTING_THEME = theme;
    }

    private static List<String> now() {
        return Arrays.asList(ContentUtil.APP_SETTING_TESI, ContentUtil.APP_SETTING_LANG, ContentUtil.APP_SETTING_UNIT, ContentUtil.APP_SETTING_THEME);
    }

    /**
     * Reads the settings as stored in preferences, to check that getData saves what it applies.
     */
    private List<String> saved() {
        return Arrays.asList(SpUtils.getString(app, "size"), SpUtils.getString(app, "lang"), SpUtils.getString(app, "unit"), SpUtils.getString(app, "theme"));
    }

    /**
     * ADFA is set first because sendData posts under the current device id. The helper then polls
     * until the server has settings stored for that id.
     */
    private Map<String, String> sent(BaseActivity a, String adfa) throws Exception {
        ContentUtil.ADFA = adfa;
        a.sendData();
        waitFor(() -> server.settings(adfa) != null);
        return server.settings(adfa);
    }

    // sendData maps the settings to k/v on the server; getData maps them back and the main screen follows
    @Test
    public void settingsSentAndReadBack() throws Exception {
        set("大", "en", "华氏度", "深色");
        MainActivity main = AppSettingActivityTest.start(MainActivity.class).get();
        // In this mapping 大 becomes 1, en is sent unchanged, 华氏度 becomes i and 深色 becomes 2, and
        // an explicit language gives key 6 the value 2.
        assertEquals(Map.of("1", "1", "2", "en", "3", "i", "5", "2", "6", "2"), sent(main, "dev1"));
        set("中", "sys", "摄氏度", "浅色");
        main.getData();
        waitFor(() -> "深色".equals(ContentUtil.APP_SETTING_THEME));
        assertEquals(Arrays.asList("大", "en", "华氏度", "深色"), now());
        assertEquals(now(), saved());
        // The dark theme sets the status bar to the dark title colour.
        assertEquals(app.getColor(R.color.dark_title_background), main.getWindow().getStatusBarColor());
    }

    // Opening the main screen reads this device's settings back from the server and shows them
    @Test
    public void mainScreenReadsServerSettings() throws Exception {
        // Settings for dev5 are stored directly on the server. The main screen should read them as
        // 大, zh, 华氏度, 深色.
        LoginActivityTest.post(server.client(), "/app/app_user_extend/addOrUpdate", "adfa", "dev5", "font", "1", "language", "zh",
                "unit", "i", "theme", "2", "system", "2");
        ContentUtil.ADFA = "dev5";
        MainActivity main = AppSettingActivityTest.start(MainActivity.class).get();
        // °F and the Chinese city name show that the unit and the language reached the main
        // screen.
        waitFor(() -> MainActivityTest.text(main, R.id.tv_main_temp).endsWith("°F") && "北京".equals(MainActivityTest.text(main, R.id.tv_main_city)));
        assertEquals(Arrays.asList("大", "zh", "华氏度", "深色"), saved());
        assertEquals(app.getColor(R.color.dark_title_background), main.getWindow().getStatusBarColor());
    }

    // "sys" is sent as the resolved language with system 1, small font is 3; a list without key 6
    // gives "sys", unknown codes give mid / Celsius / light; a failed list changes nothing but still resumes the main screen
    @Test
    public void mappingRules() throws Exception {
        set("小", "sys", "摄氏度", "浅色");
        MainActivity main = AppSettingActivityTest.start(MainActivity.class).get();
        // 小 becomes 3, 摄氏度 becomes m, 浅色 becomes 1, and sys gives key 6 the value 1, with key 2
        // holding the default locale's language, here en.
        assertEquals(Map.of("1", "3", "2", "en", "3", "m", "5", "1", "6", "1"), sent(main, "dev2"));
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            main.getResources();
            // With a Simplified Chinese default locale, sys is sent as zh.
            assertEquals("zh", sent(main, "dev3").get("2"));
        } finally {
            // The default locale is restored so that later tests are not affected.
            Locale.setDefault(old);
        }
        // This stored list has no system key and out-of-range values (font 9, unit x, theme 7).
        // getData must therefore fall back to 中, sys, 摄氏度, 浅色.
        server.client().newCall(new Request.Builder().url("http://x/app/app_user_extend/addOrUpdate?adfa=dev4&font=9&language=en&unit=x&theme=7")
                .post(RequestBody.create(null, "")).build()).execute().close();
        set("大", "en", "华氏度", "深色");
        ContentUtil.ADFA = "dev4";
        main.getData();
        waitFor(() -> "浅色".equals(ContentUtil.APP_SETTING_THEME));
        assertEquals(Arrays.asList("中", "sys", "摄氏度", "浅色"), now());
        assertEquals(now(), saved());
        set("大", "en", "华氏度", "深色");
        // No settings are stored for this id. The statics keep 大, en, 华氏度, 深色, and the preferences
        // keep the values saved by the previous step.
        ContentUtil.ADFA = "nobody";
        main.getData();
        // The dark status bar shows that the main screen resumed even though nothing was applied.
        waitFor(() -> main.getWindow().getStatusBarColor() == app.getColor(R.color.dark_title_background));
        assertEquals(Arrays.asList("大", "en", "华氏度", "深色"), now());
        assertEquals(Arrays.asList("中", "sys", "摄氏度", "浅色"), saved());
    }
}
