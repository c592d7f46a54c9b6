/*
 * Wraps one private SharedPreferences file for all settings and caches. It offers simple string,
 * boolean and long accessors, plus objects and string lists stored as Gson JSON strings under the
 * same keys. Writes use apply, which updates the in-memory values at once and writes to disk in
 * the background, so a read straight after a put already sees the new value.
 */
package com.prilatec.weatherapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有设置和缓存都存在同一个 SharedPreferences 文件里，对象以 Gson 字符串保存。
 */
public class SpUtils {

    public static final String PREFERENCE_NAME = "weather_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives "" rather than null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    /**
     * 保存对象，传 null 时删除该项
     */
    public static void saveBean(Context context, String key, Object bean) {
        // Removing the key makes a later getBean return null for it.
        if (bean == null) {
            getSp(context).edit().remove(key).apply();
        } else {
            putString(context, key, new Gson().toJson(bean));
        }
    }

    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        // The null default tells "never stored" apart from a stored value. A stored string that is
        // not valid JSON for clazz makes Gson throw.
        String json = getString(context, key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void putStringList(Context context, String key, List<String> list) {
        putString(context, key, new Gson().toJson(list));
    }

    public static List<String> getStringList(Context context, String key) {
        String json = getString(context, key, null);
        // A missing key yields a new empty list, so callers can iterate without a null check.
        if (json == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass carries the generic List<String> type, which a plain
        // Class object cannot express.
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
