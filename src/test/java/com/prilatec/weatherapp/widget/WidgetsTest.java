/*
 * Robolectric tests of the five home-screen widget providers: values carried by an UPDATE_ALL
 * broadcast are saved to SpUtils preferences, drawn into the live widget instances and replayed
 * into instances created later. The Host shadow overrides three AppWidgetManager methods so that
 * updates by provider reach every id and partial updates are laid over the views the shadow keeps
 * for each id. send() hands a broadcast straight to a new provider object's onReceive, and results
 * are read back through getViewFor, SpUtils and the application's started-activity queue.
 */
package com.prilatec.weatherapp.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs Host for every test in this class in place of Robolectric's own AppWidgetManager
 * shadow.
 */
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest extends AppTestBase {

    /** As the widget host does: an update by provider reaches its every instance, a partial one is laid over the shown views. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every id bound to the provider and routes through the id-array update, so
            // each instance receives the full views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Applies the partial update to each id in turn; an empty array does nothing.
            for (int id : ids) {
                partiallyUpdateAppWidget(id, views);
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // reapply lays the actions in views over the view already shown for the id, so
            // anything this update does not set keeps its current value.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Delivers an explicit UPDATE_ALL broadcast to a new instance of the provider, as the system does. */
    private void send(Class<? extends AppWidgetProvider> provider, String... kv) throws Exception {
        // An explicit intent to the provider class, carrying the UPDATE_ALL action.
        Intent intent = new Intent(app, provider).setAction(ContentUtil.UPDATE_ALL);
        // Extras come as key, value pairs, so kv must have an even length or kv[i + 1] runs past
        // the end.
        for (int i = 0; i < kv.length; i += 2) {
            intent.putExtra(kv[i], kv[i + 1]);
        }
        // A new provider object per broadcast, so instance fields never carry over between sends;
        // static state such as idsSet does.
        provider.getDeclaredConstructor().newInstance().onReceive(app, intent);
    }

    private String text(int widgetId, int viewId) {
        // Reads a TextView from the views currently shown for that widget id.
        return ((TextView) widgets().getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    // Each of the five widgets saves what it is sent, replays it on update, and a tap opens the main screen,
    // also after a later partial broadcast (a full update replaces the shown views, as on a device)
    @Test
    @SuppressWarnings("unchecked")
    public void widgetsSaveReplayAndOpenMain() throws Exception {
        // These id sets are static, so they are cleared first in case an earlier run left ids in
        // them.
        WeatherWidgetProvider3.idsSet.clear();
        WeatherWidgetProvider4.idsSet.clear();
        // With this on, full updates rebuild the views from the layout, and only the Host's
        // partial updates keep earlier values.
        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        // Each row holds the provider, its layout and the id of its location text; provider 3 uses
        // its own location view id.
        Object[][] all = {{WeatherWidgetProvider.class, R.layout.moudel_widget1, R.id.tv_w_location},
                {WeatherWidgetProvider2.class, R.layout.moudel_widget2, R.id.tv_w_location},
                {WeatherWidgetProvider3.class, R.layout.moudel_widget3, R.id.tv_w_location3},
                {WeatherWidgetProvider4.class, R.layout.moudel_widget4, R.id.tv_w_location},
                {WeatherWidgetProvider5.class, R.layout.moudel_widget5, R.id.tv_w_location}};
        for (Object[] w : all) {
            Class<? extends AppWidgetProvider> p = (Class<? extends AppWidgetProvider>) w[0];
            widgets().createWidget(p, (int) w[1]);
            // The layout id only makes each place distinct; provider 4 saves and shows the part
            // after "省-", the others the whole string.
            String place = "城" + w[1], shown = p == WeatherWidgetProvider4.class ? place : "省-" + place;
            send(p, WidgetData.LOCATION, "省-" + place, WidgetData.TMP, "17", WidgetData.TEMP_F1, "3°/9°");
            assertEquals(shown, SpUtils.getString(app, WidgetData.LOCATION));
            // A second instance created after the save; the next broadcast carries no location, so
            // its text can only come from the saved value.
            int again = widgets().createWidget(p, (int) w[1]);
            send(p, WidgetData.TMP, "17");
            assertEquals(shown, text(again, (int) w[2]));
            // The tap target is con_widget; its intent must name main and carry this instance's
            // id.
            widgets().getViewFor(again).findViewById(R.id.con_widget).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // A default of -1 makes a missing extra fail.
            assertEquals(again, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
        // A fresh provider-1 instance shows the saved temperature with a degree sign added: "17"
        // gives "17°".
        assertEquals("17°", text(widgets().createWidget(WeatherWidgetProvider.class, R.layout.moudel_widget1), R.id.tv_w_tmp));
        // The range sent by the first broadcast of the loop survives all the later broadcasts that
        // did not carry it.
        assertEquals("3°/9°", SpUtils.getString(app, WidgetData.TEMP_F1));
    }

    // Widgets 1, 2, 5 draw what they are sent; partial updates keep saved values; only widget 2 takes the sentence
    @Test
    public void onlyNonEmptyExtrasReplaceSavedValues() throws Exception {
        // Three instances created before any broadcast, so each broadcast below updates them in
        // place.
        int one = widgets().createWidget(WeatherWidgetProvider.class, R.layout.moudel_widget1);
        int two = widgets().createWidget(WeatherWidgetProvider2.class, R.layout.moudel_widget2);
        int five = widgets().createWidget(WeatherWidgetProvider5.class, R.layout.moudel_widget5);
        send(WeatherWidgetProvider.class, WidgetData.LOCATION, "北京-海淀", WidgetData.TMP, "8", WidgetData.WEATHER_CODE, "101", WidgetData.WEATHER_TXT, "多云");
        // The empty location leaves the saved "北京-海淀" untouched, while 9 replaces 8.
        send(WeatherWidgetProvider.class, WidgetData.LOCATION, "", WidgetData.TMP, "9", WidgetData.WEATHER_DETAIL, "不该保存");
        assertEquals(List.of("北京-海淀", "9°", "多云"), List.of(text(one, R.id.tv_w_location), text(one, R.id.tv_w_tmp), text(one, R.id.tv_w_weather)));
        // The null default tells "never saved" apart from an empty saved value.
        assertNull(SpUtils.getString(app, WidgetData.WEATHER_DETAIL, null));
        send(WeatherWidgetProvider2.class, WidgetData.WEATHER_DETAIL, "海淀今天多云。");
        // Provider 2 draws the location that provider 1 saved, so saved values are shared among
        // providers.
        assertEquals(List.of("海淀今天多云。", "北京-海淀", "海淀今天多云。"), List.of(text(two, R.id.tv_w_detail),
                text(two, R.id.tv_w_location), SpUtils.getString(app, WidgetData.WEATHER_DETAIL)));
        send(WeatherWidgetProvider5.class, WidgetData.WEATHER_TXT, "晴");
        // Provider 5 redraws with the new weather text and the temperature 9 saved two broadcasts
        // earlier.
        assertEquals(List.of("晴", "9°"), List.of(text(five, R.id.tv_w_weather), text(five, R.id.tv_w_tmp)));
        ImageView icon = widgets().getViewFor(five).findViewById(R.id.iv_w_weather);
        // The icon follows the code 101 saved by the first broadcast, mapped through the light
        // day-icon table.
        assertEquals(IconUtils.getDayIconLight("101"), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
