/*
 * Serializable record for one smart reminder entry, kept in the saved reminder list and read by
 * the reminder screens. It carries display fields (place, time, reminder kind, title), the city id
 * and the dataIsTrue and nowCity flags. deleteId is the id sent when the reminder is deleted; when
 * it is empty, deleting sends no request.
 */
package com.prilatec.weatherapp.bean;

import java.io.Serializable;

/**
 * 一条智慧提醒；type 为 "0" 是提醒，其他为添加卡片
 */
public class AttentionBeanBase implements Serializable {

    private String type;
    private String place;
    private String time;
    private String attentionType;
    private boolean dataIsTrue;
    private String title;
    /**
     * Sent as "id" to the delete request in AddedAttentionAdapter.
     */
    private String deleteId;
    private String cid;
    private boolean nowCity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(String attentionType) {
        this.attentionType = attentionType;
    }

    public boolean getDataIsTrue() {
        return dataIsTrue;
    }

    public void setDataIsTrue(boolean dataIsTrue) {
        this.dataIsTrue = dataIsTrue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isNowCity() {
        return nowCity;
    }

    public void setNowCity(boolean nowCity) {
        this.nowCity = nowCity;
    }
}
