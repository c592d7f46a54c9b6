/*
 * Record for one reminder as the server returns it. The string fields mirror the parameters of the
 * add request, while orderby arrives as a number and is held as long. Nothing is checked here, so
 * any field may be null when the response leaves it out.
 */
package com.prilatec.weatherapp.bean;

/**
 * 服务器保存的一条提醒，字段同 app_push/add 的参数
 */
public class PushList {

    private String id;
    private String cityId;
    private String positionStatus;
    private String triggerTime;
    private String event;
    private long orderby;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(String positionStatus) {
        this.positionStatus = positionStatus;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getOrderby() {
        return orderby;
    }

    public void setOrderby(long orderby) {
        this.orderby = orderby;
    }
}
