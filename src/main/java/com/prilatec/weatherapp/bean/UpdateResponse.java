/*
 * update is a plain int, so any value other than 1 or -1, including the default 0, means no new
 * version; url is only meaningful when one exists.
 */
package com.prilatec.weatherapp.bean;

/**
 * 版本更新检查的返回，update 为 1 或 -1 时有新版本
 */
public class UpdateResponse {

    private String version;
    private int update;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
