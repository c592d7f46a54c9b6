/*
 * Builds a device identifier string. It first tries the Serial field of /proc/cpuinfo, then the
 * platform ANDROID_ID when that is missing or made only of zeros, and finally an empty string.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtil {

    /**
     * 读取 /proc/cpuinfo 的 Serial，没有时用 ANDROID_ID，都没有时返回空串
     */
    public static String getCPUSerial(Context context) {
        String serial = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line that starts with "Serial" and has a colon is used, and the
                // trimmed text after the first colon becomes the value.
                if (line.startsWith("Serial") && line.contains(":")) {
                    serial = line.substring(line.indexOf(":") + 1).trim();
                    break;
                }
            }
            reader.close();
        } catch (Exception e) {
            //ignore
        }
        // An unreadable file leaves serial empty because the catch swallows the error, so it takes
        // this fallback too.
        if (TextUtils.isEmpty(serial) || serial.matches("0+")) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null ANDROID_ID is turned into "", so the caller always gets a string.
        return serial == null ? "" : serial;
    }
}
