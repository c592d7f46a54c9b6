/*
 * Tests FollowCityActivity's favourites list against the local stores "favorCity" and
 * "favorCityEn" and the server's /app/app_user_city endpoints. When logged in, the screen loads
 * the server's list, saves it locally and shows it; deletes, drags and adds are applied to the
 * local store at once, with server requests following asynchronously. Logged out, the local list
 * is shown and no list request is made. serverFavourite seeds the server directly, rows waits
 * until every row shows loaded weather, and addCity goes through AddFavorActivity and returns its
 * result to the list screen, which reloads.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.FollowCityAdapter;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.prilatec.weatherapp.view.activity.MainActivityTest.layout;
import static com.prilatec.weatherapp.view.activity.MainActivityTest.saveFavourites;
import static com.prilatec.weatherapp.view.activity.SearchActivityTest.drag;
import static com.prilatec.weatherapp.view.activity.SearchActivityTest.ids;
import static com.prilatec.weatherapp.view.activity.SearchActivityTest.swipeDelete;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FollowCityActivityTest extends AppTestBase {
    /**
     * Used both as ContentUtil.UNION_ID for the logged-in app and as the key under which the
     * server keeps this user's favourites.
     */
    private static final String USER = "u-follow-1";

    /**
     * Posts straight to the add endpoint with the server's own client, so the favourites exist
     * before the screen first asks for them; orderby fixes their server-side order.
     */
    private void serverFavourite(String cityId, int orderby) throws Exception {
        server.client().newCall(new Request.Builder().url("http://127.0.0.1/app/app_user_city/add").post(new FormBody.Builder()
                .add("unionId", USER).add("cityId", cityId).add("orderby", String.valueOf(orderby)).build()).build()).execute().close();
    }

    /**
     * Writes the same five ids to both language stores, with names in the matching language.
     */
    private void defaults() {
        saveFavourites(app, "favorCity", "CN101010100", "北京", "CN101020100", "上海", "US3290117", "纽约", "GB2643741", "伦敦", "FR2988507", "巴黎");
        saveFavourites(app, "favorCityEn", "CN101010100", "Beijing", "CN101020100", "Shanghai", "US3290117", "New York", "GB2643741", "London", "FR2988507", "Paris");
    }

    /**
     * Polls until the adapter is set, every laid-out row shows a temperature ending in "°" (its
     * weather has loaded) and the row count equals the item count; it returns the city names in
     * screen order.
     */
    private static List<String> rows(RecyclerView list) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        waitFor(() -> {
            // Cleared on each poll so names from a partial earlier attempt are not kept.
            rows.clear();
            if (list.getAdapter() == null) {
                return false;
            }
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!((TextView) row.findViewById(R.id.tv_item_favorite_temp)).getText().toString().endsWith("°")) {
                    return false;
                }
                rows.add(((TextView) row.findViewById(R.id.tv_item_favorite_city)).getText().toString());
            }
            // Equal counts require every item to be laid out as a child, not just the first few.
            return rows.size() > 0 && rows.size() == list.getAdapter().getItemCount();
        });
        return rows;
    }

    private void addCity(FollowCityActivity follow, String name) throws Exception {
        ShadowActivity shadow = shadowOf(follow);
        follow.findViewById(R.id.rv_to_add).performClick();
        // The click starts AddFavorActivity for result with request code 999; the test builds that
        // activity itself from the same Intent and plays the result back.
        Intent request = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(999, shadow.peekNextStartedActivityForResult().requestCode);
        AddFavorActivity add = Robolectric.buildActivity(AddFavorActivity.class, request).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText(name);
        RecyclerView matches = add.findViewById(R.id.rc_add_city);
        waitFor(() -> matches.getAdapter() != null);
        layout(matches);
        // Chooses the first match for the typed name.
        matches.getChildAt(0).performClick();
        waitFor(add::isFinishing);
        // After a pick, AddFavorActivity finishes with result code 9999; handing that to
        // receiveResult is what makes the list screen reload.
        assertEquals(9999, shadowOf(add).getResultCode());
        shadow.receiveResult(request, shadowOf(add).getResultCode(), null);
    }

    // Logged in, the server's list is saved then shown; delete (only that language's list is saved), reorder (/order), add (9999) re-reads it; a failed status shows the stored list
    @Test
    public void loggedInListDeleteReorderAndAdd() throws Exception {
        ContentUtil.LOGIN = true;
        ContentUtil.UNION_ID = USER;
        // Seeded with orderby 1, 2 and 3, yet the screen shows Tokyo (3), Sydney (2), Paris (1):
        // the highest orderby comes first, and the local store keeps that order.
        serverFavourite("FR2988507", 1);
        serverFavourite("AU2147714", 2);
        serverFavourite("JP1850147", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        FollowCityActivity follow = Robolectric.buildActivity(FollowCityActivity.class).setup().get();
        RecyclerView list = follow.findViewById(R.id.recycle_follow);
        assertEquals(List.of("Tokyo", "Sydney", "Paris"), rows(list));
        assertEquals(List.of("JP1850147", "AU2147714", "FR2988507"), ids("favorCityEn"));
        // After three favourites have loaded, MAX_INDEX is 3, the value the next add builds on.
        assertEquals(3, ContentUtil.MAX_INDEX);

        // Swiping row 1 (Sydney) removes it from the local store at once; the server copy changes
        // later, hence the wait.
        swipeDelete(list, 1);
        assertEquals(List.of("JP1850147", "FR2988507"), ids("favorCityEn"));
        waitFor(() -> server.favourites(USER).equals(List.of("JP1850147", "FR2988507")));
        layout(list);
        // Dragging row 0 below row 1 turns the local list into France, Japan; the order request
        // lists the cities as "JP1850147,FR2988507", the reverse of screen order, matching the
        // highest-orderby-first display.
        drag(list, 0, 1);
        assertEquals(List.of("FR2988507", "JP1850147"), ids("favorCityEn"));
        waitFor(() -> server.favourites(USER).equals(List.of("FR2988507", "JP1850147")));
        assertEquals("JP1850147,FR2988507", server.requests("/app/app_user_city/order").get(0).get("cities"));

        addCity(follow, "Shenzhen");
        assertEquals(View.VISIBLE, follow.findViewById(R.id.iv_add_success).getVisibility());
        // The fourth add request, after the three seeds, carries orderby "4", one above MAX_INDEX,
        // so the new city sorts to the top.
        assertEquals(Map.of("unionId", USER, "cityId", "CN101280601", "orderby", "4"), server.requests("/app/app_user_city/add").get(3));
        // Returning the 9999 result triggers a second list request, after which the reloaded list
        // has three rows again.
        waitFor(() -> server.requests("/app/app_user_city/list").size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Shenzhen", "Paris", "Tokyo"), rows(list));

        saveFavourites(app, "favorCityEn", "GB2643741", "London"); // a status other than success: the stored list
        // Every request now gets HTTP 200 with a "fail" status, so a 200 reply alone is not taken
        // as success.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":\"fail\"}")).build()).build());
        assertEquals(List.of("London"), rows(Robolectric.buildActivity(FollowCityActivity.class).setup().get().findViewById(R.id.recycle_follow)));
    }

    // Logged out the local list is shown with no request; two adds in a row give each row once
    @Test
    public void loggedOutLocalListAndTwoAddsDoNotRepeatRows() throws Exception {
        // Only the local stores are seeded; the test does not set any login state.
        defaults();
        Robolectric.buildActivity(MainActivity.class).setup();
        FollowCityActivity follow = Robolectric.buildActivity(FollowCityActivity.class).setup().get();
        RecyclerView list = follow.findViewById(R.id.recycle_follow);
        assertEquals(List.of("Beijing", "Shanghai", "New York", "London", "Paris"), rows(list));
        addCity(follow, "Tokyo");
        addCity(follow, "Sydney");
        // Counting the Chinese store shows that each add is written to both language stores.
        waitFor(() -> ids("favorCity").size() == 7);
        // Each add goes to the top, so Tokyo then Sydney gives Sydney, Tokyo, then the five
        // defaults.
        assertEquals(List.of("Sydney", "Tokyo", "Beijing", "Shanghai", "New York", "London", "Paris"), rows(list));
        // The absence of any list request confirms the logged-out path reads only local data.
        assertTrue(server.requests("/app/app_user_city/list").isEmpty());
    }

    // FollowCityAdapter: a row's delete icon drops the city while the other language's list was never saved
    @Test
    public void adapterDeleteWithOneListSaved() throws Exception {
        // Only the English store is saved; the Chinese "favorCity" was never written, and the
        // delete must still work.
        saveFavourites(app, "favorCityEn", "JP1850147", "Tokyo", "GB2643741", "London");
        FollowCityActivity follow = Robolectric.buildActivity(FollowCityActivity.class).setup().get();
        // A separate RecyclerView with the adapter tests the row's own delete icon, without the
        // activity's swipe handling.
        RecyclerView rv = new RecyclerView(follow);
        rv.setLayoutManager(new LinearLayoutManager(follow));
        rv.setAdapter(new FollowCityAdapter(follow, SpUtils.getBean(app, "favorCityEn", CityBeanList.class).getCityBeans()));
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.iv_item_delete).performClick();
        assertEquals(List.of("GB2643741"), ids("favorCityEn"));
        assertEquals(1, rv.getAdapter().getItemCount());
        // The server delete is asynchronous; the request names the removed city's id.
        waitFor(() -> !server.requests("/app/app_user_city/del").isEmpty());
        assertEquals("JP1850147", server.requests("/app/app_user_city/del").get(0).get("cityId"));
    }
}
