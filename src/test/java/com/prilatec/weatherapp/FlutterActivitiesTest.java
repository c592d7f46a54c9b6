/*
 * Starts the app's Flutter host activities under Robolectric and checks what native code passes to
 * Flutter. The first test seeds the legacy preferences and a launch extra. It then calls the
 * migration channel through the engine's binary messenger, in an order that matters: cleanOldCache
 * has to run before the second whetherMigrationRequired, which then answers false. The second test
 * starts the other host activity and checks that the push plugin is registered while nothing
 * answers on the migration channel.
 */
package com.prilatec.weatherapp;

import android.content.Intent;

import com.prilatec.weatherapp.utils.SpUtils;
import com.umeng.message.UmengPushSdkPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;

import static org.junit.Assert.*;

public class FlutterActivitiesTest extends AppTestBase {
    /**
     * Must match the channel name the host activity answers on exactly; a call on a name with no
     * handler returns null, which the second test relies on.
     */
    private static final String CHANNEL = "com.prilatec.weatherapp/DataMirgtationHelper";

    // The launch intent's noticeExtra reaches the push plugin; the five channel calls answer from the legacy preferences
    @Test
    public void flutterMainActivityAnswersTheMigrationChannel() {
        // The plugin is a singleton whose field outlives each test, so it is cleared first; a
        // leftover value would let the next assertion pass without the launch intent.
        UmengPushSdkPlugin.getInstance().noticeExtraJsonString = null;
        SpUtils.putString(app, "uToken", "tok5");
        SpUtils.putString(app, "favorCity", "{\"cityBeans\":[]}");
        Intent launch = new Intent(app, MainActivity.class).putExtra("noticeExtra", "{\"page\":\"alarm\"}");
        FlutterActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("{\"page\":\"alarm\"}", UmengPushSdkPlugin.getInstance().noticeExtraJsonString);
        BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // The migration is required here because the preferences were just seeded with a token and
        // a favourites list.
        assertEquals(true, dart.invoke(CHANNEL, "whetherMigrationRequired"));
        assertEquals(DataMigrationHelper.getPreferences(), dart.invoke(CHANNEL, "getPreferences"));
        assertTrue(((String) dart.invoke(CHANNEL, "getUser")).contains("\"token\":\"tok5\""));
        assertEquals("{\"cityBeans\":[]}", dart.invoke(CHANNEL, "getFavarites"));
        // After cleanOldCache the same question answers false, so these two calls must stay in
        // this order.
        assertEquals(true, dart.invoke(CHANNEL, "cleanOldCache"));
        assertEquals(false, dart.invoke(CHANNEL, "whetherMigrationRequired"));
        // A second launch with no noticeExtra must leave the value from the first launch in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("{\"page\":\"alarm\"}", UmengPushSdkPlugin.getInstance().noticeExtraJsonString);
    }

    // The other Flutter host activity builds and starts on the multidex application
    @Test
    public void qweatherMainActivityStartsOnMultiDexApplication() {
        assertTrue(app instanceof MultiDexApplication);
        assertSame(app, MyApplication.getInstance());
        FlutterActivity activity = Robolectric.buildActivity(com.prilatec.qweather_flutter_app.MainActivity.class).setup().get();
        assertTrue(activity.getFlutterEngine().getPlugins().contains(UmengPushSdkPlugin.getInstance()));
        // A null reply means this engine has no handler for CHANNEL.
        assertNull(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invoke(CHANNEL, "whetherMigrationRequired"));
        assertFalse(activity.isFinishing());
    }
}
