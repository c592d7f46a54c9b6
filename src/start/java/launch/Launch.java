/*
 * Runs the app under Robolectric from a plain main method. A local AppServer is started and its
 * client is installed in OkHttpUtils. The intent the launcher activity starts is used to open the
 * main screen, whose visible texts are printed. Then the Flutter MainActivity is started with a
 * noticeExtra, and each channel method's reply is printed. main runs the single test and exits
 * with 0 on success, 1 otherwise.
 */
package launch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.view.activity.SplashActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;
import io.flutter.embedding.android.FlutterActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the README's start command: the app server
 * stand-in runs on loopback and the app is pointed at it; the launcher SplashActivity opens the
 * main screen, whose texts are printed. Then the Flutter-version MainActivity is started with a
 * noticeExtra and its channel is called as the Dart side would. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Launch {
    /**
     * Must match exactly the channel name the Flutter MainActivity handles.
     */
    private static final String CHANNEL = "com.prilatec.weatherapp/DataMirgtationHelper";

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric environment is set up even when started
        // from main.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        // The client is installed before any activity starts, so the app's OkHttpUtils requests
        // reach the local server.
        OkHttpUtils.initClient(server.client());
        // A device has an id; Robolectric's is empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Granted up front so the activities' permission checks pass during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() drives create, start and resume. Robolectric records the activity SplashActivity
        // starts instead of launching it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This relies on SplashActivity starting an activity during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== Main screen (" + next.getComponent().getClassName() + ")");
        // Built from the recorded intent, so the main screen gets SplashActivity's extras.
        Activity main = Robolectric.buildActivity(com.prilatec.weatherapp.view.activity.MainActivity.class, next)
                .setup().get();
        // Pumps the looper so HTTP answers posted to it are applied before texts are read.
        idle(3000);
        printTexts(main.getWindow().getDecorView());

        System.out.println("== Flutter-version MainActivity, channel " + CHANNEL);
        // Same simple name as the view.activity screen, hence both are fully qualified.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), com.prilatec.weatherapp.MainActivity.class)
                .putExtra("noticeExtra", "{\"title\":\"launch\"}");
        FlutterActivity flutter = Robolectric.buildActivity(com.prilatec.weatherapp.MainActivity.class, notice)
                .setup().get();
        // Each name is sent with no arguments, and whatever invoke returns is printed.
        for (String method : new String[]{"whetherMigrationRequired", "getPreferences", "getUser",
                "getFavarites", "cleanOldCache"}) {
            System.out.println(method + " -> "
                    + flutter.getFlutterEngine().getDartExecutor().getBinaryMessenger().invoke(CHANNEL, method));
        }
        server.stop();
    }

    /**
     * Sleeping between idles lets background work post to the main looper, which the next idle
     * then runs.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
