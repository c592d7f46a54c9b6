/*
 * Sends form POST requests through OkHttpUtils; the callback gets the response body as a string,
 * or the exception on failure.
 */
package com.prilatec.weatherapp.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 网络请求
 */
public class AppNetConfig {

    /**
     * 表单 POST，headers 目前调用方都传 null，不使用
     */
    public static void RequestPost(String url, Map<String, String> params, Map<String, String> headers, StringCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }
}
