/*
 * Wraps the reminder list returned by the server; each PushList is one saved reminder.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

/**
 * app_push/list 的返回
 */
public class PushBean {

    private List<PushList> pushList;

    public List<PushList> getPushList() {
        return pushList;
    }

    public void setPushList(List<PushList> pushList) {
        this.pushList = pushList;
    }
}
