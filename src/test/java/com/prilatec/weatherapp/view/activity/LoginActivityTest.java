/*
 * Tests LoginActivity's sign-in flows and the data sync that follows. A third-party profile comes
 * from UMShareAPI.setSignedInProfile, while Google sign-in is answered with a result Intent. The
 * app then registers the user at /app/app_user/getId, reads the server's favourites list, and
 * either uploads the local favourites and reminders or stores the server's ones locally, before
 * the login screen finishes. The error cases cover a missing platform app, a sign-in while a union
 * id is already held, and a server refusal; in the last two LOGIN stays false.
 */
package com.prilatec.weatherapp.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /** A form posted to the server stand-in, as another device of the same user would. */
    static void post(OkHttpClient client, String path, String... kv) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        client.newCall(new Request.Builder().url("https://x" + path).post(body.build()).build()).execute().close();
    }

    // WeChat sign-in, /getId, then the local favourites and reminders are uploaded
    @Test
    public void weChatLoginUploadsLocalFavouritesAndReminders() throws Exception {
        // The stored uToken is sent as the token of each uploaded reminder, and arrives as "tok1".
        SpUtils.putString(app, "uToken", "tok1");
        // Local favourites hold only ids, which is all the upload needs.
        SpUtils.putString(app, "favorCity", "{\"cityBeans\":[{\"cityId\":\"CN101010100\"},{\"cityId\":\"CN101020100\"}]}");
        SpUtils.putString(app, "attentionBean", "{\"datas\":[{\"type\":\"0\",\"place\":\"北京\",\"time\":\"明天\","
                + "\"attentionType\":\"灾害预警\",\"cid\":\"CN101010100\",\"nowCity\":true}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        // This profile is what the WeChat button receives when tapped.
        UMShareAPI.setSignedInProfile(SHARE_MEDIA.WEIXIN, Map.of("uid", "wx-1", "name", "小明", "gender", "女", "iconurl", "http://img/a.png"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_weixin_login).performClick();
        // The uploads and the finish happen asynchronously in no fixed order, so the test waits
        // for all three together.
        waitFor(() -> server.favourites("wx-1").size() == 2 && server.pushes("wx-1").size() == 1 && login.isFinishing());
        Map<String, String> user = server.users().get("wx-1");
        // The gender "女" is sent as sex "2", and the platform as type "WeChat".
        assertEquals(List.of("WeChat", "2", "小明"), List.of(user.get("type"), user.get("sex"), user.get("username")));
        assertTrue(ContentUtil.LOGIN);
        assertEquals(List.of("wx-1", "http://img/a.png"), List.of(SpUtils.getString(app, "unionId"), SpUtils.getString(app, "iconUrl")));
        // The list request carries language "en", the language these tests run the app in.
        assertEquals("en", server.requests("/app/app_user_city/list").get(0).get("language"));
        // The upload reverses the stored order: local Beijing then Shanghai arrives as Shanghai,
        // Beijing.
        assertEquals(List.of("CN101020100", "CN101010100"), server.favourites("wx-1"));
        Map<String, String> push = server.pushes("wx-1").get(0);
        // The reminder fields are encoded as numbers: time "明天" gives triggerTime "1", "灾害预警"
        // gives event "2", and nowCity true gives positionStatus "1".
        assertEquals(List.of("1", "2", "1", "tok1"), List.of(push.get("triggerTime"), push.get("event"), push.get("positionStatus"), push.get("token")));
    }

    // A stored list that ends with the "add" card uploads only the reminder
    @Test
    public void loginUploadsRemindersWithoutAddCard() throws Exception {
        // The second entry, of type "1", is the add card; exactly one push request is expected, so
        // it must be skipped.
        SpUtils.putString(app, "attentionBean", "{\"datas\":[{\"type\":\"0\",\"place\":\"上海\",\"time\":\"今天\","
                + "\"attentionType\":\"雨雪天气\",\"cid\":\"CN101020100\"},{\"type\":\"1\"}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        UMShareAPI.setSignedInProfile(SHARE_MEDIA.WEIXIN, Map.of("uid", "wx-2", "name", "B"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_weixin_login).performClick();
        waitFor(() -> server.pushes("wx-2").size() == 1);
        // Waits past the first push so that a late second upload would still be counted.
        settle(200);
        assertEquals(1, server.requests("/app/app_push/add").size());
        assertEquals("CN101020100", server.pushes("wx-2").get(0).get("cityId"));
    }

    // Google sign-in answered by a result Intent (a first one backed out of, then tapped again); the server's favourites and reminders come down
    @Test
    public void googleLoginDownloadsServerFavouritesAndReminders() throws Exception {
        // Seeds the server under g-42 with one favourite and one reminder for CN101280101, which
        // are then expected to come down.
        post(server.client(), "/app/app_user_city/add", "unionId", "g-42", "cityId", "CN101280101", "orderby", "1");
        post(server.client(), "/app/app_push/add", "unionId", "g-42", "cityId", "CN101280101", "triggerTime", "0", "event", "0", "positionStatus", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        var controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.rl_google_login).performClick();
        // The first sign-in result is cancelled, so nothing happens; the second tap must start a
        // new request.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        login.findViewById(R.id.rl_google_login).performClick();
        var request = shadowOf(login).getNextStartedActivityForResult();
        // Google sign-in is started with request code 199.
        assertEquals(199, request.requestCode);
        // Builds a signed-in account from its JSON form, with id g-42, a given name and a photo
        // URL, to return as the sign-in result.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-42\",\"givenName\":\"Ann\",\"photoUrl\":\"http://img/g.png\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Waits for the finish, for the Chinese favourites to contain "广州", and for the global
        // reminder list to hold two entries.
        waitFor(() -> login.isFinishing() && SpUtils.getString(app, "favorCity").contains("广州")
                && ContentUtil.AttentionBeans != null && ContentUtil.AttentionBeans.size() == 2);
        Map<String, String> user = server.users().get("g-42");
        assertEquals(List.of("google", "Ann"), List.of(user.get("type"), user.get("username")));
        assertEquals("http://img/g.png", SpUtils.getString(app, "iconUrl"));
        // Downloaded favourites are named "city - city" in each language's store.
        assertEquals("Guangzhou - Guangzhou", SpUtils.getBean(app, "favorCityEn", CityBeanList.class).getCityBeans().get(0).getCityName());
        assertEquals("广州 - 广州", SpUtils.getBean(app, "favorCity", CityBeanList.class).getCityBeans().get(0).getCityName());
        // Still one add request, the seed, so downloaded favourites are not uploaded back.
        assertEquals(1, server.requests("/app/app_user_city/add").size());
        // The downloaded reminder's place is filled in English.
        assertEquals("Guangzhou", SpUtils.getBean(app, "attentionBean", AttentionBean.class).getDatas().get(0).getPlace());
        // Destroying the login screen is followed by nowLocation being set to CN101010100, the id
        // of the default city Beijing.
        controller.pause().stop().destroy();
        waitFor(() -> "CN101010100".equals(SpUtils.getString(app, "nowLocation")));
    }

    // Errors: a platform app that is not installed, a second sign-in while already signed in, a server refusal
    @Test
    public void missingAppOrSignedInUserMakesNoLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No profile is set for this platform, so the tap shows the "check the app is installed"
        // toast and closes the screen.
        login.findViewById(R.id.rl_weibo_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("请检查是否已安装该应用", ShadowToast.getTextOfLatestToast());
        // A non-empty UNION_ID counts as already signed in: the next tap finishes the screen
        // without a getId request, and LOGIN stays false.
        ContentUtil.UNION_ID = "fb-user-1";
        UMShareAPI.setSignedInProfile(SHARE_MEDIA.FACEBOOK, Map.of("uid", "fb-2", "name", "B"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.rl_facebook_login).performClick();
        waitFor(again::isFinishing);
        settle(200);
        assertTrue(server.requests("/app/app_user/getId").isEmpty());
        assertFalse(ContentUtil.LOGIN);
        // Cleared so the third attempt is not stopped by the signed-in check.
        ContentUtil.UNION_ID = "";
        // Every request gets HTTP 200 with status "fail" and a message, so the getId reply is a
        // refusal.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, "{\"status\":\"fail\",\"msg\":\"user blocked\"}")).build()).build());
        LoginActivity failed = Robolectric.buildActivity(LoginActivity.class).setup().get();
        failed.findViewById(R.id.rl_facebook_login).performClick();
        waitFor(failed::isFinishing);
        assertFalse(ContentUtil.LOGIN);
        // After the refusal, the stored unionId is still empty.
        assertEquals("", SpUtils.getString(app, "unionId"));
    }
}
