/*
 * Runs in the background to get one Baidu location fix, turn it into a HeWeather city, and push
 * the city name and weather to five widget providers through explicit UPDATE_ALL broadcasts. Each
 * fix the listener receives schedules the next one 600 seconds later on the handler, and the
 * runnable rebuilds the location client, so the cycle continues until onDestroy. Coordinates, city
 * id and city name are written into static ContentUtil fields that other code shares. A successful
 * city lookup broadcasts the name first and then calls sendData. sendData starts a weather request
 * and a separate POST that answer independently, so widgets may get weather and detail text in
 * either order.
 */
package com.prilatec.weatherapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider2;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider3;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider4;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider5;
import com.prilatec.weatherapp.widget.WidgetData;
import com.zhy.http.okhttp.callback.StringCallback;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which for
     * a Service is the main thread, so the runnable rebuilds the client there as the SDK comment
     * below requires.
     */
    private Handler handler = new Handler();

    /**
     * Each run stops the last LocationClient and builds a fresh one for one more single fix,
     * which continues the 10-minute cycle.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initLocationOption();
        }
    };

    /**
     * Returns null, so clients cannot bind and the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Asks for the first fix at once; every later fix comes from the runnable.
        initLocationOption();
        // Registers this instance with the application; onDestroy passes null to clear it.
        MyApplication.getInstance().addLocationService(this);
        Log.i("service", "LocationService: ");
    }

    /**
     * Replaced on every cycle and only the newest one is kept, so the stop calls in
     * initLocationOption and onDestroy act on the latest client.
     */
    private LocationClient mLocClient;

    /**
     * One listener object is shared by every client, because initLocationOption registers it on
     * each new LocationClient.
     */
    BDAbstractLocationListener myLocationListener = new BDAbstractLocationListener() {
        @SuppressLint("InflateParams")
        @Override
        public void onReceiveLocation(BDLocation location) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // When the latitude equals Double.MIN_VALUE the previous NOW_LAT and NOW_LON stay, and
            // the search below uses them. The 600 × 1000 = 600000 ms (10 minute) reschedule that
            // follows runs whatever the fix was.
            if (latitude != Double.MIN_VALUE) {
                ContentUtil.NOW_LAT = String.valueOf(latitude);
                ContentUtil.NOW_LON = String.valueOf(longitude);
            }

            //循环发送扫描
            handler.postDelayed(runnable, 600 * 1000);

            // English only when the app setting is "sys" and the system language is "en"; any
            // other mix gives simplified Chinese.
            Lang lang = Lang.CHINESE_SIMPLIFIED;
            if (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                lang = Lang.ENGLISH;
            }
            // The query puts longitude first, so latitude 39.9 and longitude 116.4 become
            // "116.4,39.9". It searches "cn,overseas" for up to 3 matches.
            HeWeather.getSearch(getApplicationContext(), ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT, "cn,overseas", 3, lang, new HeWeather.OnResultSearchBeansListener() {
                @Override
                public void onSuccess(Search dataObject) {
                    Log.i("sky", "location service: " + new Gson().toJson(dataObject));
                    // Only an OK status, matched ignoring case, goes on. Otherwise no widget is
                    // updated and no weather is fetched, though the next cycle is already
                    // scheduled.
                    if (Code.OK.getCode().equalsIgnoreCase(dataObject.getStatus()) && !dataObject.getStatus().equals("unknown city") && !dataObject.getStatus().equals("noData")) {
                        // Uses only the first of the returned matches.
                        Basic basic = dataObject.getBasic().get(0);
                        ContentUtil.NOW_CITY_ID = basic.getCid();
                        // The prefix is the first non-empty value from parent city, then admin
                        // area, then country.
                        String namePrefix = basic.getParent_city();
                        if (TextUtils.isEmpty(namePrefix)) {
                            namePrefix = basic.getAdmin_area();
                        }
                        if (TextUtils.isEmpty(namePrefix)) {
                            namePrefix = basic.getCnty();
                        }
                        // For parent "Beijing" and location "Haidian" the name is
                        // "Beijing-Haidian"; with an empty location it is just "Beijing".
                        if (!TextUtils.isEmpty(basic.getLocation())) {
                            ContentUtil.NOW_CITY_NAME = namePrefix + "-" + basic.getLocation();
                        } else {
                            ContentUtil.NOW_CITY_NAME = namePrefix;
                        }

                        // Setting the provider class makes each intent explicit, so only that
                        // provider gets it.
                        Intent widget1Intent = new Intent(getApplicationContext(), WeatherWidgetProvider.class);
                        widget1Intent.setAction(ContentUtil.UPDATE_ALL);
                        widget1Intent.putExtra(WidgetData.LOCATION, ContentUtil.NOW_CITY_NAME);
                        sendBroadcast(widget1Intent);

                        Intent widget2Intent = new Intent(getApplicationContext(), WeatherWidgetProvider2.class);
                        widget2Intent.setAction(ContentUtil.UPDATE_ALL);
                        widget2Intent.putExtra(WidgetData.LOCATION, ContentUtil.NOW_CITY_NAME);
                        sendBroadcast(widget2Intent);

                        Intent widget3Intent = new Intent(getApplicationContext(), WeatherWidgetProvider3.class);
                        widget3Intent.setAction(ContentUtil.UPDATE_ALL);
                        widget3Intent.putExtra(WidgetData.LOCATION, ContentUtil.NOW_CITY_NAME);
                        sendBroadcast(widget3Intent);

                        Intent widget4Intent = new Intent(getApplicationContext(), WeatherWidgetProvider4.class);
                        widget4Intent.setAction(ContentUtil.UPDATE_ALL);
                        // Widget 4 gets the bare location, such as "Haidian", or the prefix when
                        // the location is empty, not the joined name.
                        if (!TextUtils.isEmpty(basic.getLocation())) {
                            widget4Intent.putExtra(WidgetData.LOCATION, basic.getLocation());
                        } else {
                            widget4Intent.putExtra(WidgetData.LOCATION, namePrefix);
                        }
                        sendBroadcast(widget4Intent);

                        Intent widget5Intent = new Intent(getApplicationContext(), WeatherWidgetProvider5.class);
                        widget5Intent.setAction(ContentUtil.UPDATE_ALL);
                        widget5Intent.putExtra(WidgetData.LOCATION, ContentUtil.NOW_CITY_NAME);
                        sendBroadcast(widget5Intent);

                        // Fetches weather for the same city id only after the name has been
                        // broadcast.
                        sendData(basic.getCid());
                    }
                }

                // A failed search is ignored: no broadcast, while the cycle already scheduled
                // still runs.
                @Override
                public void onError(Throwable throwable) {

                }
            });


        }
    };

    /**
     * Builds a client for one high-accuracy bd09ll fix and starts it. The listener's reply posts
     * the runnable, which calls back here, so each client gives one step of the loop.
     */
    private void initLocationOption() {
        //先停掉上一个客户端
        if (mLocClient != null) {
            mLocClient.stop();
        }
        //定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
        mLocClient = new LocationClient(getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locOption = new LocationClientOption();

        //注册监听函数
        mLocClient.registerLocationListener(myLocationListener);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        locOption.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        locOption.setScanSpan(0);

        // Options are applied before start so the first request uses them.
        mLocClient.setLocOption(locOption);
        mLocClient.start();
    }

    @Override
    public void onDestroy() {
        // 停止循环定位；清掉应用里的引用，之后 getLocationService() 会重新启动服务
        handler.removeCallbacks(runnable);
        // Stops only the newest client; older ones were stopped as each was replaced.
        mLocClient.stop();
        MyApplication.getInstance().addLocationService(null);
        super.onDestroy();
    }

    /**
     * Starts two separate asynchronous requests for the city, a HeWeather weather query and a POST
     * for detail text, and each broadcasts its own result.
     */
    private void sendData(String cityId) {

        Lang lang = Lang.CHINESE_SIMPLIFIED;
        if (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
            lang = Lang.ENGLISH;
        }

        // Asks for metric units in the same language rule as the city search.
        HeWeather.getWeather(getApplicationContext(), cityId, lang, Unit.METRIC, new HeWeather.OnResultWeatherDataListBeansListener() {
            @Override
            public void onSuccess(Weather dataObject) {
                // A non-OK status sends nothing to any widget.
                if (Code.OK.getCode().equalsIgnoreCase(dataObject.getStatus())) {
                    Log.i("widget", "onSuccess: " + new Gson().toJson(dataObject));
                    NowBase now = dataObject.getNow();

                    Intent widget1Intent = new Intent(getApplicationContext(), WeatherWidgetProvider.class);
                    widget1Intent.setAction(ContentUtil.UPDATE_ALL);
                    widget1Intent.putExtra(WidgetData.TMP, now.getTmp());
                    widget1Intent.putExtra(WidgetData.WEATHER_CODE, now.getCond_code());
                    widget1Intent.putExtra(WidgetData.WEATHER_TXT, now.getCond_txt());

                    Intent widget2Intent = new Intent(getApplicationContext(), WeatherWidgetProvider2.class);
                    widget2Intent.setAction(ContentUtil.UPDATE_ALL);
                    widget2Intent.putExtra(WidgetData.TMP, now.getTmp());
                    widget2Intent.putExtra(WidgetData.WEATHER_CODE, now.getCond_code());
                    widget2Intent.putExtra(WidgetData.WEATHER_TXT, now.getCond_txt());


                    // Reads five daily entries, index 0 through 4, and needs at least five in the
                    // list; entry 0 becomes F1.
                    List<ForecastBase> dailyForecasts = dataObject.getDaily_forecast();
                    String weather_f1 = dailyForecasts.get(0).getCond_code_d();
                    String weather_f2 = dailyForecasts.get(1).getCond_code_d();
                    String weather_f3 = dailyForecasts.get(2).getCond_code_d();
                    String weather_f4 = dailyForecasts.get(3).getCond_code_d();
                    String weather_f5 = dailyForecasts.get(4).getCond_code_d();

                    // Each range is min then max, so min 3 and max 12 give "3°/12°".
                    String tmp_f1 = dailyForecasts.get(0).getTmp_min() + "°/" + dailyForecasts.get(0).getTmp_max() + "°";
                    String tmp_f2 = dailyForecasts.get(1).getTmp_min() + "°/" + dailyForecasts.get(1).getTmp_max() + "°";
                    String tmp_f3 = dailyForecasts.get(2).getTmp_min() + "°/" + dailyForecasts.get(2).getTmp_max() + "°";
                    String tmp_f4 = dailyForecasts.get(3).getTmp_min() + "°/" + dailyForecasts.get(3).getTmp_max() + "°";
                    String tmp_f5 = dailyForecasts.get(4).getTmp_min() + "°/" + dailyForecasts.get(4).getTmp_max() + "°";

                    // Widget 3 gets the current conditions plus three days, widget 4 gets five
                    // days without current conditions, and widgets 1, 2 and 5 get current
                    // conditions only.
                    Intent widget3Intent = new Intent(getApplicationContext(), WeatherWidgetProvider3.class);
                    widget3Intent.setAction(ContentUtil.UPDATE_ALL);
                    widget3Intent.putExtra(WidgetData.TMP, now.getTmp());
                    widget3Intent.putExtra(WidgetData.WEATHER_CODE, now.getCond_code());
                    widget3Intent.putExtra(WidgetData.WEATHER_TXT, now.getCond_txt());
                    widget3Intent.putExtra(WidgetData.WEATHER_F1, weather_f1);
                    widget3Intent.putExtra(WidgetData.WEATHER_F2, weather_f2);
                    widget3Intent.putExtra(WidgetData.WEATHER_F3, weather_f3);
                    widget3Intent.putExtra(WidgetData.TEMP_F1, tmp_f1);
                    widget3Intent.putExtra(WidgetData.TEMP_F2, tmp_f2);
                    widget3Intent.putExtra(WidgetData.TEMP_F3, tmp_f3);

                    Intent widget4Intent = new Intent(getApplicationContext(), WeatherWidgetProvider4.class);
                    widget4Intent.setAction(ContentUtil.UPDATE_ALL);
                    widget4Intent.putExtra(WidgetData.WEATHER_F1, weather_f1);
                    widget4Intent.putExtra(WidgetData.WEATHER_F2, weather_f2);
                    widget4Intent.putExtra(WidgetData.WEATHER_F3, weather_f3);
                    widget4Intent.putExtra(WidgetData.WEATHER_F4, weather_f4);
                    widget4Intent.putExtra(WidgetData.WEATHER_F5, weather_f5);
                    widget4Intent.putExtra(WidgetData.TEMP_F1, tmp_f1);
                    widget4Intent.putExtra(WidgetData.TEMP_F2, tmp_f2);
                    widget4Intent.putExtra(WidgetData.TEMP_F3, tmp_f3);
                    widget4Intent.putExtra(WidgetData.TEMP_F4, tmp_f4);
                    widget4Intent.putExtra(WidgetData.TEMP_F5, tmp_f5);

                    Intent widget5Intent = new Intent(getApplicationContext(), WeatherWidgetProvider5.class);
                    widget5Intent.setAction(ContentUtil.UPDATE_ALL);
                    widget5Intent.putExtra(WidgetData.TMP, now.getTmp());
                    widget5Intent.putExtra(WidgetData.WEATHER_CODE, now.getCond_code());
                    widget5Intent.putExtra(WidgetData.WEATHER_TXT, now.getCond_txt());
                    // All five are sent together only after every extra has been filled in.
                    sendBroadcast(widget1Intent);
                    sendBroadcast(widget2Intent);
                    sendBroadcast(widget3Intent);
                    sendBroadcast(widget4Intent);
                    sendBroadcast(widget5Intent);
                }
            }

            // A failed weather request is ignored and leaves the widgets as they were.
            @Override
            public void onError(Throwable throwable) {

            }
        });

        // Language follows the same rule as Lang: "en" only for the "sys" setting with an English
        // system, "zh" otherwise.
        HashMap<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        if (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
            params.put("language", "en");
        } else {
            params.put("language", "zh");
        }
        // Posts the city id and language; the reply reaches only widget 2 as detail text.
        AppNetConfig.RequestPost("https://hfapp-service.example/v2.0/app/survey/index", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure is only logged; widget 2 keeps its old detail.
                Log.i("widget", "onError: ");
            }

            @Override
            public void onResponse(String s, int i) {
                // Malformed JSON is caught and nothing is broadcast.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString returns an empty string when "msg" is absent, so widget 2 may get
                    // an empty detail.
                    String weatherDetail = jsonObject.optString("msg");
                    Intent intent = new Intent(getApplicationContext(), WeatherWidgetProvider2.class);
                    intent.setAction(ContentUtil.UPDATE_ALL);
                    intent.putExtra(WidgetData.WEATHER_DETAIL, weatherDetail);
                    sendBroadcast(intent);
                } catch (JSONException e) {
                    //ignore
                }
            }
        });

    }
}
