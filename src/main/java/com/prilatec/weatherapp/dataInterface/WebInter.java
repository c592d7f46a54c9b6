/*
 * Bridge called from the map page's JavaScript. A tap is reverse-searched into a city id and
 * passed on through DataUtil. A move start is forwarded through DataUtil. A drag end only stores
 * its coordinates in shared static fields.
 */
package com.prilatec.weatherapp.dataInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prilatec.weatherapp.utils.ContentUtil;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 地图交互
 */
public class WebInter {
    private Context context;

    public WebInter(Context context) {
        this.context = context;
    }

    //点击地图
    @JavascriptInterface
    public void clickOnMap(String lon, String lat) {
        if (context != null) {
            // Searches the "lon,lat" string over Chinese and overseas places, asking for up to 3
            // results in simplified Chinese; only the first result's cid is used, with all three
            // flags false.
            HeWeather.getSearch(context, lon + "," + lat, "cn,overseas", 3, Lang.CHINESE_SIMPLIFIED, new HeWeather.OnResultSearchBeansListener() {
                @Override
                public void onSuccess(Search search) {
                    if (Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {
                        DataUtil.getData(search.getBasic().get(0).getCid(),false, false, false);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    //开始移动
    @JavascriptInterface
    public void moveMap() {
        DataUtil.moveMap();
    }

    //移动结束
    @JavascriptInterface
    public void dragEnd(String lon, String lat) {
        // Only records the last drag position; no data is requested here.
        ContentUtil.DRAG_LON = lon;
        ContentUtil.DRAG_LAT = lat;
    }
}
