/*
 * Application singleton that gives other classes a static application Context and instance, and
 * sets the external storage folder for screenshots and logs at startup. It also holds references
 * to the main screen, the location service and the smart reminder screen, so other classes can
 * reach them. Each of these stays null until its owner registers through the matching setter.
 * getLocationService starts the service when none is registered but returns the current value, so
 * callers must cope with null until addLocationService has stored a reference.
 */
package com.prilatec.weatherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.prilatec.weatherapp.service.LocationService;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.FeedLogUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;
import com.prilatec.weatherapp.view.activity.MySmartAttentionActivity;

import java.io.File;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so it is null before the Application is created.
     */
    private static MyApplication instance;
    private static Context context;
    private MainActivity mainActivity;
    private LocationService locationService;
    private MySmartAttentionActivity smartActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // ContentUtil 的静态字段读取 SpUtils，必须先设置 context
        instance = this;
        context = getApplicationContext();
        //截图和日志都在外部存储的 heweather 目录
        ContentUtil.FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "heweather";
        //反馈时随截图上传的 feed.log
        FeedLogUtils.getLogger(MyApplication.class);
    }

    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void addLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    /**
     * 定位服务未运行时启动它
     */
    public LocationService getLocationService() {
        if (locationService == null) {
            // startService is asynchronous, so this call still returns null; a later call returns
            // the reference once addLocationService has stored it.
            startService(new Intent(this, LocationService.class));
        }
        return locationService;
    }

    public void addSmartActivity(MySmartAttentionActivity smartActivity) {
        this.smartActivity = smartActivity;
    }

    public MySmartAttentionActivity getSmartActivity() {
        return smartActivity;
    }
}
