/*
 * Mutable record for one favourite or searched city, stored in CityBeanList under the "favorCity"
 * and "favorCityEn" keys and shown by the city adapters. cityName can hold "parent - location",
 * which the favourite list shortens when both parts match. temp and condCode stay null until
 * weather is filled in, and a null condCode shows no icon.
 */
package com.prilatec.weatherapp.bean;

/**
 * 收藏城市
 */
public class CityBean {

    private String cityName;
    private String cityId;
    private String cnty;
    private String adminArea;
    private String location;
    private String parentCity;
    private boolean favor;
    private String temp;
    private String condCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCnty() {
        return cnty;
    }

    public void setCnty(String cnty) {
        this.cnty = cnty;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParentCity() {
        return parentCity;
    }

    public void setParentCity(String parentCity) {
        this.parentCity = parentCity;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getCondCode() {
        return condCode;
    }

    public void setCondCode(String condCode) {
        this.condCode = condCode;
    }
}
