/*
 * Each constant serves both as an extra name in the UPDATE_ALL broadcast and as an SpUtils
 * preference name. This lets receive copy an extra straight into storage and showAll read it back
 * under the same key.
 */
package com.prilatec.weatherapp.widget;

/**
 * 小部件数据的键，既是广播 extra 的键，也是 SpUtils 的键
 */
public class WidgetData {
    /**
     * Changing a value would leave earlier saved data under the old preference name.
     */
    public static final String LOCATION = "widget_location";
    public static final String TMP = "widget_tmp";
    public static final String WEATHER_CODE = "widget_weather_code";
    public static final String WEATHER_TXT = "widget_weather_txt";
    public static final String WEATHER_DETAIL = "widget_weather_detail";
    public static final String WEATHER_F1 = "widget_weather_f1";
    public static final String WEATHER_F2 = "widget_weather_f2";
    public static final String WEATHER_F3 = "widget_weather_f3";
    public static final String WEATHER_F4 = "widget_weather_f4";
    public static final String WEATHER_F5 = "widget_weather_f5";
    public static final String TEMP_F1 = "widget_temp_f1";
    public static final String TEMP_F2 = "widget_temp_f2";
    public static final String TEMP_F3 = "widget_temp_f3";
    public static final String TEMP_F4 = "widget_temp_f4";
    public static final String TEMP_F5 = "widget_temp_f5";
}
