/*
 * Maps weather condition codes and wind-direction text to drawable ids. Each lookup yields a
 * two-element array holding the light drawable at index 0 and the dark one at index 1, and the
 * public getters pick one index. Condition codes are parsed to int and sorted into icon groups by
 * range, and a night flag switches the sun and cloud icons. Wind text in Chinese or English is
 * reduced to compass letters, then mapped to one of eight arrows, a rotating icon or a
 * no-direction icon.
 */
package com.prilatec.weatherapp.utils;

import com.prilatec.weatherapp.R;

import java.util.Locale;

/**
 * 天气状况代码、风向转图标
 */
public class IconUtils {

    // 下标：0 浅色主题，1 深色主题
    private static final int[] SUNNY = {R.drawable.ic_w_sunny_light, R.drawable.ic_w_sunny_dark};
    /**
     * Every icon pair below keeps the same order as SUNNY: the light drawable first, then the dark
     * one.
     */
    private static final int[] MOON = {R.drawable.ic_w_moon_light, R.drawable.ic_w_moon_dark};
    private static final int[] CLOUDY = {R.drawable.ic_w_cloudy_light, R.drawable.ic_w_cloudy_dark};
    private static final int[] CLOUDY_NIGHT = {R.drawable.ic_w_cloudy_night_light, R.drawable.ic_w_cloudy_night_dark};
    private static final int[] OVERCAST = {R.drawable.ic_w_overcast_light, R.drawable.ic_w_overcast_dark};
    private static final int[] RAIN = {R.drawable.ic_w_rain_light, R.drawable.ic_w_rain_dark};
    private static final int[] THUNDER = {R.drawable.ic_w_thunder_light, R.drawable.ic_w_thunder_dark};
    private static final int[] SNOW = {R.drawable.ic_w_snow_light, R.drawable.ic_w_snow_dark};
    private static final int[] FOG = {R.drawable.ic_w_fog_light, R.drawable.ic_w_fog_dark};
    private static final int[] HAZE = {R.drawable.ic_w_haze_light, R.drawable.ic_w_haze_dark};
    private static final int[] UNKNOWN = {R.drawable.ic_w_unknown_light, R.drawable.ic_w_unknown_dark};

    /**
     * The day getters pass night=false, but codes 150 to 153 still resolve to the moon and
     * night-cloud icons.
     */
    public static int getDayIconLight(String code) {
        return getWeatherIcon(code, false)[0];
    }

    public static int getDayIconDark(String code) {
        return getWeatherIcon(code, false)[1];
    }

    public static int getNightIconLight(String code) {
        return getWeatherIcon(code, true)[0];
    }

    public static int getNightIconDark(String code) {
        return getWeatherIcon(code, true)[1];
    }

    /**
     * The night flag only affects codes 100 to 103. For example, "101" gives CLOUDY by day and
     * CLOUDY_NIGHT by night, while "151" gives CLOUDY_NIGHT either way.
     */
    private static int[] getWeatherIcon(String code, boolean night) {
        int c;
        try {
            // A null code throws inside the try, and so does an empty or non-numeric string; the
            // catch turns all of these into UNKNOWN.
            c = Integer.parseInt(code.trim());
        } catch (Exception e) {
            return UNKNOWN;
        }
        if (c == 100 || c == 150) {
            return night || c == 150 ? MOON : SUNNY;
        } else if ((c >= 101 && c <= 103) || (c >= 151 && c <= 153)) {
            return night || c > 150 ? CLOUDY_NIGHT : CLOUDY;
        } else if (c == 104 || c == 154) {
            return OVERCAST;
        } else if (c >= 302 && c <= 304) {
            return THUNDER;
        } else if (c >= 300 && c < 400) {
            return RAIN;
        } else if (c >= 400 && c < 500) {
            return SNOW;
        } else if (c == 500 || c == 501 || c == 509 || c == 510 || c == 514 || c == 515) {
            return FOG;
        } else if (c >= 502 && c < 600) {
            // 霾、沙尘
            return HAZE;
        }
        return UNKNOWN;
    }

    public static int getWindIcon(String windDir) {
        return getWind(windDir)[0];
    }

    public static int getWindIconDark(String windDir) {
        return getWind(windDir)[1];
    }

    /**
     * 中文（北风、东北风…无持续风向、旋转风）或英文（N、NE、North、Northeast…）风向，
     * 箭头指向风吹去的方向
     */
    private static int[] getWind(String windDir) {
        // Locale.ROOT keeps lowercasing the same on every device locale. A null direction becomes
        // "", which ends at the no-direction icon.
        String dir = windDir == null ? "" : windDir.toLowerCase(Locale.ROOT);
        // The rotating case is tested before normalising, because the words removed below would
        // leave letters that are not compass letters.
        if (dir.contains("旋转") || dir.contains("whirl") || dir.contains("rotat")) {
            return new int[]{R.drawable.ic_wind_rotate_light, R.drawable.ic_wind_rotate_dark};
        }
        // "wind" is removed before "west" is replaced, and whole words are replaced before single
        // letters are checked. For example, "Northwest wind" becomes "nw" and "东北风" becomes "en".
        // Spaces, hyphens and underscores are dropped last, so "North-East" becomes "ne".
        dir = dir.replace("风", "").replace("wind", "")
                .replace("north", "n").replace("south", "s").replace("east", "e").replace("west", "w")
                .replace("北", "n").replace("南", "s").replace("东", "e").replace("西", "w")
                .replaceAll("[\\s\\-_]", "");
        // Anything that is not one to three compass letters after normalising gets the
        // no-direction icon. "无持续风向" is one such case, since it still has other characters after
        // "风" is removed.
        if (!dir.matches("[nsew]{1,3}")) {
            return new int[]{R.drawable.ic_wind_none_light, R.drawable.ic_wind_none_dark};
        }
        // 东北风写作 "en"，统一成南北在前
        String ns = dir.contains("n") ? "n" : dir.contains("s") ? "s" : "";
        String ew = dir.contains("e") ? "e" : dir.contains("w") ? "w" : "";
        switch (ns + ew) {
            case "n":
                return new int[]{R.drawable.ic_wind_n_light, R.drawable.ic_wind_n_dark};
            case "ne":
                return new int[]{R.drawable.ic_wind_ne_light, R.drawable.ic_wind_ne_dark};
            case "e":
                return new int[]{R.drawable.ic_wind_e_light, R.drawable.ic_wind_e_dark};
            case "se":
                return new int[]{R.drawable.ic_wind_se_light, R.drawable.ic_wind_se_dark};
            case "s":
                return new int[]{R.drawable.ic_wind_s_light, R.drawable.ic_wind_s_dark};
            case "sw":
                return new int[]{R.drawable.ic_wind_sw_light, R.drawable.ic_wind_sw_dark};
            case "w":
                return new int[]{R.drawable.ic_wind_w_light, R.drawable.ic_wind_w_dark};
            // The regex guarantees at least one letter, so the only combination left for the
            // default branch is "nw".
            default:
                return new int[]{R.drawable.ic_wind_nw_light, R.drawable.ic_wind_nw_dark};
        }
    }
}
