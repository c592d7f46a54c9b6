/*
 * Draws the home-screen weather widgets from values saved with SpUtils. onUpdate redraws the
 * requested instances from what is already stored. onReceive handles an UPDATE_ALL broadcast in
 * two steps: it saves the non-empty extras under the same keys, then redraws every instance of the
 * provider. The static receive and showAll are shared with providers 2 and 5, which pass their own
 * layout and key list. Because storage is the shared state, a field missing from a broadcast keeps
 * its last saved value.
 */
package com.prilatec.weatherapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

/**
 * 小部件 1（moudel_widget1）：城市、温度、天气图标和文字。2 和 5 也用这里的方法。
 */
public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Extras that widget 1's receive copies into storage. WEATHER_DETAIL is left out, so this
     * provider never saves the detail text. The array is package-visible so provider 5 can reuse
     * it.
     */
    static final String[] KEYS = {WidgetData.LOCATION, WidgetData.TMP, WidgetData.WEATHER_CODE, WidgetData.WEATHER_TXT};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Drawing from stored values first shows the last known data at once. The result of
        // getLocationService is not used.
        showAll(context, appWidgetManager, appWidgetIds, R.layout.moudel_widget1);
        MyApplication.getInstance().getLocationService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions first. For example,
        // APPWIDGET_UPDATE reaches onUpdate.
        super.onReceive(context, intent);
        // getClass() gives the runtime provider class, so receive looks up this provider's
        // instances only.
        receive(context, intent, getClass(), R.layout.moudel_widget1, KEYS);
    }

    /**
     * 保存收到的非空数据，再重画该小部件的所有实例
     */
    static void receive(Context context, Intent intent, Class<?> provider, int layout, String[] keys) {
        // Any other action is left to the base class handling above.
        if (ContentUtil.UPDATE_ALL.equals(intent.getAction())) {
            for (String key : keys) {
                String value = intent.getStringExtra(key);
                // Null or empty extras are skipped. A broadcast carrying only TMP, say "23",
                // updates the temperature and keeps the saved location.
                if (!TextUtils.isEmpty(value)) {
                    SpUtils.putString(context, key, value);
                }
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Saving must come before this call, since showAll reads only from SpUtils and never
            // from the intent.
            showAll(context, manager, manager.getAppWidgetIds(new ComponentName(context, provider)), layout);
        }
    }

    /**
     * 用保存的数据画出每个实例，点击打开主界面
     */
    static void showAll(Context context, AppWidgetManager manager, int[] appWidgetIds, int layout) {
        for (int appId : appWidgetIds) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 每个实例用不同的 data，PendingIntent 才不会被合并
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Every instance uses request code 0, so only the distinct data set above keeps their
            // PendingIntents apart. FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // updateAppWidget replaces the whole view set. A field skipped below therefore shows
            // the layout's default, not an earlier value.
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            views.setOnClickPendingIntent(R.id.con_widget, pendingIntent);
            String location = SpUtils.getString(context, WidgetData.LOCATION);
            String tmp = SpUtils.getString(context, WidgetData.TMP);
            String code = SpUtils.getString(context, WidgetData.WEATHER_CODE);
            String txt = SpUtils.getString(context, WidgetData.WEATHER_TXT);
            String detail = SpUtils.getString(context, WidgetData.WEATHER_DETAIL);
            if (!TextUtils.isEmpty(location)) {
                views.setTextViewText(R.id.tv_w_location, location);
            }
            if (!TextUtils.isEmpty(tmp)) {
                // Stored "23" is shown as "23°".
                views.setTextViewText(R.id.tv_w_tmp, tmp + "°");
            }
            if (!TextUtils.isEmpty(code)) {
                // The code is always turned into an icon through getDayIconLight.
                views.setImageViewResource(R.id.iv_w_weather, IconUtils.getDayIconLight(code));
            }
            if (!TextUtils.isEmpty(txt)) {
                views.setTextViewText(R.id.tv_w_weather, txt);
            }
            // 只有小部件 2 有当日天气描述
            if (layout == R.layout.moudel_widget2 && !TextUtils.isEmpty(detail)) {
                views.setTextViewText(R.id.tv_w_detail, detail);
            }
            // An empty id array means no instance is updated.
            manager.updateAppWidget(appId, views);
        }
    }
}
