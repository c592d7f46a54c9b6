/*
 * Drives a home-screen widget that shows a location, five temperature strings, five weather icons
 * and weekday labels for the coming days. onUpdate gives each instance a click intent that opens
 * MainActivity, records its id in the shared static idsSet, and then paints the widgets from
 * values cached in SpUtils through updateAllAppWidgets. Later broadcasts with the UPDATE_ALL
 * action reach onReceive, which runs refreshWidget over every instance of this provider. Both
 * paths write each non-empty incoming value back to SpUtils, so the next onUpdate starts from the
 * latest one. Both paths also use partial updates, so the click intent set in onUpdate is kept.
 * The handler reads mContext and appWidgetManager, and only onUpdate sets them on an instance.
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
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class WeatherWidgetProvider4 extends AppWidgetProvider {
    /**
     * Static, so the set lives as long as the process rather than one receiver instance. onUpdate
     * adds ids to it, onDeleted removes them, and updateAllAppWidgets walks it.
     */
    public static Set<Integer> idsSet = new HashSet<Integer>();
    int[] ids;
    private AppWidgetManager appWidgetManager;
    private RemoteViews views;
    /**
     * Set only in onUpdate. The handler returns early while it is still null.
     */
    private Context mContext;

    /**
     * The only Message.what value the handler acts on.
     */
    private final int TIME_REFRESH = 1000;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        mContext = context;
        this.appWidgetManager = appWidgetManager;
        this.ids = ids;
        for (int appWidgetId : ids) {
            idsSet.add(appWidgetId);
            // The widget id extra lets MainActivity tell which instance was tapped.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntent matching ignores extras but compares data. Making the data unique per
            // widget id gives each instance its own PendingIntent under the shared request code 0.
            // If all instances shared one PendingIntent, FLAG_UPDATE_CURRENT would leave each of
            // them carrying the last id's extra.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A full update that holds only the click handler. The partial update that follows
            // fills in the text and icons on top of it.
            views = new RemoteViews(context.getPackageName(), R.layout.moudel_widget4);
            views.setOnClickPendingIntent(R.id.con_widget, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);

            // Fill the widget with the last stored values (or defaults) until fresh data arrives
            Intent intent1 = new Intent(ContentUtil.UPDATE_ALL);
            // The stored location is trimmed again after the first '-' when it passes through
            // updateAllAppWidgets.
            intent1.putExtra(WidgetData.LOCATION, SpUtils.getString(context, WidgetData.LOCATION, "北京"));
            intent1.putExtra(WidgetData.TEMP_F1, SpUtils.getString(context, WidgetData.TEMP_F1, "3°/5"));
            intent1.putExtra(WidgetData.TEMP_F2, SpUtils.getString(context, WidgetData.TEMP_F2, "3°/5"));
            intent1.putExtra(WidgetData.TEMP_F3, SpUtils.getString(context, WidgetData.TEMP_F3, "3°/5"));
            intent1.putExtra(WidgetData.TEMP_F4, SpUtils.getString(context, WidgetData.TEMP_F4, "3°/5"));
            intent1.putExtra(WidgetData.TEMP_F5, SpUtils.getString(context, WidgetData.TEMP_F5, "3°/5"));
            // Weather values are codes that IconUtils.getDayIconLight turns into an icon resource.
            intent1.putExtra(WidgetData.WEATHER_F1, SpUtils.getString(context, WidgetData.WEATHER_F1, "100"));
            intent1.putExtra(WidgetData.WEATHER_F2, SpUtils.getString(context, WidgetData.WEATHER_F2, "100"));
            intent1.putExtra(WidgetData.WEATHER_F3, SpUtils.getString(context, WidgetData.WEATHER_F3, "100"));
            intent1.putExtra(WidgetData.WEATHER_F4, SpUtils.getString(context, WidgetData.WEATHER_F4, "100"));
            intent1.putExtra(WidgetData.WEATHER_F5, SpUtils.getString(context, WidgetData.WEATHER_F5, "100"));
            // The whole idsSet is repainted on each pass of the loop. For new ids {7, 9} and an
            // empty set, the first pass paints 7 and the second pass paints 7 and 9.
            updateAllAppWidgets(context, appWidgetManager, idsSet, intent1);
        }

        MyApplication.getInstance().getLocationService();

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Deleted ids stop receiving updates from updateAllAppWidgets.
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
        // Calling super first lets the standard widget broadcasts still reach onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
        // Broadcasts without an action are skipped here rather than failing on the equals call.
        if (intent.getAction() != null && intent.getAction().equals(ContentUtil.UPDATE_ALL)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WeatherWidgetProvider4.class);
            // A fresh RemoteViews holds only the actions refreshWidget adds, so the partial update
            // below changes just those views.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.moudel_widget4);
            refreshWidget(context, intent, remoteViews);
            // The ids asked for by ComponentName are every instance of this provider, whether or
            // not its id is in idsSet. The update is partial, so the click intent stays.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        }
    }

    /**
     * Same field rules as updateAllAppWidgets, applied to a single RemoteViews that the caller
     * supplies and then pushes to every instance at once.
     */
    private void refreshWidget(Context context, Intent intent, RemoteViews remoteViews) {
        Log.i("widgetData", "refreshWidget: ");
        DateTime dateTime = DateTime.now();
        // The next-day and day-after labels are set only in English. In other languages tv_w_week2
        // and tv_w_week3 keep what the layout or an earlier update put there.
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            // Joda's getDayOfWeek runs from 1 for Monday to 7 for Sunday, which is the range
            // getWeek expects. When today is Friday (5), plusDays(3) falls on Monday (1).
            remoteViews.setTextViewText(R.id.tv_w_week2, getWeek(dateTime.plusDays(1).getDayOfWeek()));
            remoteViews.setTextViewText(R.id.tv_w_week3, getWeek(dateTime.plusDays(2).getDayOfWeek()));
        }
        remoteViews.setTextViewText(R.id.tv_w_week4, getWeek(dateTime.plusDays(3).getDayOfWeek()));
        remoteViews.setTextViewText(R.id.tv_w_week5, getWeek(dateTime.plusDays(4).getDayOfWeek()));

        String downLocation = intent.getStringExtra(WidgetData.LOCATION);
        String downTemp1 = intent.getStringExtra(WidgetData.TEMP_F1);
        String downTemp2 = intent.getStringExtra(WidgetData.TEMP_F2);
        String downTemp3 = intent.getStringExtra(WidgetData.TEMP_F3);
        String downTemp4 = intent.getStringExtra(WidgetData.TEMP_F4);
        String downTemp5 = intent.getStringExtra(WidgetData.TEMP_F5);
        String downWeather1 = intent.getStringExtra(WidgetData.WEATHER_F1);
        String downWeather2 = intent.getStringExtra(WidgetData.WEATHER_F2);
        String downWeather3 = intent.getStringExtra(WidgetData.WEATHER_F3);
        String downWeather4 = intent.getStringExtra(WidgetData.WEATHER_F4);
        String downWeather5 = intent.getStringExtra(WidgetData.WEATHER_F5);

        // A null or empty extra leaves both the view and the stored value alone, and since the
        // update is partial that field keeps what it shows.
        if (!TextUtils.isEmpty(downLocation)) {
            // Only the text after the first '-' is kept, so "A-B-C" becomes "B-C". A value ending
            // in '-' becomes empty text, and that empty text is also stored.
            if (downLocation.contains("-"))
                downLocation = downLocation.substring(downLocation.indexOf("-") + 1);

            remoteViews.setTextViewText(R.id.tv_w_location, downLocation);
            SpUtils.putString(context, WidgetData.LOCATION, downLocation);
        }

        if (!TextUtils.isEmpty(downTemp1)) {
            remoteViews.setTextViewText(R.id.tv_w_f1, downTemp1);
            SpUtils.putString(context, WidgetData.TEMP_F1, downTemp1);
        }

        if (!TextUtils.isEmpty(downTemp2)) {
            remoteViews.setTextViewText(R.id.tv_w_f2, downTemp2);
            SpUtils.putString(context, WidgetData.TEMP_F2, downTemp2);
        }

        if (!TextUtils.isEmpty(downTemp3)) {
            remoteViews.setTextViewText(R.id.tv_w_f3, downTemp3);
            SpUtils.putString(context, WidgetData.TEMP_F3, downTemp3);
        }

        if (!TextUtils.isEmpty(downTemp4)) {
            remoteViews.setTextViewText(R.id.tv_w_f4, downTemp4);
            SpUtils.putString(context, WidgetData.TEMP_F4, downTemp4);
        }

        if (!TextUtils.isEmpty(downTemp5)) {
            remoteViews.setTextViewText(R.id.tv_w_f5, downTemp5);
            SpUtils.putString(context, WidgetData.TEMP_F5, downTemp5);
        }

        if (!TextUtils.isEmpty(downWeather1)) {
            // The icon is looked up from the weather code, and the raw code is what gets stored.
            remoteViews.setImageViewResource(R.id.iv_w_f1, IconUtils.getDayIconLight(downWeather1));
            SpUtils.putString(context, WidgetData.WEATHER_F1, downWeather1);
        }

        if (!TextUtils.isEmpty(downWeather2)) {
            remoteViews.setImageViewResource(R.id.iv_w_f2, IconUtils.getDayIconLight(downWeather2));
            SpUtils.putString(context, WidgetData.WEATHER_F2, downWeather2);
        }

        if (!TextUtils.isEmpty(downWeather3)) {
            remoteViews.setImageViewResource(R.id.iv_w_f3, IconUtils.getDayIconLight(downWeather3));
            SpUtils.putString(context, WidgetData.WEATHER_F3, downWeather3);
        }

        if (!TextUtils.isEmpty(downWeather4)) {
            remoteViews.setImageViewResource(R.id.iv_w_f4, IconUtils.getDayIconLight(downWeather4));
            SpUtils.putString(context, WidgetData.WEATHER_F4, downWeather4);
        }

        if (!TextUtils.isEmpty(downWeather5)) {
            remoteViews.setImageViewResource(R.id.iv_w_f5, IconUtils.getDayIconLight(downWeather5));
            SpUtils.putString(context, WidgetData.WEATHER_F5, downWeather5);
        }

    }

    /**
     * Builds a new RemoteViews for each id in the set, so each widget gets its own partial update.
     * The SpUtils writes repeat once per id with the same values. An empty set paints and stores
     * nothing.
     */
    public static void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager, Set<Integer> set, Intent intent) {
        for (int appWidgetId : set) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.moudel_widget4);
            // The date is read on each pass, so the labels follow the moment each widget is
            // painted.
            DateTime dateTime = DateTime.now();
            if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                remoteViews.setTextViewText(R.id.tv_w_week2, getWeek(dateTime.plusDays(1).getDayOfWeek()));
                remoteViews.setTextViewText(R.id.tv_w_week3, getWeek(dateTime.plusDays(2).getDayOfWeek()));
            }
            remoteViews.setTextViewText(R.id.tv_w_week4, getWeek(dateTime.plusDays(3).getDayOfWeek()));
            remoteViews.setTextViewText(R.id.tv_w_week5, getWeek(dateTime.plusDays(4).getDayOfWeek()));

            String dLocation = intent.getStringExtra(WidgetData.LOCATION);
            String dTemp1 = intent.getStringExtra(WidgetData.TEMP_F1);
            String dTemp2 = intent.getStringExtra(WidgetData.TEMP_F2);
            String dTemp3 = intent.getStringExtra(WidgetData.TEMP_F3);
            String dTemp4 = intent.getStringExtra(WidgetData.TEMP_F4);
            String dTemp5 = intent.getStringExtra(WidgetData.TEMP_F5);
            String dWeather1 = intent.getStringExtra(WidgetData.WEATHER_F1);
            String dWeather2 = intent.getStringExtra(WidgetData.WEATHER_F2);
            String dWeather3 = intent.getStringExtra(WidgetData.WEATHER_F3);
            String dWeather4 = intent.getStringExtra(WidgetData.WEATHER_F4);
            String dWeather5 = intent.getStringExtra(WidgetData.WEATHER_F5);

            // Null or empty extras are skipped, so a widget keeps the value it already shows and
            // the stored value is not overwritten.
            if (!TextUtils.isEmpty(dLocation)) {
                if (dLocation.contains("-"))
                    dLocation = dLocation.substring(dLocation.indexOf("-") + 1);

                remoteViews.setTextViewText(R.id.tv_w_location, dLocation);
                SpUtils.putString(context, WidgetData.LOCATION, dLocation);
            }

            if (!TextUtils.isEmpty(dTemp1)) {
                remoteViews.setTextViewText(R.id.tv_w_f1, dTemp1);
                SpUtils.putString(context, WidgetData.TEMP_F1, dTemp1);
            }

            if (!TextUtils.isEmpty(dTemp2)) {
                remoteViews.setTextViewText(R.id.tv_w_f2, dTemp2);
                SpUtils.putString(context, WidgetData.TEMP_F2, dTemp2);
            }

            if (!TextUtils.isEmpty(dTemp3)) {
                remoteViews.setTextViewText(R.id.tv_w_f3, dTemp3);
                SpUtils.putString(context, WidgetData.TEMP_F3, dTemp3);
            }

            if (!TextUtils.isEmpty(dTemp4)) {
                remoteViews.setTextViewText(R.id.tv_w_f4, dTemp4);
                SpUtils.putString(context, WidgetData.TEMP_F4, dTemp4);
            }

            if (!TextUtils.isEmpty(dTemp5)) {
                remoteViews.setTextViewText(R.id.tv_w_f5, dTemp5);
                SpUtils.putString(context, WidgetData.TEMP_F5, dTemp5);
            }

            if (!TextUtils.isEmpty(dWeather1)) {
                remoteViews.setImageViewResource(R.id.iv_w_f1, IconUtils.getDayIconLight(dWeather1));
                SpUtils.putString(context, WidgetData.WEATHER_F1, dWeather1);
            }

            if (!TextUtils.isEmpty(dWeather2)) {
                remoteViews.setImageViewResource(R.id.iv_w_f2, IconUtils.getDayIconLight(dWeather2));
                SpUtils.putString(context, WidgetData.WEATHER_F2, dWeather2);
            }

            if (!TextUtils.isEmpty(dWeather3)) {
                remoteViews.setImageViewResource(R.id.iv_w_f3, IconUtils.getDayIconLight(dWeather3));
                SpUtils.putString(context, WidgetData.WEATHER_F3, dWeather3);
            }

            if (!TextUtils.isEmpty(dWeather4)) {
                remoteViews.setImageViewResource(R.id.iv_w_f4, IconUtils.getDayIconLight(dWeather4));
                SpUtils.putString(context, WidgetData.WEATHER_F4, dWeather4);
            }

            if (!TextUtils.isEmpty(dWeather5)) {
                remoteViews.setImageViewResource(R.id.iv_w_f5, IconUtils.getDayIconLight(dWeather5));
                SpUtils.putString(context, WidgetData.WEATHER_F5, dWeather5);
            }
            // Partial, so the click intent set in onUpdate stays.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }


    }

    /**
     * Maps ISO day numbers 1 to 7 to a short name in English or in Chinese. Any other number
     * returns the single space it started with. The language test matches the one its callers use.
     */
    private static String getWeek(int dayOfWeek) {
        String weekStr = " ";
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            switch (dayOfWeek) {
                case 1:
                    weekStr = "Mon";
                    break;
                case 2:
                    weekStr = "Tues";
                    break;
                case 3:
                    weekStr = "Wed";
                    break;
                case 4:
                    weekStr = "Thur";
                    break;
                case 5:
                    weekStr = "Fri";
                    break;
                case 6:
                    weekStr = "Sat";
                    break;
                case 7:
                    weekStr = "Sun";
                    break;
            }
        } else {
            switch (dayOfWeek) {
                case 1:
                    weekStr = "周一";
                    break;
                case 2:
                    weekStr = "周二";
                    break;
                case 3:
                    weekStr = "周三";
                    break;
                case 4:
                    weekStr = "周四";
                    break;
                case 5:
                    weekStr = "周五";
                    break;
                case 6:
                    weekStr = "周六";
                    break;
                case 7:
                    weekStr = "周日";
                    break;
            }
        }
        return weekStr;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_REFRESH) {
                // Without onUpdate on this instance there is no context, and appWidgetManager
                // would also be unset.
                if (mContext == null) return;

                // This intent carries no extras, so updateAllAppWidgets skips every data field and
                // only the weekday labels are refreshed.
                Intent intent = new Intent(ContentUtil.UPDATE_ALL);
                updateAllAppWidgets(mContext, appWidgetManager, idsSet, intent);
            }
        }
    };
}
