/*
 * Drives FeedbackActivity through its submit path and checks what the recorder `server` received
 * at /app/app_feedback/add. A plain submit sends a form that includes appId and the release name.
 * When the activity is opened with the "bitmap" extra after a screenshot has been saved, it shows
 * that image and pre-ticks the attach box, and the send becomes multipart with the image and log
 * files. Two tests swap the global OkHttpUtils client to force a failure and then restore
 * server.client(), so the order of those calls matters. Failed input checks show their message in
 * a popup window, which popText reads.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.BitmapUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestBase {

    /**
     * Validation runs on the submit click, so filling both fields and then clicking is the only
     * way these tests start a send or a check.
     */
    private static void fill(FeedbackActivity a, String email, String content) {
        ((TextView) a.findViewById(R.id.et_feed_email)).setText(email);
        ((TextView) a.findViewById(R.id.et_sug_description)).setText(content);
        a.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * Reads the message of the most recent popup window, so it is only meaningful right after a
     * submit that failed a check; otherwise it may return an earlier popup's text.
     */
    private String popText() {
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_detail)).getText().toString();
    }

    // A plain submit sends the form to /app_feedback/add and hides it
    @Test
    public void plainFeedbackSubmitted() throws Exception {
        FeedbackActivity a = AppSettingActivityTest.start(FeedbackActivity.class).get();
        // Tapping this item before filling sets the feedback type, which the request shows as "2".
        a.findViewById(R.id.tv_question).performClick();
        fill(a, "user@mail.example.com", "Rain icon wrong");
        // The send is asynchronous; the form list hides only once it succeeds, so the test waits
        // on that before reading the recorded request.
        waitFor(() -> a.findViewById(R.id.rv_feed).getVisibility() == View.GONE);
        Map<String, String> f = server.feedback().get(0);
        assertEquals("2", f.get("type"));
        assertEquals("user@mail.example.com", f.get("email"));
        assertEquals("Rain icon wrong", f.get("content"));
        assertEquals("com.prilatec.weatherapp", f.get("appId"));
        // appId and phoneSoftwareRelease belong to the plain form; the multipart test below
        // expects appId to be null.
        assertEquals("v1.0.0", f.get("phoneSoftwareRelease"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_submit).getVisibility());
    }

    // After a shake the screenshot is shown and sent multipart with the log file; a failed send can be sent again
    @Test
    public void screenshotFeedbackSentMultipart() throws Exception {
        // A saved bitmap plus a feed.log in ContentUtil.FILE_PATH give the activity a screenshot
        // and a log to attach when it is started with the "bitmap" extra.
        BitmapUtil.saveBitmap(app, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        try (FileWriter log = new FileWriter(new File(ContentUtil.FILE_PATH, "feed.log"))) {
            log.write("log line\n");
        }
        Intent intent = new Intent(app, FeedbackActivity.class).putExtra("bitmap", true);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertTrue(((ImageView) a.findViewById(R.id.iv_screen)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((CheckBox) a.findViewById(R.id.check_screen)).isChecked());
        // Every call through this client throws, so the first submit ends in the "feedback
        // onError" log under tag "sky" and the submit button stays visible for a retry.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(c -> { throw new IOException("offline"); }).build());
        fill(a, "user@mail.example.com", "See the picture");
        waitFor(() -> ShadowLog.getLogsForTag("sky").stream().anyMatch(l -> l.msg.startsWith("feedback onError")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_submit).getVisibility());
        // With the recording client back, a second click resends the same multipart form, and the
        // content typed before the failure is kept.
        OkHttpUtils.initClient(server.client());
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !server.feedback().isEmpty());
        Map<String, String> f = server.feedback().get(0);
        // File parts are recorded by their file names, so "screen.jpg" and "feed.log" confirm both
        // attachments were in the request.
        assertEquals("screen.jpg", f.get("file"));
        assertEquals("feed.log", f.get("logfile"));
        assertEquals("See the picture", f.get("content"));
        assertNull(f.get("appId"));
        waitFor(() -> a.findViewById(R.id.rv_feed).getVisibility() == View.GONE);
    }

    // With "attach screenshot" unticked, the plain form is sent
    @Test
    public void untickedScreenshotNotSent() throws Exception {
        BitmapUtil.saveBitmap(app, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, FeedbackActivity.class).putExtra("bitmap", true);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // One click unticks the pre-ticked box, and the submit then falls back to the plain form,
        // which carries appId and no file.
        a.findViewById(R.id.check_screen).performClick();
        fill(a, "user@mail.example.com", "No picture please");
        waitFor(() -> !server.feedback().isEmpty());
        Map<String, String> f = server.feedback().get(0);
        assertNull(f.get("file"));
        assertEquals("com.prilatec.weatherapp", f.get("appId"));
    }

    // Empty email, empty content, bad address stop the submit; the mobile-number pattern (147|145)
    @Test
    public void checksStopSubmit() throws Exception {
        FeedbackActivity a = AppSettingActivityTest.start(FeedbackActivity.class).get();
        fill(a, "", "text");
        assertEquals("Please enter your email", popText());
        fill(a, "user@mail.example.com", "");
        assertEquals("Please enter a description", popText());
        // "user@mail" fails the address check; no request follows from it, nor from the two
        // empty-field cases above.
        fill(a, "user@mail", "text");
        assertEquals("Invalid email address", popText());
        // Waiting lets any late asynchronous send land, so an empty request list really means none
        // of the three failed submits was sent.
        settle(100);
        assertTrue(server.requests("/app/app_feedback/add").isEmpty());
        // isEmail also accepts a whole 11-digit number starting 145 or 147; a 154 prefix is
        // rejected, and so is a comma-joined string, because the whole input must match.
        assertTrue(FeedbackActivity.isEmail("14512345678"));
        assertTrue(FeedbackActivity.isEmail("14712345678"));
        assertFalse(FeedbackActivity.isEmail("15412345678"));
        assertFalse(FeedbackActivity.isEmail("147,14512345678"));
        // Because the number passes isEmail, it is sent unchanged in the email field.
        fill(a, "14512345678", "text");
        waitFor(() -> !server.feedback().isEmpty());
        assertEquals("14512345678", server.feedback().get(0).get("email"));
    }
}
