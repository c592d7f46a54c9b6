/*
 * Converts density-independent pixels to physical pixels.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 10 dp at
        // density 1.5 gives 15.
        return (int) (dipValue * scale + 0.5f);
    }
}
