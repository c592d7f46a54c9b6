/*
 * Two small helpers: one reads the configuration's screen-size bits to tell tablets from phones,
 * the other turns a temperature value of unknown type into a short.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.content.res.Configuration;

public class CactusUtil {

    /**
     * 屏幕尺寸为 large 及以上时认为是平板
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits, and the size constants rise with screen size, so both
        // LARGE and XLARGE pass.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Long 或数字字符串转 short（温度）
     */
    public static short object2Short(Object object) {
        if (object instanceof Number) {
            return ((Number) object).shortValue();
        }
        // Values that are not Numbers go through their string form and are rounded, so "23.6"
        // gives 24; a non-numeric string throws NumberFormatException.
        return (short) Math.round(Double.parseDouble(String.valueOf(object).trim()));
    }
}
