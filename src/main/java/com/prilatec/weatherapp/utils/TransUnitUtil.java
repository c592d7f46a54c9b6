/*
 * Converts a Celsius string to a rounded Fahrenheit string after trimming it; "25" gives "77" and
 * "-3" gives 26.6, which rounds to "27". Non-numeric input throws.
 */
package com.prilatec.weatherapp.utils;

public class TransUnitUtil {

    /**
     * 摄氏度转华氏度，四舍五入取整
     */
    public static String getF(String celsius) {
        return String.valueOf(Math.round(Double.parseDouble(celsius.trim()) * 9 / 5 + 32));
    }
}
