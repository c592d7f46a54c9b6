/*
 * Holds one forecast entry's title and a hasAdded flag, both package-visible fields with plain
 * accessors; hasAdded starts false.
 */
package com.prilatec.weatherapp.bean;

public class SmartForecastBean {

    String forecastTitle;

    boolean hasAdded;

    public String getForecastTitle() {
        return forecastTitle;
    }

    public void setForecastTitle(String forecastTitle) {
        this.forecastTitle = forecastTitle;
    }

    public boolean isHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }
}
