/*
 * Widget 2 delegates drawing and broadcast handling to WeatherWidgetProvider's static methods with
 * the moudel_widget2 layout. Its key list adds WEATHER_DETAIL, so only this provider saves the
 * day's description. showAll draws that description only for this layout.
 */
package com.prilatec.weatherapp.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;

/**
 * 小部件 2（moudel_widget2），绘制见 WeatherWidgetProvider
 */
public class WeatherWidgetProvider2 extends AppWidgetProvider {

    // 另有 LocationService 发来的当日天气描述
    private static final String[] KEYS2 = {WidgetData.LOCATION, WidgetData.TMP, WidgetData.WEATHER_CODE,
            WidgetData.WEATHER_TXT, WidgetData.WEATHER_DETAIL};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WeatherWidgetProvider.showAll(context, appWidgetManager, appWidgetIds, R.layout.moudel_widget2);
        MyApplication.getInstance().getLocationService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Passing getClass() makes receive redraw widget 2 instances only, using the extended key
        // list.
        WeatherWidgetProvider.receive(context, intent, getClass(), R.layout.moudel_widget2, KEYS2);
    }
}
