package com.prilatec.weatherapp;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: a fresh app server stand-in on loopback that the app is pointed
 * at, ContentUtil's static settings put back to their first-run values, and waiting helpers for
 * the main looper (HTTP and SDK answers are posted to it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Map<Field, Object> firstRun;

    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetContentUtil();
        DataUtil.setDataInterface(null);
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            UMShareAPI.setSignedInProfile(media, null);
        }
        server = AppServer.start();
        OkHttpUtils.initClient(server.client());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void resetContentUtil() throws IllegalAccessException {
        if (firstRun == null) {
            firstRun = new HashMap<>();
            for (Field field : ContentUtil.class.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    firstRun.put(field, field.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> entry : firstRun.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 5 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, for answers that are awaited without a sign. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
