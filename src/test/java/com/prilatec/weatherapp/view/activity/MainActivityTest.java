/*
 * Tests MainActivity: the current city's weather, the forecast and life-index lists, the reminder
 * cards and their summary, the map-layer popup, the buttons to other screens, the no-data case,
 * and switching or locating the city through LocListWindow. The activity registers itself with
 * MyApplication while alive and is removed when destroyed. The static helpers layout, text and
 * saveFavourites are also imported by the other activity tests.
 */
package com.prilatec.weatherapp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.BarChartAdapter;
import com.prilatec.weatherapp.adapter.SevenAdapter;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.popWindow.LocListWindow;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Measures at exactly 1080 px wide and up to 4000 px tall, then lays out at the measured
     * height, so RecyclerViews create child rows that tests can read or click.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * idNames alternate id and name; an odd count throws. The list is saved as a CityBeanList
     * under key through SpUtils, the store the app reads favourites from.
     */
    static void saveFavourites(Context c, String key, String... idNames) {
        List<CityBean> list = new ArrayList<>();
        for (int i = 0; i < idNames.length; i += 2) {
            CityBean b = new CityBean();
            b.setCityId(idNames[i]);
            b.setCityName(idNames[i + 1]);
            list.add(b);
        }
        CityBeanList beans = new CityBeanList();
        beans.setCityBeans(list);
        SpUtils.saveBean(c, key, beans);
    }

    /**
     * getNextStartedActivity consumes the recorded Intent, so consecutive calls each see the
     * activity their own click started.
     */
    private Class<?> opened(MainActivity main, int button) throws ClassNotFoundException {
        main.findViewById(button).performClick();
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // The shown city's weather, forecast, life indices, reminder card, layer choice and the buttons to the other screens
    @Test
    public void mainScreenShowsWeatherCardsLayerAndOpensScreens() throws Exception {
        SpUtils.putString(app, "attentionBean", "{\"datas\":[{\"type\":\"0\",\"place\":\"Shanghai\",\"time\":\"Tomorrow\","
                + "\"attentionType\":\"Rain\",\"dataIsTrue\":true,\"title\":\"Rain from 3 pm\"}]}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While running, the main activity is reachable through MyApplication.
        assertSame(main, MyApplication.getInstance().getMainActivity());
        waitFor(() -> text(main, R.id.tv_main_temp).length() > 0);
        assertEquals("Beijing", text(main, R.id.tv_main_city));
        // With nothing saved, the default city Beijing is shown with the server's 9°C and Cloudy.
        assertEquals("9°C", text(main, R.id.tv_main_temp));
        assertEquals("Cloudy", text(main, R.id.tv_main_cond));
        RecyclerView seven = main.findViewById(R.id.rv_main_seven);
        RecyclerView life = main.findViewById(R.id.rv_main_life);
        waitFor(() -> seven.getAdapter() instanceof SevenAdapter && life.getAdapter() instanceof BarChartAdapter);
        assertEquals(5, life.getAdapter().getItemCount());
        RecyclerView cards = main.findViewById(R.id.rcf_main_attention);
        // One saved reminder yields two cards; the second, of type "1", is the add card.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("1", ContentUtil.AttentionBeans.get(1).getType());
        // The summary text is filled only after a layout pass, as "time place" on the first line
        // and the title on the second.
        layout(main.getWindow().getDecorView());
        assertEquals("Tomorrow Shanghai\nRain from 3 pm", text(main, R.id.tv_main_pop_attention));

        main.findViewById(R.id.tv_main_cover).performClick();
        PopupWindow cover = shadowOf(app).getLatestPopupWindow();
        // Choosing humidity closes the popup, relabels the button and stores "rh" under cover_type
        // for later launches.
        cover.getContentView().findViewById(R.id.rv_cover_hum).performClick();
        assertFalse(cover.isShowing());
        assertEquals("Humidity", text(main, R.id.tv_main_cover));
        assertEquals("rh", SpUtils.getString(app, "cover_type"));

        assertEquals(SearchActivity.class, opened(main, R.id.tv_main_search));
        assertEquals(FollowCityActivity.class, opened(main, R.id.tv_main_follow));
        assertEquals(MySmartAttentionActivity.class, opened(main, R.id.tv_main_attention));
        assertEquals(AppSettingActivity.class, opened(main, R.id.tv_main_setting));
        assertEquals(AboutActivity.class, opened(main, R.id.tv_main_about));
        assertEquals(LoginActivity.class, opened(main, R.id.tv_main_login));
        // With LOGIN set, onResume relabels the login button "Profile", which then opens
        // PortraitActivity instead of LoginActivity.
        ContentUtil.LOGIN = true;
        main.onResume();
        assertEquals("Profile", text(main, R.id.tv_main_login));
        assertEquals(PortraitActivity.class, opened(main, R.id.tv_main_login));

        // An id the server has no data for shows the "No data" popup, and both the displayed city
        // and NOW_CITY_ID stay Beijing's.
        main.getData("XX0000000", true, false, false); // no data: the pop-up, the city stays
        waitFor(() -> shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("No data", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals("Beijing", text(main, R.id.tv_main_city));
        assertEquals("CN101010100", ContentUtil.NOW_CITY_ID);
    }

    // The first card's summary is measured again once the cards are bound in the layout pass
    @Test
    public void reminderSummaryShowsAfterLayout() throws Exception {
        SpUtils.putString(app, "attentionBean", "{\"datas\":[{\"type\":\"0\",\"place\":\"Shanghai\",\"time\":\"Today\","
                + "\"attentionType\":\"Rain\",\"dataIsTrue\":true,\"title\":\"Nothing to worry about.\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper for 100 ms lets the posted re-measure of the summary run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView summary = main.findViewById(R.id.tv_main_pop_attention);
        assertEquals("Today Shanghai\nNothing to worry about.", summary.getText().toString());
        // The height must fit two lines plus padding, so the second line of the summary is not
        // clipped.
        assertTrue(summary.getHeight() >= summary.getPaddingTop() + summary.getPaddingBottom() + 2 * summary.getLineHeight());
    }

    // LocLIstAdapter: a favourite row shows that city, makes it current and stores lastLocation; the locate row asks and locates
    @Test
    public void cityListSwitchesCityAndLocates() throws Exception {
        saveFavourites(app, "favorCityEn", "CN101010100", "Beijing", "JP1850147", "Tokyo", "GB2643741", "London");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> "Beijing".equals(text(main, R.id.tv_main_city)));
        main.findViewById(R.id.tv_main_switch).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop instanceof LocListWindow && pop.isShowing());
        RecyclerView rows = pop.getContentView().findViewById(R.id.rv_loc_list);
        layout(rows);
        // Four rows: the locate row at position 0 plus three favourites, which puts Tokyo at child
        // 2.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Tokyo", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_item_favorite_city)).getText().toString());
        // A pick sets LAST_CID and lastLocation at once, while NOW_CITY_ID, nowLocation and
        // nowCityName change only after Tokyo's weather loads.
        rows.getChildAt(2).performClick();
        assertFalse(pop.isShowing());
        assertEquals("JP1850147", ContentUtil.LAST_CID);
        assertEquals("JP1850147", SpUtils.getString(app, "lastLocation"));
        waitFor(() -> "Tokyo".equals(text(main, R.id.tv_main_city)) && "17°C".equals(text(main, R.id.tv_main_temp)));
        assertEquals("JP1850147", ContentUtil.NOW_CITY_ID);
        assertEquals("JP1850147", SpUtils.getString(app, "nowLocation"));
        assertEquals("Tokyo", SpUtils.getString(app, "nowCityName"));

        main.findViewById(R.id.tv_main_switch).performClick();
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        layout(again.getContentView());
        ((RecyclerView) again.getContentView()).getChildAt(0).performClick();
        assertFalse(again.isShowing());
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        // A GPS fix at 31.2, 121.5 is set as the last known location; once permission is granted
        // and result 0 is delivered for code 10, the app resolves it to Shanghai, CN101020100.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        waitFor(() -> "Shanghai".equals(text(main, R.id.tv_main_city)) && "CN101020100".equals(SpUtils.getString(app, "nowLocation")));
        // Locating also starts a service.
        assertNotNull(shadowOf(main).getNextStartedService());

        // Destroying the activity clears its registration in MyApplication.
        controller.pause().stop().destroy();
        assertEquals(null, MyApplication.getInstance().getMainActivity());
    }
}
