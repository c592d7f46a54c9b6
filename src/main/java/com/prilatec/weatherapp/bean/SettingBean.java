/*
 * Response model for the user's extended settings: a status and a list of string key-value pairs.
 * Readers match k against the codes in the class comment and must parse v themselves, since
 * nothing here checks types or values.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

/**
 * app_user_extend/list 的返回，k：1 字号 2 语言 3 单位 5 主题 6 跟随系统
 */
public class SettingBean {

    private String status;
    private List<ExtendListBean> extendList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ExtendListBean> getExtendList() {
        return extendList;
    }

    public void setExtendList(List<ExtendListBean> extendList) {
        this.extendList = extendList;
    }

    public static class ExtendListBean {

        private String k;
        private String v;

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}
