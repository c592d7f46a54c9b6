/*
 * Tests the settings screen and the choice screens it opens: language, unit, text size, theme and
 * module order. Each test checks that the choice is saved through SpUtils and that screens already
 * open follow it. The static helpers text, click, start and vis are reused by other tests in this
 * package. The main screen is either watched live or paused and resumed through its controller.
 * The settings screen is paused and resumed so that it shows the saved values again.
 */
package com.prilatec.weatherapp.view.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppSettingActivityTest extends AppTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String sp(String key) {
        return SpUtils.getString(app, key);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned
     * controller holds an activity on screen.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> c) {
        return Robolectric.buildActivity(c).setup();
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Returns the module views' ids in layout order, so the result shows both which modules are
     * present and their sequence.
     */
    private static List<Integer> children(MainActivity main) {
        ViewGroup g = main.findViewById(R.id.ll_main_modules);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            ids.add(g.getChildAt(i).getId());
        }
        return ids;
    }

    // The settings screen shows every current choice and opens each choice screen
    @Test
    public void settingsShowChoicesAndOpenEachScreen() {
        AppSettingActivity set = start(AppSettingActivity.class).get();
        // With nothing saved, these are the default labels.
        assertEquals(Arrays.asList("System", "Celsius", "Medium", "Light", "On"), Arrays.asList(text(set, R.id.tv_choose_lan),
                text(set, R.id.tv_choose_unit), text(set, R.id.tv_choose_text_size), text(set, R.id.tv_choose_theme), text(set, R.id.tv_choose_shake)));
        int[] rows = {R.id.rv_choose_language, R.id.rv_choose_unit, R.id.rv_choose_text_size, R.id.rv_choose_theme, R.id.rv_choose_list, R.id.rv_choose_shake};
        Class<?>[] screens = {ChooseLangActivity.class, UnitActivity.class, TextSizeActivity.class, ThemeActivity.class, ListActivity.class, ShakeActivity.class};
        // rows and screens are parallel arrays; each click queues one started activity, which is
        // read back before the next click.
        for (int i = 0; i < rows.length; i++) {
            click(set, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // Language switch: saved, the main screen and the settings screen follow
    @Test
    public void languageChoiceSavedAndScreensFollow() {
        ActivityController<AppSettingActivity> setC = start(AppSettingActivity.class);
        MainActivity main = start(MainActivity.class).get();
        assertEquals("Settings", text(main, R.id.tv_main_setting));
        ChooseLangActivity lang = start(ChooseLangActivity.class).get();
        assertEquals(VISIBLE, vis(lang, R.id.iv_sys_right));
        // The main screen follows without a resume, while the settings screen needs pause and
        // resume before it shows the new label.
        click(lang, R.id.rv_chinese_language);
        assertEquals("zh", sp("lang"));
        assertEquals("设置", text(main, R.id.tv_main_setting));
        assertEquals(VISIBLE, vis(lang, R.id.iv_ch_right));
        setC.pause().resume();
        assertEquals("简体中文", text(setC.get(), R.id.tv_choose_lan));
        click(lang, R.id.rv_english_language);
        assertEquals("en", sp("lang"));
        assertEquals("Settings", text(main, R.id.tv_main_setting));
    }

    // Unit, UnitActivity: the server is sent the NEW unit; the main screen shows °F
    @Test
    public void unitChoiceSentAndMainShowsFahrenheit() throws Exception {
        // The key under which server.settings later finds this client's values.
        ContentUtil.ADFA = "unit-dev";
        ActivityController<MainActivity> mainC = start(MainActivity.class);
        waitFor(() -> text(mainC.get(), R.id.tv_main_temp).endsWith("°C"));
        // The main screen is paused so that the unit change is applied when it resumes.
        mainC.pause();
        UnitActivity unit = start(UnitActivity.class).get();
        click(unit, R.id.rv_en_unit);
        assertEquals("华氏度", sp("unit"));
        assertTrue(ContentUtil.UNIT_CHANGE);
        assertEquals(VISIBLE, vis(unit, R.id.iv_en_unit));
        waitFor(() -> server.settings("unit-dev") != null);
        // Key "3" holds the unit sent to the server: "i" after choosing Fahrenheit and "m" after
        // switching back.
        assertEquals("i", server.settings("unit-dev").get("3"));
        mainC.resume();
        waitFor(() -> text(mainC.get(), R.id.tv_main_temp).endsWith("°F"));
        // Choosing the other unit clears UNIT_CHANGE and sends a second addOrUpdate request.
        click(unit, R.id.rv_cus_unit);
        assertFalse(ContentUtil.UNIT_CHANGE);
        waitFor(() -> server.requests("/app/app_user_extend/addOrUpdate").size() == 2);
        assertEquals("m", server.settings("unit-dev").get("3"));
    }

    // Text size: saved, the main screen's text grows once (mid to large), the settings screen shows it
    @Test
    public void textSizeScalesMainOnceAndIsShown() {
        ActivityController<AppSettingActivity> setC = start(AppSettingActivity.class);
        MainActivity main = start(MainActivity.class).get();
        TextView tv = main.findViewById(R.id.tv_main_setting);
        float before = tv.getTextSize();
        TextSizeActivity size = start(TextSizeActivity.class).get();
        assertEquals(VISIBLE, vis(size, R.id.iv_ts_mid));
        click(size, R.id.rv_ts_large);
        // The second click on the current choice changes nothing, so the size grows once to 11/10
        // of the medium size, for example 14.0 to 15.4, within 0.01.
        click(size, R.id.rv_ts_large);
        assertEquals(before * 11 / 10, tv.getTextSize(), 0.01f);
        assertEquals("大", sp("size"));
        assertEquals(VISIBLE, vis(size, R.id.iv_ts_large));
        setC.pause().resume();
        assertEquals("Large", text(setC.get(), R.id.tv_choose_text_size));
    }

    // Theme switch: saved, the main screen is rebuilt dark and back, the settings screen recoloured
    @Test
    public void themeSwitchRepaintsMainAndSettings() {
        ActivityController<AppSettingActivity> setC = start(AppSettingActivity.class);
        MainActivity main = start(MainActivity.class).get();
        int light = app.getColor(R.color.title_background);
        int dark = app.getColor(R.color.dark_title_background);
        assertEquals(light, main.getWindow().getStatusBarColor());
        ThemeActivity theme = start(ThemeActivity.class).get();
        click(theme, R.id.rv_dark_theme);
        assertEquals("深色", sp("theme"));
        // The main screen's status bar switches at once without a resume.
        assertEquals(dark, main.getWindow().getStatusBarColor());
        assertEquals(VISIBLE, vis(theme, R.id.iv_dark_right));
        setC.pause().resume();
        assertEquals("Dark", text(setC.get(), R.id.tv_choose_theme));
        // After resuming, the settings background takes the dark title colour.
        assertEquals(dark, ((ColorDrawable) setC.get().findViewById(R.id.rv_set_back).getBackground()).getColor());
        click(theme, R.id.rv_light_theme);
        assertEquals("浅色", sp("theme"));
        assertEquals(light, main.getWindow().getStatusBarColor());
    }

    // Module order: a saved custom order is shown and followed by the main screen; reset + OK saves the default
    @Test
    public void moduleOrderShownResetSavedAndMainFollows() {
        // The saved names are the modules' stored names; the list screen shows them in English in
        // the same order.
        SpUtils.putStringList(app, "moduleList", Arrays.asList("今日详情", "智慧提醒", "生活预报", "未来预报", "24小时预报"));
        ActivityController<MainActivity> mainC = start(MainActivity.class);
        // Three of the five modules are views inside ll_main_modules, and they appear in the saved
        // relative order.
        assertEquals(Arrays.asList(R.id.ll_main_attention, R.id.ll_main_life, R.id.ll_main_seven), children(mainC.get()));
        ActivityController<AppSettingActivity> setC = start(AppSettingActivity.class);
        assertEquals("Custom", text(setC.get(), R.id.tv_choose_list));
        mainC.pause();
        ListActivity list = start(ListActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.rcv_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_module)).getText().toString());
        }
        assertEquals(Arrays.asList("Today Details", "Smart Reminder", "My Smart Forecast", "Forecast", "24 Hours"), shown);
        assertEquals(VISIBLE, vis(list, R.id.tv_return));
        // tv_return restores the default order in the list, and tv_list_ok saves it; the saved
        // names are then the English labels shown.
        click(list, R.id.tv_return);
        click(list, R.id.tv_list_ok);
        assertEquals(Arrays.asList("24 Hours", "Forecast", "My Smart Forecast", "Smart Reminder", "Today Details"),
                SpUtils.getStringList(app, "moduleList"));
        // LIST_CHANGE tells the main screen to rebuild its modules on resume, which reverses the
        // three views here.
        assertTrue(ContentUtil.LIST_CHANGE);
        mainC.resume();
        assertEquals(Arrays.asList(R.id.ll_main_seven, R.id.ll_main_life, R.id.ll_main_attention), children(mainC.get()));
        setC.pause().resume();
        // The saved order now equals the default, so the label reads Default.
        assertEquals("Default", text(setC.get(), R.id.tv_choose_list));
    }

    // Module order: a custom order that keeps the 24-hour module first is custom on both screens and after a drag
    @Test
    public void customOrderWith24HoursFirstIsCustom() throws Exception {
        // This order keeps 24 Hours first but moves the others, so it differs from the default and
        // both screens treat it as custom.
        SpUtils.putStringList(app, "moduleList", Arrays.asList("24小时预报", "生活预报", "未来预报", "智慧提醒", "今日详情"));
        assertEquals("Custom", text(start(AppSettingActivity.class).get(), R.id.tv_choose_list));
        ListActivity list = start(ListActivity.class).get();
        assertEquals(VISIBLE, vis(list, R.id.tv_return));
        RecyclerView rv = list.findViewById(R.id.rcv_list);
        // The drag callback sits in ItemTouchHelper's private mCallback, and the helper is the
        // RecyclerView's first item decoration.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
        RecyclerView.ViewHolder a = rv.findViewHolderForAdapterPosition(1), b = rv.findViewHolderForAdapterPosition(2);
        // Swapping positions 1 and 2 turns this order into exactly the default, so the reset
        // button hides; swapping back makes it custom again and shows the button.
        drag.onMove(rv, a, b);
        assertEquals(GONE, vis(list, R.id.tv_return));
        drag.onMove(rv, b, a);
        assertEquals(VISIBLE, vis(list, R.id.tv_return));
    }
}
