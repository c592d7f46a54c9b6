/*
 * Loads native-lib when the class initializes and declares two native string methods.
 */
package com.prilatec.weatherapp.utils;

public class NDKTools {
    static {
        System.loadLibrary("native-lib");
    }

    public native static String getKey();

    public native static String getUserName();
}
