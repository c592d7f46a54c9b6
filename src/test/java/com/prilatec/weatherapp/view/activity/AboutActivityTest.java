/*
 * Tests AboutActivity's update flow. The activity saves a client id, posts it with the version
 * code to /app/update and shows a pop-up when a newer release is offered. It then downloads the
 * package with a ProgressDialog and compares the archive's signature with the installed app's,
 * either opening the installer or deleting the file. server.setRelease supplies the release, and
 * sign() sets both signatures on the shadow PackageManager. checked() waits for the check to
 * finish before any assertion about the pop-up.
 */
package com.prilatec.weatherapp.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.prilatec.weatherapp.view.activity.AppSettingActivityTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {
    private static String apk() {
        // Download target in the external cache; sign() registers archive info for this exact
        // path, so the two must agree.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/heweather/update.apk";
    }

    private PopupWindow pop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private AboutActivity checked() throws Exception {
        AboutActivity a = AppSettingActivityTest.start(AboutActivity.class).get();
        // The check counts as finished once the text view is visible; the progress icon must be
        // gone by then.
        waitFor(() -> a.findViewById(R.id.tv_check_version).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.iv_check_version).getVisibility());
        return a;
    }

    /** This app is signed 0a0b; the downloaded archive reads as signed with the given key. */
    private void sign(String archive) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[]{new Signature(archive)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk(), info);
        // The installed app's signature is set separately from the archive's; equal values lead to
        // the install path and different values to deletion.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
    }

    private ProgressDialog download() throws Exception {
        // tv_enter on the update pop-up starts the download.
        pop().getContentView().findViewById(R.id.tv_enter).performClick();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    // Version; update check (client, then update); pop-up; download with progress; same signature installs; links
    @Test
    public void updateFoundDownloadedAndInstalled() throws Exception {
        // Offers version code 2 against the installed 1, with a payload 100 bytes over 2 MiB; the
        // dialog max later reads 2, so the size appears as whole MiB (2097252 / 1048576 truncates
        // to 2).
        server.setRelease(2, "1.0.1", 1, new byte[2 * 1024 * 1024 + 100]);
        sign("0a0b");
        AboutActivity a = checked();
        assertEquals("v1.0.0", text(a.getWindow().getDecorView(), R.id.tv_version));
        waitFor(() -> pop() != null);
        assertEquals("New version 1.0.1", text(pop().getContentView(), R.id.tv_dialog_title));
        // The client id saved during the check must be one the server registered and the one sent
        // with the update request.
        String client = SpUtils.getString(app, "client");
        assertTrue(server.clients().containsKey(client));
        Map<String, String> up = server.requests("/app/update").get(0);
        assertEquals(client, up.get("client"));
        assertEquals("1", up.get("versionCode"));
        ProgressDialog d = download();
        // Waits for either an installer launch or the dialog closing, so the test cannot hang if
        // the package were refused.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null || !d.isShowing());
        Intent install = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.prilatec.weatherapp.fileProvider", install.getData().getAuthority());
        assertEquals(2, d.getMax());
        // A RESULT_OK from the installer makes the activity finish.
        shadowOf(a).receiveResult(install, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        click(a, R.id.tv_privacy);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Privacy Policy", web.getStringExtra("title"));
        assertEquals("https://www.vendor.example/terms/privacy", web.getStringExtra("url"));
    }

    // Answers 0 and bad JSON show only the text, -1 the pop-up; a package signed otherwise is deleted
    @Test
    public void updateAnswersAndForeignPackageRefused() throws Exception {
        checked();
        assertNull(pop());
        String client = SpUtils.getString(app, "client");
        // The interceptor answers only /app/update with a non-JSON body and passes every other
        // path to the server; the check must cope and show no pop-up.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> chain.request().url().encodedPath().equals("/app/update")
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "<html>")).build()
                : chain.proceed(chain.request())).build());
        checked();
        assertNull(pop());
        // The second check sends the client id saved by the first one.
        assertEquals(client, server.requests("/app/client").get(1).get("client"));
        // Restores the plain client so later update requests reach the server.
        OkHttpUtils.initClient(server.client());
        server.setRelease(3, "2.0.0", -1, new byte[5000]);
        sign("0c0d");
        AboutActivity a = checked();
        waitFor(() -> pop() != null);
        assertEquals("New version 2.0.0", text(pop().getContentView(), R.id.tv_dialog_title));
        ProgressDialog d = download();
        waitFor(() -> !d.isShowing());
        // The archive signed "0c0d" does not match the app, so the file is gone and no installer
        // was started.
        assertFalse(new File(apk()).exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        // tv_exit dismisses the pop-up.
        pop().getContentView().findViewById(R.id.tv_exit).performClick();
        assertFalse(pop().isShowing());
    }
}
