/*
 * Robolectric tests of city search and favourite management. Helpers read the saved city lists,
 * type into the search box and wait for matches, and replay a swipe-delete or a drag on
 * RecyclerView rows. Each test seeds favourites with MainActivityTest.saveFavourites and starts
 * MainActivity so that it follows the changes. It then drives SearchActivity and checks the
 * Chinese and English lists in preferences, the main screen and the requests the test server
 * recorded. Saving the Chinese list, updating the main city and the server calls all finish
 * asynchronously, so those checks poll with waitFor.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.prilatec.weatherapp.view.activity.MainActivityTest.layout;
import static com.prilatec.weatherapp.view.activity.MainActivityTest.saveFavourites;
import static com.prilatec.weatherapp.view.activity.MainActivityTest.text;
import static org.junit.Assert.*;

public class SearchActivityTest extends AppTestBase {

    /**
     * Reads the preference under key as a CityBeanList through SpUtils.getBean and returns its
     * city beans in stored order.
     */
    private static List<CityBean> list(String key) {
        return SpUtils.getBean(RuntimeEnvironment.getApplication(), key, CityBeanList.class).getCityBeans();
    }

    /**
     * Gives the city ids of the list under key, in order, so the two language lists can be
     * compared position by position. It is package-private so other tests can reuse it.
     */
    static List<String> ids(String key) {
        List<String> ids = new ArrayList<>();
        list(key).forEach(b -> ids.add(b.getCityId()));
        return ids;
    }

    /**
     * Typing is expected to make the history panel visible and fill its RecyclerView with matches.
     * The helper waits for at least one item, then lays the list out so that getChildAt returns
     * bound rows.
     */
    private RecyclerView search(SearchActivity search, String name) throws InterruptedException {
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        RecyclerView matches = search.findViewById(R.id.recycle_search_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rv_search_history).getVisibility());
        waitFor(() -> matches.getAdapter().getItemCount() > 0);
        // Until it is laid out, the RecyclerView has no child rows attached, and the callers read
        // children right away.
        layout(matches);
        return matches;
    }

    /**
     * Opens the row's right swipe menu with a zero duration, and computeScroll completes the
     * scroll. It then clicks the first view in the menu, which the tests use as delete.
     */
    static void swipeDelete(RecyclerView list, int row) {
        SwipeMenuLayout item = (SwipeMenuLayout) list.getChildAt(row);
        item.smoothOpenRightMenu(0);
        item.computeScroll();
        ((ViewGroup) item.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
    }

    /**
     * Takes the ItemTouchHelper attached as an item decoration (the last one if there are several)
     * and reads its private mCallback by reflection. It then replays a drag: it selects the from
     * row, makes one onMove onto the to row, and ends with clearView. The list must have a helper
     * attached, or the reflective read gets a null instance.
     */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        // onMove returning true means the adapter accepted the move.
        assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(to)));
        // clearView ends the drag, and in these tests the reorder is saved and sent to /order
        // after it.
        callback.clearView(list, dragged);
    }

    // Type, pick a match (favourite in zh+en, /add, main shows it); favourites tab with temperatures, swipe-delete, drag → /order
    @Test
    public void pickMatchThenManageFavourites() throws Exception {
        // A logged-in session with a union id makes a pick also go to the server's /add.
        ContentUtil.LOGIN = true;
        ContentUtil.UNION_ID = "u-search-1";
        // Three favourites are seeded in the same order in both language lists.
        saveFavourites(app, "favorCity", "CN101010100", "北京", "CN101020100", "上海", "GB2643741", "伦敦");
        saveFavourites(app, "favorCityEn", "CN101010100", "Beijing", "CN101020100", "Shanghai", "GB2643741", "London");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView matches = search(search, "Tokyo");
        assertTrue(((TextView) matches.getChildAt(0).findViewById(R.id.tv_item_history_city)).getText().toString().contains("Tokyo"));
        matches.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The English entry is written before search finishes, while the Chinese entry is polled
        // for below.
        assertEquals("JP1850147", ids("favorCityEn").get(0));
        assertEquals("Tokyo", list("favorCityEn").get(0).getCityName());
        waitFor(() -> "JP1850147".equals(ids("favorCity").get(0)));
        assertEquals("东京", list("favorCity").get(0).getCityName());
        // Three seeded cities plus the new pick gives 4, so nothing was duplicated or dropped.
        assertEquals(4, ids("favorCity").size());
        waitFor(() -> "Tokyo".equals(text(main, R.id.tv_main_city)) && "JP1850147".equals(ContentUtil.NOW_CITY_ID));
        waitFor(() -> server.favourites("u-search-1").contains("JP1850147"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView favs = again.findViewById(R.id.recycle_search_favorite);
        // The ItemTouchHelper shows up as an item decoration, so a decoration count above zero
        // means the favourites list is set up.
        waitFor(() -> favs.getItemDecorationCount() > 0);
        layout(favs);
        assertEquals(4, favs.getAdapter().getItemCount());
        // Row 0 is the Tokyo pick, and its temperature comes from the weather lookup.
        assertEquals("17°", ((TextView) favs.getChildAt(0).findViewById(R.id.tv_item_favorite_temp)).getText().toString());
        // Row 1 is Beijing, so the swipe-delete below removes CN101010100.
        assertEquals("Beijing", ((TextView) favs.getChildAt(1).findViewById(R.id.tv_item_favorite_city)).getText().toString());
        swipeDelete(favs, 1);
        // Both language lists must lose the same position, and comparing them catches a delete
        // applied to one list only.
        assertEquals(ids("favorCity"), ids("favorCityEn"));
        assertEquals(List.of("JP1850147", "CN101020100", "GB2643741"), ids("favorCity"));
        waitFor(() -> !server.requests("/app/app_user_city/del").isEmpty());
        assertEquals("CN101010100", server.requests("/app/app_user_city/del").get(0).get("cityId"));
        layout(favs);
        // Dragging row 0 (JP1850147) onto row 2 turns [JP1850147, CN101020100, GB2643741] into
        // [CN101020100, GB2643741, JP1850147].
        drag(favs, 0, 2);
        assertEquals(List.of("CN101020100", "GB2643741", "JP1850147"), ids("favorCityEn"));
        waitFor(() -> !server.requests("/app/app_user_city/order").isEmpty());
        // The order request lists the ids in reverse of the new local order:
        // CN101020100,GB2643741,JP1850147 is sent as JP1850147,GB2643741,CN101020100. The server's
        // favourites then read back in the local order.
        assertEquals(Map.of("unionId", "u-search-1", "cities", "JP1850147,GB2643741,CN101020100"),
                server.requests("/app/app_user_city/order").get(0));
        assertEquals(List.of("CN101020100", "GB2643741", "JP1850147"), server.favourites("u-search-1"));
    }

    // After a swipe-delete (only the English list saved) and a drag, a favourite row opens the city it now shows
    @Test
    public void movedFavouriteRowOpensItsCity() throws Exception {
        // Only the English list is seeded, with four cities.
        saveFavourites(app, "favorCityEn", "CN101010100", "Beijing", "CN101020100", "Shanghai", "GB2643741", "London", "JP1850147", "Tokyo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView favs = search.findViewById(R.id.recycle_search_favorite);
        waitFor(() -> favs.getItemDecorationCount() > 0);
        layout(favs);
        // Deleting row 1 removes Shanghai, leaving Beijing, London, Tokyo. Dragging row 0 to 2
        // then gives London, Tokyo, Beijing. Row 0 must open London, so a click follows the
        // current position and not the city first bound to the row.
        swipeDelete(favs, 1);
        // Layout runs again after each change, so the view holders match the current adapter
        // positions.
        layout(favs);
        drag(favs, 0, 2);
        layout(favs);
        View first = favs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("London", ((TextView) first.findViewById(R.id.tv_item_favorite_city)).getText().toString());
        first.performClick();
        waitFor(() -> "London".equals(text(main, R.id.tv_main_city)) && "GB2643741".equals(ContentUtil.NOW_CITY_ID));
    }

    // A picked city is listed in the History tab the next time search opens; a seeded favourite (no country) shows no "null"
    @Test
    public void pickedCityShowsInHistory() throws Exception {
        // The seeded favourite has no country, and its history row must not print one as "null".
        saveFavourites(app, "favorCityEn", "CN101020100", "Shanghai");
        saveFavourites(app, "favorCity", "CN101020100", "上海");
        Robolectric.buildActivity(MainActivity.class).setup();
        search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "Tokyo").getChildAt(0).performClick();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Clicking the title switches the search screen to its History tab.
        again.findViewById(R.id.rv_search_history_title).performClick();
        RecyclerView history = again.findViewById(R.id.recycle_search_history);
        layout(history);
        // The history holds two rows: the seeded Shanghai and the picked Tokyo.
        assertEquals(2, history.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            String row = ((TextView) history.getChildAt(i).findViewById(R.id.tv_item_history_city)).getText().toString();
            assertFalse(row, row.contains("null"));
            // Only row 0, the newest pick, is checked for the city and country joined by a
            // full-width comma.
            assertTrue(row, i != 0 || row.endsWith("Tokyo，Japan"));
        }
    }

    // SearchHistoryAdapter add path: the pick goes to the reminder page as its place (main city untouched); lists keep one copy, at most ten
    @Test
    public void addPathSetsReminderPlaceAndKeepsListsShort() throws Exception {
        // Twenty entries per language are seeded. English index 8 is CN101010200, the id the
        // Haidian pick adds, so the pick must be moved to the front rather than added twice.
        String[] ten = new String[20], tenZh = new String[20];
        for (int i = 0; i < 20; i++) {
            ten[i] = i == 8 ? "CN101010200" : "X" + i;
            tenZh[i] = "Y" + i;
        }
        saveFavourites(app, "favorCityEn", ten);
        saveFavourites(app, "favorCity", tenZh);
        // MAX_INDEX is set before the main screen starts, and the /add request below carries an
        // orderby one higher, 8.
        ContentUtil.MAX_INDEX = 7;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Beijing as the main city is the starting point that the add path must leave unchanged.
        waitFor(() -> "Beijing".equals(text(main, R.id.tv_main_city)));
        AddSmartAttentionActivity add = Robolectric.buildActivity(AddSmartAttentionActivity.class).setup().get();
        // The "add" action puts search in the reminder page's mode, where a pick fills the
        // reminder's place.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().setAction("add")).setup().get();
        search(search, "Haidian").getChildAt(0).performClick();
        assertEquals("Beijing - Haidian", text(add, R.id.tv_place_city));
        assertTrue(search.isFinishing());
        List<String> en = ids("favorCityEn");
        // The English list is cut to ten entries, with the pick first and its earlier copy gone.
        assertEquals(10, en.size());
        assertEquals("CN101010200", en.get(0));
        assertEquals(1, en.stream().filter("CN101010200"::equals).count());
        waitFor(() -> "CN101010200".equals(ids("favorCity").get(0)));
        assertEquals("北京 - 海淀", list("favorCity").get(0).getCityName());
        assertEquals(10, ids("favorCity").size());
        assertEquals("Y16", ids("favorCity").get(9));
        waitFor(() -> !server.requests("/app/app_user_city/add").isEmpty());
        assertEquals("8", server.requests("/app/app_user_city/add").get(0).get("orderby"));
        // settle gives pending work time to run, so an unwanted change of main city would show
        // before the last checks.
        settle(100);
        assertEquals("Beijing", text(main, R.id.tv_main_city));
        assertEquals("CN101010100", ContentUtil.NOW_CITY_ID);
    }
}
