/*
 * Draws a home-screen weather widget in the moudel_widget3 layout, showing clock, weekday, date,
 * location, current weather and three forecast slots. onUpdate gives each widget a tap that opens
 * MainActivity, records its id in the static idsSet, and renders cached SharedPreferences values
 * through updateAllAppWidgets. onReceive handles UPDATE_ALL broadcasts by filling views in
 * refreshWidget and partially updating every instance of this provider. Both render paths write
 * each non-empty incoming value back through SpUtils, so the next onUpdate redraws the last known
 * weather. The handler redraws idsSet on message TIME_REFRESH, using the mContext and
 * appWidgetManager that onUpdate stores on this instance.
 */
package com.prilatec.weatherapp.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

import static com.prilatec.weatherapp.utils.ContentUtil.APP_SETTING_LANG;
import static com.prilatec.weatherapp.utils.ContentUtil.SYS_LANG;
import static com.prilatec.weatherapp.utils.ContentUtil.UPDATE_ALL;
import static com.prilatec.weatherapp.widget.WidgetData.LOCATION;
import static com.prilatec.weatherapp.widget.WidgetData.TEMP_F1;
import static com.prilatec.weatherapp.widget.WidgetData.TEMP_F2;
import static com.prilatec.weatherapp.widget.WidgetData.TEMP_F3;
import static com.prilatec.weatherapp.widget.WidgetData.TMP;
import static com.prilatec.weatherapp.widget.WidgetData.WEATHER_CODE;
import static com.prilatec.weatherapp.widget.WidgetData.WEATHER_F1;
import static com.prilatec.weatherapp.widget.WidgetData.WEATHER_F2;
import static com.prilatec.weatherapp.widget.WidgetData.WEATHER_F3;
import static com.prilatec.weatherapp.widget.WidgetData.WEATHER_TXT;

public class WeatherWidgetProvider3 extends AppWidgetProvider {

    /**
     * Static, so every instance of this class in the process shares it. onUpdate adds ids and
     * onDeleted removes them, so it holds only ids seen since the process started.
     * updateAllAppWidgets iterates it, and an empty set redraws nothing.
     */
    public static Set<Integer> idsSet = new HashSet<>();

    /**
     * Set only in onUpdate. The handler reads this field and mContext, so a message sent to an
     * instance whose onUpdate has not run does nothing.
     */
    private AppWidgetManager appWidgetManager;
    int[] ids ;
    private Context mContext;
    /**
     * Replaced on every pass of the onUpdate loop, so after the loop it holds only the last
     * widget's views.
     */
    private RemoteViews views;

    /**
     * Used as the msg.what code the handler matches. It is not a delay.
     */
    private final int TIME_REFRESH = 1000;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The intent built here carries no extras, so every getStringExtra in
            // updateAllAppWidgets returns null. Only time, weekday and date are redrawn, and the
            // partial update leaves the weather fields as they were.
            if (msg.what == TIME_REFRESH && mContext != null) {
                Intent intent1 = new Intent(UPDATE_ALL);
                updateAllAppWidgets(mContext, appWidgetManager, idsSet, intent1);
            }
        }
    };

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        this.appWidgetManager = appWidgetManager;
        ids = appWidgetIds;
        for (int appId : appWidgetIds) {
            idsSet.add(appId);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntent matching compares data but not extras. Putting the intent's own URI,
            // which includes the widget id extra, into its data keeps each widget's PendingIntent
            // separate even though all use request code 0. Without it, FLAG_UPDATE_CURRENT would
            // overwrite one shared intent's extras with the last id.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views = new RemoteViews(context.getPackageName(), R.layout.moudel_widget3);
            views.setOnClickPendingIntent(R.id.con_widget, pendingIntent);
            // A full update: it sets the layout with only the click handler. The values are filled
            // by the partial updates that follow.
            appWidgetManager.updateAppWidget(appId, views);

            // Rebuilds an UPDATE_ALL intent from the cache, using fixed defaults for keys never
            // stored, so a freshly placed widget shows something before any weather broadcast
            // arrives.
            Intent intent1 = new Intent(UPDATE_ALL);
            intent1.putExtra(TMP, SpUtils.getString(context, TMP, "2"));
            intent1.putExtra(WEATHER_CODE, SpUtils.getString(context, WEATHER_CODE, "100"));
            intent1.putExtra(WEATHER_TXT, SpUtils.getString(context, WEATHER_TXT, "晴"));
            intent1.putExtra(TEMP_F1, SpUtils.getString(context, TEMP_F1, "3"));
            intent1.putExtra(TEMP_F2, SpUtils.getString(context, TEMP_F2, "3"));
            intent1.putExtra(TEMP_F3, SpUtils.getString(context, TEMP_F3, "3"));
            intent1.putExtra(WEATHER_F1, SpUtils.getString(context, WEATHER_F1, "100"));
            intent1.putExtra(WEATHER_F2, SpUtils.getString(context, WEATHER_F2, "100"));
            intent1.putExtra(WEATHER_F3, SpUtils.getString(context, WEATHER_F3, "100"));
            intent1.putExtra(LOCATION, SpUtils.getString(context, LOCATION, "北京"));
            // Runs inside the loop with the whole set, so earlier ids are redrawn again on each
            // pass. For appWidgetIds {5, 7} with an empty set, the first pass draws 5, and the
            // second draws 5 and 7.
            updateAllAppWidgets(context, appWidgetManager, idsSet, intent1);

        }
        MyApplication.getInstance().getLocationService();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Removing the ids stops updateAllAppWidgets from pushing views to widgets that no longer
     * exist. The cached weather values are left in SpUtils.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            idsSet.remove(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
        // onDeleted. The ids asked for by ComponentName are every instance of this provider, not
        // only the ids in idsSet. The update is partial, so the click intent and the fields the
        // broadcast lacks stay as shown.
        if (intent.getAction() != null && intent.getAction().equals(UPDATE_ALL)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider3.class);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.moudel_widget3);
            // Fills remoteViews and caches the values before the update. The same layout object is
            // then applied to all ids returned for this provider.
            refreshWidget(context, intent, remoteViews);
            // 需要调用这个不然不会刷新
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        }
    }

    /**
     * The per-widget body of updateAllAppWidgets, but it writes into the caller's RemoteViews and
     * does not apply them. onReceive applies them.
     */
    private void refreshWidget(Context context, Intent intent, RemoteViews remoteViews) {
        Log.i("widgetData", "refreshWidget: ");
        // 获取系统时间
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The minute is zero-padded and the hour is not: 9:05 gives "9:05", and 14:30 gives
        // "14:30".
        String time = String.valueOf(minute);
        if (minute < 10) {
            time = "0" + time;
        }
        time = hour + ":" + time;
        remoteViews.setTextViewText(R.id.tv_w_time3, time);

        DateTime dateTime = DateTime.now();
        // Joda's getDayOfWeek uses 1 for Monday through 7 for Sunday, which matches the cases in
        // getWeek.
        remoteViews.setTextViewText(R.id.tv_w_week_3, getWeek(dateTime.getDayOfWeek()));
        // A two-digit month and day, for example 7 March gives "03/07".
        remoteViews.setTextViewText(R.id.tv_w_date3, dateTime.toString("MM/dd"));
        // The three forecast weekday labels are set only for English. In other languages those
        // views keep whatever text the layout has.
        if (APP_SETTING_LANG.equals("en") || (APP_SETTING_LANG.equals("sys") && SYS_LANG.equals("en"))) {
            remoteViews.setTextViewText(R.id.tv_w_week1, getWeek(dateTime.getDayOfWeek()));
            remoteViews.setTextViewText(R.id.tv_w_week2, getWeek(dateTime.plusDays(1).getDayOfWeek()));
            remoteViews.setTextViewText(R.id.tv_w_week3, getWeek(dateTime.plusDays(2).getDayOfWeek()));
        }


        String wLocation = intent.getStringExtra(LOCATION);
        String wCond = intent.getStringExtra(WEATHER_TXT);
        String wIcon = intent.getStringExtra(WEATHER_CODE);
        String wTemp = intent.getStringExtra(TMP);
        String wTemF1 = intent.getStringExtra(TEMP_F1);
        String wTemF2 = intent.getStringExtra(TEMP_F2);
        String wTemF3 = intent.getStringExtra(TEMP_F3);
        String wIconF1 = intent.getStringExtra(WEATHER_F1);
        String wIconF2 = intent.getStringExtra(WEATHER_F2);
        String wIconF3 = intent.getStringExtra(WEATHER_F3);
        // A missing or empty extra skips both the view update and the cache write. A broadcast
        // carrying only some keys therefore changes only those fields and keeps the rest of the
        // cache.
        if (!TextUtils.isEmpty(wLocation)) {
            remoteViews.setTextViewText(R.id.tv_w_location3, wLocation);
            SpUtils.putString(context, LOCATION, wLocation);
        }
        if (!TextUtils.isEmpty(wCond)) {
            remoteViews.setTextViewText(R.id.tv_w_weather3, wCond);
            SpUtils.putString(context, WEATHER_TXT, wCond);
        }
        if (!TextUtils.isEmpty(wIcon)) {
            // The icon resource is looked up in IconUtils from the weather code string. The same
            // lookup is used for the three forecast icons.
            remoteViews.setImageViewResource(R.id.iv_w_weather3, IconUtils.getDayIconLight(wIcon));
            SpUtils.putString(context, WEATHER_CODE, wIcon);
        }
        if (!TextUtils.isEmpty(wTemp)) {
            // Only the current temperature gets a degree sign. It is cached without it, so
            // reloading from the cache does not double it.
            remoteViews.setTextViewText(R.id.tv_w_tmp3, wTemp + "°");
            SpUtils.putString(context, TMP, wTemp);
        }
        if (!TextUtils.isEmpty(wTemF1)) {
            // The forecast temperatures are shown exactly as received, with no suffix.
            remoteViews.setTextViewText(R.id.tv_w_f1, wTemF1);
            SpUtils.putString(context, TEMP_F1, wTemF1);
        }
        if (!TextUtils.isEmpty(wTemF2)) {
            remoteViews.setTextViewText(R.id.tv_w_f2, wTemF2);
            SpUtils.putString(context, TEMP_F2, wTemF2);
        }
        if (!TextUtils.isEmpty(wTemF3)) {
            remoteViews.setTextViewText(R.id.tv_w_f3, wTemF3);
            SpUtils.putString(context, TEMP_F3, wTemF3);
        }
        if (!TextUtils.isEmpty(wIconF1)) {
            remoteViews.setImageViewResource(R.id.iv_w_f1, IconUtils.getDayIconLight(wIconF1));
            SpUtils.putString(context, WEATHER_F1, wIconF1);
        }
        if (!TextUtils.isEmpty(wIconF2)) {
            remoteViews.setImageViewResource(R.id.iv_w_f2, IconUtils.getDayIconLight(wIconF2));
            SpUtils.putString(context, WEATHER_F2, wIconF2);
        }
        if (!TextUtils.isEmpty(wIconF3)) {
            remoteViews.setImageViewResource(R.id.iv_w_f3, IconUtils.getDayIconLight(wIconF3));
            SpUtils.putString(context, WEATHER_F3, wIconF3);
        }
    }

    /**
     * This is static so it can run without a provider instance.
     */
    public static void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager, Set<Integer> set, Intent intent) {
        // Each id gets its own freshly built RemoteViews and its own clock read. Ids removed by
        // onDeleted are skipped, but ids placed before the process started are not in the set
        // unless onUpdate has since reported them.
        for (int appWidgetId : set) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String time = String.valueOf(minute);
            if (minute < 10) {
                time = "0" + time;
            }
            time = hour + ":" + time;
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.moudel_widget3);
            remoteViews.setTextViewText(R.id.tv_w_time3, time);

            DateTime dateTime = DateTime.now();
            remoteViews.setTextViewText(R.id.tv_w_week_3, getWeek(dateTime.getDayOfWeek()));
            remoteViews.setTextViewText(R.id.tv_w_date3, dateTime.toString("MM/dd"));
            // The same language rule as in getWeek. The three forecast labels are always today,
            // tomorrow and the day after, counted from DateTime.now().
            if (APP_SETTING_LANG.equals("en") || (APP_SETTING_LANG.equals("sys") && SYS_LANG.equals("en"))) {
                remoteViews.setTextViewText(R.id.tv_w_week1, getWeek(dateTime.getDayOfWeek()));
                remoteViews.setTextViewText(R.id.tv_w_week2, getWeek(dateTime.plusDays(1).getDayOfWeek()));
                remoteViews.setTextViewText(R.id.tv_w_week3, getWeek(dateTime.plusDays(2).getDayOfWeek()));
            }

            String wLocation = intent.getStringExtra(LOCATION);
            String wCond = intent.getStringExtra(WEATHER_TXT);
            String wIcon = intent.getStringExtra(WEATHER_CODE);
            String wTemp = intent.getStringExtra(TMP);
            String wTemF1 = intent.getStringExtra(TEMP_F1);
            String wTemF2 = intent.getStringExtra(TEMP_F2);
            String wTemF3 = intent.getStringExtra(TEMP_F3);
            String wIconF1 = intent.getStringExtra(WEATHER_F1);
            String wIconF2 = intent.getStringExtra(WEATHER_F2);
            String wIconF3 = intent.getStringExtra(WEATHER_F3);

            // Every id in the loop writes the same values to the cache again. The writes repeat
            // per widget but store the same data.
            if (!TextUtils.isEmpty(wLocation)) {
                remoteViews.setTextViewText(R.id.tv_w_location3, wLocation);
                SpUtils.putString(context, LOCATION, wLocation);
            }
            if (!TextUtils.isEmpty(wCond)) {
                remoteViews.setTextViewText(R.id.tv_w_weather3, wCond);
                SpUtils.putString(context, WEATHER_TXT, wCond);
            }
            if (!TextUtils.isEmpty(wIcon)) {
                remoteViews.setImageViewResource(R.id.iv_w_weather3, IconUtils.getDayIconLight(wIcon));
                SpUtils.putString(context, WEATHER_CODE, wIcon);
            }
            if (!TextUtils.isEmpty(wTemp)) {
                remoteViews.setTextViewText(R.id.tv_w_tmp3, wTemp + "°");
                SpUtils.putString(context, TMP, wTemp);
            }
            if (!TextUtils.isEmpty(wTemF1)) {
                remoteViews.setTextViewText(R.id.tv_w_f1, wTemF1);
                SpUtils.putString(context, TEMP_F1, wTemF1);
            }
            if (!TextUtils.isEmpty(wTemF2)) {
                remoteViews.setTextViewText(R.id.tv_w_f2, wTemF2);
                SpUtils.putString(context, TEMP_F2, wTemF2);
            }
            if (!TextUtils.isEmpty(wTemF3)) {
                remoteViews.setTextViewText(R.id.tv_w_f3, wTemF3);
                SpUtils.putString(context, TEMP_F3, wTemF3);
            }
            if (!TextUtils.isEmpty(wIconF1)) {
                remoteViews.setImageViewResource(R.id.iv_w_f1, IconUtils.getDayIconLight(wIconF1));
                SpUtils.putString(context, WEATHER_F1, wIconF1);
            }
            if (!TextUtils.isEmpty(wIconF2)) {
                remoteViews.setImageViewResource(R.id.iv_w_f2, IconUtils.getDayIconLight(wIconF2));
                SpUtils.putString(context, WEATHER_F2, wIconF2);
            }
            if (!TextUtils.isEmpty(wIconF3)) {
                remoteViews.setImageViewResource(R.id.iv_w_f3, IconUtils.getDayIconLight(wIconF3));
                SpUtils.putString(context, WEATHER_F3, wIconF3);
            }
            // 需要调用这个不然不会刷新
            // Partial, so the click intent set in onUpdate stays.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Maps Joda's 1 (Monday) to 7 (Sunday) onto a short name. English is used when the app setting
     * is "en", or when it is "sys" and the system language is "en". Otherwise Chinese names are
     * used. Any value outside 1 to 7 returns a single space.
     */
    private static String getWeek(int dayOfWeek) {
        String week = " ";
        if (APP_SETTING_LANG.equals("en") || (APP_SETTING_LANG.equals("sys") && SYS_LANG.equals("en"))) {
            switch (dayOfWeek) {
                case 1:
                    week = "Mon";
                    break;
                case 2:
                    week = "Tues";
                    break;
                case 3:
                    week = "Wed";
                    break;
                case 4:
                    week = "Thur";
                    break;
                case 5:
                    week = "Fri";
                    break;
                case 6:
                    week = "Sat";
                    break;
                case 7:
                    week = "Sun";
                    break;
            }
        } else {
            switch (dayOfWeek) {
                case 1:
                    week = "周一";
                    break;
                case 2:
                    week = "周二";
                    break;
                case 3:
                    week = "周三";
                    break;
                case 4:
                    week = "周四";
                    break;
                case 5:
                    week = "周五";
                    break;
                case 6:
                    week = "周六";
                    break;
                case 7:
                    week = "周日";
                    break;
            }
        }
        return week;
    }

}
