package com.prilatec.weatherapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShakeTest extends AppTestBase {
    private long time;
    private float x;

    /** A still reading first, then each shake is one jolt 100 ms later (speed 3000, the threshold). */
    private void shake(ShakeActivity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        x = 30 - x;
        for (float v : time == 0 ? new float[]{0, x} : new float[]{x}) {
            time += 100;
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{v, 0, 9.8f}).setTimestamp(time * 1000000).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow pop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    // A shake saves a screenshot and offers the feedback pop-up, whose button opens the feedback screen with it
    @Test
    public void shakeSavesScreenshotAndOffersFeedback() {
        ShakeActivity a = AppSettingActivityTest.start(ShakeActivity.class).get();
        File shot = new File(ContentUtil.FILE_PATH, "screen.jpg");
        shot.delete();
        shake(a);
        assertTrue(shot.length() > 0);
        assertTrue(pop().isShowing());
        pop().getContentView().findViewById(R.id.tv_feed_enter).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("bitmap", false));
        assertFalse(pop().isShowing());
    }

    // An activity that is not in front stops listening and saves no screenshot; back in front it listens again
    @Test
    public void pausedScreenSavesNoScreenshot() {
        var controller = AppSettingActivityTest.start(ShakeActivity.class).pause();
        ShakeActivity a = controller.get();
        File shot = new File(ContentUtil.FILE_PATH, "screen.jpg");
        shot.delete();
        shake(a);
        assertFalse(shot.exists());
        assertTrue(shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        controller.resume();
        shake(a);
        shake(a);
        assertTrue(shot.exists());
    }

    // A shake while the pop-up shows builds no second one; cancel lets the next shake build one;
    // switched off in the shake screen (saved and shown), a shake does nothing
    @Test
    public void repeatedShakeCancelAndSwitchOff() {
        ShakeActivity a = AppSettingActivityTest.start(ShakeActivity.class).get();
        shake(a);
        PopupWindow first = pop();
        shake(a);
        assertSame(first, pop());
        first.getContentView().findViewById(R.id.tv_feed_cancel).performClick();
        assertFalse(first.isShowing());
        shake(a);
        assertNotSame(first, pop());
        assertTrue(pop().isShowing());
        pop().dismiss();
        a.findViewById(R.id.rv_off_shake).performClick();
        assertEquals("关", SpUtils.getString(app, "shake"));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.iv_off_shake).getVisibility());
        File shot = new File(ContentUtil.FILE_PATH, "screen.jpg");
        shot.delete();
        PopupWindow last = pop();
        shake(a);
        assertFalse(shot.exists());
        assertSame(last, pop());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
