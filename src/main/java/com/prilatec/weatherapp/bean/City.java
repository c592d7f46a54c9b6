/*
 * Response model for the user's city list: a status string plus entries that each pair an orderby
 * value with basic location data. BasicBean uses the same field names as the HeWeather Basic type
 * (parent_city, admin_area, cnty), so a display name can be built the same way
 * AddFavoriteAdapter.saveData builds one.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

/**
 * app_user_city/list 的返回
 */
public class City {

    private String status;
    private List<CityListBean> cityList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    public static class CityListBean {

        /**
         * Sort value; the add request sends ContentUtil.MAX_INDEX as this field in text form.
         */
        private long orderby;
        private BasicBean basic;

        public long getOrderby() {
            return orderby;
        }

        public void setOrderby(long orderby) {
            this.orderby = orderby;
        }

        public BasicBean getBasic() {
            return basic;
        }

        public void setBasic(BasicBean basic) {
            this.basic = basic;
        }

        /**
         * Location fields for one city; parent_city or admin_area may be empty, with cnty as the
         * last fallback when a name is built.
         */
        public static class BasicBean {

            private String cid;
            private String location;
            private String parent_city;
            private String admin_area;
            private String cnty;

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getParent_city() {
                return parent_city;
            }

            public void setParent_city(String parent_city) {
                this.parent_city = parent_city;
            }

            public String getAdmin_area() {
                return admin_area;
            }

            public void setAdmin_area(String admin_area) {
                this.admin_area = admin_area;
            }

            public String getCnty() {
                return cnty;
            }

            public void setCnty(String cnty) {
                this.cnty = cnty;
            }
        }
    }
}
