/*
 * Holds a list of AttentionBeanBase entries in datas, read and replaced whole by its accessors.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

public class AttentionBean {

    private List<AttentionBeanBase> datas;

    public List<AttentionBeanBase> getDatas() {
        return datas;
    }

    public void setDatas(List<AttentionBeanBase> datas) {
        this.datas = datas;
    }
}
