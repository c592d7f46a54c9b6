/*
 * Robolectric tests of the profile screen and its logout pop-up. A shared helper signs a user in
 * through the static ContentUtil fields, the preferences and the test server, then opens the main
 * screen and the profile screen. Each test picks a logout option and checks three things together:
 * the request the server recorded, the favourites the server still holds for the user, and the
 * local preferences and statics. The seeding must finish before either activity is built, because
 * the activities read this state during setup.
 */
package com.prilatec.weatherapp.view.activity;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PortraitActivityTest extends AppTestBase {

    /** Signed in as u-77 with two favourites on the server and the local lists, main screen open. */
    private PortraitActivity signedIn() throws Exception {
        // Login state is written before any activity is built, because the screens read it when
        // they start.
        ContentUtil.LOGIN = true;
        ContentUtil.UNION_ID = "u-77";
        ContentUtil.USER_NAME = "小红";
        SpUtils.putString(app, "uToken", "tok7");
        // Both the Chinese and English favourite keys are seeded, so a dropping logout can be seen
        // removing each key.
        SpUtils.putString(app, "favorCity", "{\"cityBeans\":[{\"cityId\":\"CN101020100\"}]}");
        SpUtils.putString(app, "favorCityEn", "{\"cityBeans\":[{\"cityId\":\"CN101020100\"}]}");
        // The server gets two favourites for u-77 through its own endpoint, separate from the one
        // city in the local lists.
        LoginActivityTest.post(server.client(), "/app/app_user_city/add", "unionId", "u-77", "cityId", "CN101020100");
        LoginActivityTest.post(server.client(), "/app/app_user_city/add", "unionId", "u-77", "cityId", "GB2643741");
        // The main screen is set up before the profile screen and its handle is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        return Robolectric.buildActivity(PortraitActivity.class).setup().get();
    }

    private View logoutPop(PortraitActivity portrait) {
        // Clicking the exit row opens a popup window, and Robolectric's latest popup is that
        // dialog, whose content view holds the logout options.
        portrait.findViewById(R.id.tv_setting_exit).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    // Avatar and name shown; logout dropping favourites clears them here and on the server
    @Test
    public void showsProfileAndLogsOutDroppingFavourites() throws Exception {
        // The decoded bytes are published as release 2 of an "avatar" download, and iconUrl points
        // the profile screen at that download on the local test server.
        server.setRelease(2, "avatar", 1, Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg=="));
        ContentUtil.iconUrl = "http://127.0.0.1:" + server.port() + "/app/download/avatar.apk";
        PortraitActivity portrait = signedIn();
        assertEquals("小红", ((TextView) portrait.findViewById(R.id.tv_setting_name)).getText().toString());
        ImageView avatar = portrait.findViewById(R.id.iv_portrait);
        // The avatar loads asynchronously, so the test polls until a RoundedBitmapDrawable is set.
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) avatar.getDrawable()).isCircular());
        View pop = logoutPop(portrait);
        // Choosing the second option by its text and then pressing exit sends a logout that drops
        // favourites.
        pop.findViewById(R.id.tv_pop_logout2).performClick();
        pop.findViewById(R.id.tv_logout_exit).performClick();
        waitFor(() -> !server.requests("/app/app_user/logout").isEmpty() && portrait.isFinishing());
        Map<String, String> req = server.requests("/app/app_user/logout").get(0);
        // keep=false marks the dropping choice, and unionId and token come from the seeded static
        // field and the uToken preference.
        assertEquals(List.of("false", "u-77", "tok7"), List.of(req.get("keep"), req.get("unionId"), req.get("token")));
        // After the dropping logout the server holds no favourites for u-77, both local lists are
        // removed, LOGIN is false, and UNION_ID and the stored unionId take the asserted values.
        assertEquals(Arrays.asList(0, null, null, false, "123", ""), Arrays.asList(server.favourites("u-77").size(),
                SpUtils.getString(app, "favorCity", null), SpUtils.getString(app, "favorCityEn", null), ContentUtil.LOGIN,
                ContentUtil.UNION_ID, SpUtils.getString(app, "unionId")));
        // nowLocation is reset asynchronously, so it is polled rather than read once.
        waitFor(() -> "CN101010100".equals(SpUtils.getString(app, "nowLocation")));
    }

    // Keeping is the default and survives a change of mind; cancel keeps the session; no avatar, no name
    @Test
    public void logoutKeepingFavouritesAndCancel() throws Exception {
        PortraitActivity portrait = signedIn();
        // No avatar release is published in this test, and the name field must not show the seeded
        // user name.
        assertFalse("小红".contentEquals(((TextView) portrait.findViewById(R.id.tv_setting_name)).getText()));
        logoutPop(portrait).findViewById(R.id.tv_logout_cancel).performClick();
        // Cancel closes the pop-up and leaves LOGIN true.
        assertTrue(!shadowOf(app).getLatestPopupWindow().isShowing() && ContentUtil.LOGIN);
        View pop = logoutPop(portrait);
        // Option 2 is picked and then option 1, both by their icons, so the last pick (keeping
        // favourites) must win.
        pop.findViewById(R.id.iv_pop_logout2).performClick();
        pop.findViewById(R.id.iv_pop_logout1).performClick();
        pop.findViewById(R.id.tv_logout_exit).performClick();
        waitFor(() -> !server.requests("/app/app_user/logout").isEmpty());
        assertEquals("true", server.requests("/app/app_user/logout").get(0).get("keep"));
        // The server keeps both favourites, and the local Chinese list still holds the seeded
        // city.
        assertEquals(List.of("GB2643741", "CN101020100"), server.favourites("u-77"));
        assertTrue(SpUtils.getString(app, "favorCity").contains("CN101020100") && !ContentUtil.LOGIN && portrait.isFinishing());
    }
}
