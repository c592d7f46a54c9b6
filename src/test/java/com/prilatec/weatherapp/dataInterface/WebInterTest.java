/*
 * Drives the JavaScript bridge that the main screen's WebView exposes under the name "android".
 * Each bridge method is called from a background thread, as page script would call it, and the
 * test waits for its effect on the main screen. The steps depend on order: the city must first
 * read Beijing so that the change from a map tap can be seen.
 */
package com.prilatec.weatherapp.dataInterface;

import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebInterTest extends AppTestBase {

    /**
     * Runs the call on a new thread and joins it, so the bridge method runs off the main thread
     * and has returned before the test goes on; any UI work it posts may still be pending, hence
     * the waitFor calls that follow.
     */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    private static String city(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_main_city)).getText().toString();
    }

    // The map page's bridge on the main screen: a tap shows the nearest city, moving closes pop-ups, a drag end is stored
    @Test
    public void mapBridgeShowsTappedCityClosesPopupsAndStoresDragEnd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Beijing".equals(city(main)));
        WebView web = main.findViewById(R.id.web_main);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebInter bridge = (WebInter) shadowOf(web).getJavascriptInterface("android");

        fromPage(() -> bridge.clickOnMap("139.80", "35.60"));
        waitFor(() -> "Tokyo".equals(city(main)));
        // The tap changes only the shown name; NOW_CITY_ID still holds the earlier city's id.
        assertEquals("CN101010100", ContentUtil.NOW_CITY_ID);

        main.findViewById(R.id.tv_main_cover).performClick();
        PopupWindow cover = shadowOf(app).getLatestPopupWindow();
        assertTrue(cover.isShowing());
        fromPage(bridge::moveMap);
        waitFor(() -> !cover.isShowing());

        fromPage(() -> bridge.dragEnd("2.35", "48.86"));
        // dragEnd stores the coordinates as the exact strings passed, with no number parsing.
        assertEquals("2.35", ContentUtil.DRAG_LON);
        assertEquals("48.86", ContentUtil.DRAG_LAT);
    }
}
