/*
 * Widget 5 follows widget 1's flow. It draws moudel_widget5 through WeatherWidgetProvider.showAll
 * and saves the same four keys through the shared KEYS array, so no detail text is stored or drawn
 * here.
 */
package com.prilatec.weatherapp.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;

/**
 * 小部件 5（moudel_widget5），绘制见 WeatherWidgetProvider
 */
public class WeatherWidgetProvider5 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WeatherWidgetProvider.showAll(context, appWidgetManager, appWidgetIds, R.layout.moudel_widget5);
        MyApplication.getInstance().getLocationService();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Reusing KEYS keeps widgets 1 and 5 saving the same fields.
        WeatherWidgetProvider.receive(context, intent, getClass(), R.layout.moudel_widget5, WeatherWidgetProvider.KEYS);
    }
}
