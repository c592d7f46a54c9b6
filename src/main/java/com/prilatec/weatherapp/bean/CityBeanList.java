/*
 * Wraps a list of CityBean so SpUtils can save and read it as one object; cityBeans can be null
 * when read back.
 */
package com.prilatec.weatherapp.bean;

import java.util.List;

public class CityBeanList {

    private List<CityBean> cityBeans;

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }

    public void setCityBeans(List<CityBean> cityBeans) {
        this.cityBeans = cityBeans;
    }
}
