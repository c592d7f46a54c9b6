/*
 * Robolectric tests of the splash screen's launch paths: a first run with every permission
 * granted, a first run without location, and the separate phone-state and storage requests with
 * their refusals. Each test builds the activity with setup() and then drives it only through its
 * views, onRequestPermissionsResult and the shadow's started-activity queue. Results are read back
 * from SpUtils preferences and from the request log of the server field inherited from
 * AppTestBase. The started activity is asserted straight after setup(), whereas every server-side
 * effect is awaited with waitFor before it is read.
 */
package com.prilatec.weatherapp.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * Flattens a saved city list to "id:name" strings so that a whole list can be compared, in
     * order, with one assertEquals; a bean with id CN101010100 and name 北京 gives "CN101010100:北京".
     */
    private static List<String> names(CityBeanList list) {
        List<String> names = new ArrayList<>();
        for (CityBean bean : list.getCityBeans()) {
            names.add(bean.getCityId() + ":" + bean.getCityName());
        }
        return names;
    }

    /**
     * Checks only the target class, not extras or flags; a null intent, meaning nothing was
     * started, fails here with a NullPointerException rather than an assertion message.
     */
    private static void assertMain(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    // First run seeds both lists, registers the client, saves ADFA, sends settings, checks the token, opens main
    @Test
    public void firstLaunchSeedsCitiesRegistersAndOpensMainScreen() throws Exception {
        grantAll();
        // a device id, as every device has (a serial in /proc/cpuinfo wins where there is one)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d5e6f70");
        // setup() runs create, start, resume and visible in one call, so everything the splash
        // does on launch has already run when the next line executes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertMain(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // Both lists must hold the same five ids in the same order; only the names differ, Chinese
        // here and English below.
        assertEquals(List.of("CN101010100:北京", "CN101020100:上海", "US3290117:纽约", "GB2643741:伦敦", "FR2988507:巴黎"),
                names(SpUtils.getBean(app, "favorCity", CityBeanList.class)));
        assertEquals(List.of("CN101010100:Beijing", "CN101020100:Shanghai", "US3290117:New York", "GB2643741:London",
                "FR2988507:Paris"), names(SpUtils.getBean(app, "favorCityEn", CityBeanList.class)));
        // The default passed is true, so reading false proves the first run wrote the flag.
        assertFalse(SpUtils.getBoolean(app, "first_default", true));
        String adfa = ContentUtil.ADFA;
        // Checked for non-emptiness first, because the equality below would not on its own show
        // that any id was derived.
        assertFalse(adfa.isEmpty());
        assertEquals(adfa, SpUtils.getString(app, "ADFA"));
        // The client id and the cleared FIRST_CHECK flag depend on server replies, so the test
        // waits for both instead of asserting right after setup().
        waitFor(() -> !SpUtils.getString(app, "client").isEmpty() && !ContentUtil.FIRST_CHECK);
        Map<String, String> client = server.clients().get(SpUtils.getString(app, "client"));
        assertEquals(app.getPackageName(), client.get("appId"));
        // The first registration carries no client parameter, so the server made up the id, and
        // the second launch must send that id back.
        assertFalse(client.containsKey("client"));
        // Keys are the server's setting codes for font, language, unit, theme and system, so this
        // pins the first-run value of all five.
        assertEquals(Map.of("1", "2", "2", "en", "3", "m", "5", "1", "6", "1"), server.settings(adfa));
        assertEquals(adfa, server.requests("/app/app_user/check").get(0).get("adfa"));
        assertFalse(SpUtils.getBoolean(app, "first_check", true));

        // a later launch resends the stored client, keeps the favourites as they are, checks the token no more
        CityBeanList one = new CityBeanList();
        // Trimming the saved list to one city lets the second launch show whether it reseeds the
        // favourites; a count of 1 afterwards proves it did not.
        one.setCityBeans(SpUtils.getBean(app, "favorCity", CityBeanList.class).getCityBeans().subList(0, 1));
        SpUtils.saveBean(app, "favorCity", one);
        assertMain(shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity());
        // Index 1 below is the later of the two registrations in arrival order, the one sent by
        // the second launch.
        waitFor(() -> server.requests("/app/client").size() == 2);
        assertEquals(SpUtils.getString(app, "client"), server.requests("/app/client").get(1).get("client"));
        // Still one client: the resent id overwrote the first entry on the server instead of
        // adding a second.
        assertEquals(1, server.clients().size());
        assertEquals(1, SpUtils.getBean(app, "favorCity", CityBeanList.class).getCityBeans().size());
        // Called before the count, so that a check sent late by the second launch would still be
        // counted.
        settle(200);
        assertEquals(1, server.requests("/app/app_user/check").size());
    }

    // Without location on first open, the panel waits; its Next asks all three, and granting them opens main;
    // with no device id the token stands in as ADFA, saved and checked
    @Test
    public void missingLocationShowsPanelThenAsksAllThree() throws Exception {
        // No grantAll() and no ANDROID_ID in this test, so permissions and the device id are both
        // absent at launch.
        ContentUtil.TOKEN = "tok-7";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        View panel = splash.findViewById(R.id.rv_open_permission);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Nothing is started yet; the splash stays on the panel instead of going on to main.
        assertNull(shadow.getNextStartedActivity());
        splash.findViewById(R.id.rv_next).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Code 10 belongs to the combined request; the pop-up flow in the last test uses 11 and
        // 12.
        assertEquals(10, request.requestCode);
        // Compared as lists, so the three permissions must also be requested in this order.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), List.of(request.requestedPermissions));
        // Grants are set on the shadow as well as passed in the results array, so the outcome does
        // not depend on which one the activity reads.
        grantAll();
        shadow.clearNextStartedActivities();
        // 0 is PackageManager.PERMISSION_GRANTED, given for all three.
        splash.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{0, 0, 0});
        assertMain(shadow.getNextStartedActivity());
        assertEquals(ContentUtil.ADFA, SpUtils.getString(app, "ADFA"));
        waitFor(() -> !server.requests("/app/app_user/check").isEmpty());
        assertEquals(ContentUtil.ADFA, server.requests("/app/app_user/check").get(0).get("adfa"));
    }

    /**
     * Compares the detail text exactly, so callers concatenate title and detail strings with no
     * separator.
     */
    private static void assertPopup(PopupWindow pop, String text) {
        assertTrue(pop.isShowing());
        assertEquals(text, ((TextView) pop.getContentView().findViewById(R.id.tv_pop_detail)).getText().toString());
    }

    /**
     * Reports a single denial, checks the message of the dialog it raises and returns that dialog;
     * the started-activity queue is then cleared so that only what a dialog button starts is seen
     * next.
     */
    private static AlertDialog refuse(SplashActivity splash, int code, String permission, String message) {
        splash.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        shadowOf(splash).clearNextStartedActivities();
        return dialog;
    }

    // Phone state, then storage, each behind its pop-up; a permanent refusal offers settings or exit
    @Test
    public void phoneStateAndStoragePopupsAndRefusal() {
        // Only location is granted, so the splash skips the panel and shows the phone-state pop-up
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        PopupWindow state = shadowOf(app).getLatestPopupWindow();
        assertPopup(state, splash.getString(R.string.state) + splash.getString(R.string.state_detail));
        // Confirming the pop-up closes it and requests phone state alone under code 11.
        state.getContentView().findViewById(R.id.tv_pop_detail_enter).performClick();
        assertFalse(state.isShowing());
        assertEquals(11, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        refuse(splash, 11, Manifest.permission.READ_PHONE_STATE, splash.getString(R.string.to_setting_state))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks deliver their listener through the main looper, so it is idled
        // before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Reporting the grant moves the flow on to the storage pop-up, and the phone-state pop-up
        // stays closed.
        splash.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        ShadowLooper.idleMainLooper();
        assertFalse(state.isShowing());
        assertPopup(shadowOf(app).getLatestPopupWindow(), splash.getString(R.string.storage) + splash.getString(R.string.storage_detail));
        // Main is still not started; it waits until storage is settled as well.
        assertNull(shadow.getNextStartedActivity());
        refuse(splash, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE, splash.getString(R.string.to_setting_storage))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button finishes the splash without starting anything.
        assertTrue(splash.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }
}
