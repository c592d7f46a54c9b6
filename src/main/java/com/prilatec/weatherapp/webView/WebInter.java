/*
 * Object that the map page in a WebView calls from JavaScript. clickOnMap turns a tapped
 * longitude/latitude into a location search and loads data for the first match. moveMap passes
 * straight through to DataUtil.
 */
package com.prilatec.weatherapp.webView;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.prilatec.weatherapp.dataInterface.DataUtil;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

public class WebInter {
    private Context context;

    public WebInter(Context context) {
        this.context=context;
    }

    @JavascriptInterface
    public void clickOnMap(String lon,String lat){
        // The query joins the two strings as "lon,lat", for example "116.4,39.9". It searches
        // China and overseas for up to 3 results in simplified Chinese.
        HeWeather.getSearch(context, lon + "," + lat, "cn,overseas", 3, Lang.CHINESE_SIMPLIFIED, new HeWeather.OnResultSearchBeansListener() {
            @Override
            public void onSuccess(Search search) {
                if (Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {//数据请求成功
                    // Only the first result is used. A status other than OK leaves the current
                    // data unchanged.
                    DataUtil.getData(search.getBasic().get(0).getCid(),false, false, false);//更新数据和地图
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }


        });
    }

    @JavascriptInterface
    public void moveMap(){
        DataUtil.moveMap();
    }

}
