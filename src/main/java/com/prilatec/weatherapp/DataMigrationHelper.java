/*
 * Reads the legacy app's SharedPreferences through SpUtils and repackages them for the Flutter
 * side. Favourites go out as the raw stored string, and the user and the preferences go out as
 * JSON strings built with Gson. whetherMigrationRequired checks for a stored login token to decide
 * whether there is anything to move, and deleteCache wipes the preferences file afterwards. Every
 * reader goes through MyApplication.getContext(), so the application context must exist before any
 * call. Once deleteCache has committed, whetherMigrationRequired returns false, so the migration
 * is not repeated.
 */
package com.prilatec.weatherapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.prilatec.weatherapp.utils.SpUtils;

public class DataMigrationHelper {
    public static String getFavarites() {
        // Returns the stored favourites string unchanged, or an empty string when the key was
        // never written.
        return SpUtils.getString(MyApplication.getContext(), "favorCity", "");
    }

    public static String getUser() {
        // Absent keys are read as null rather than given a default.
        String strUToken = SpUtils.getString(MyApplication.getContext(),"uToken", null);
        String strADFA = SpUtils.getString(MyApplication.getContext(),"ADFA", null);
        String unionId = SpUtils.getString(MyApplication.getContext(),"unionId", null);
        String strUserName = SpUtils.getString(MyApplication.getContext(),"userName", null);
        String iconUrl = SpUtils.getString(MyApplication.getContext(),"iconUrl", null);
        Gson gson = new Gson();
        Map<String, Object> user = new HashMap<>();
        user.put("token", strUToken);
        user.put("adfa", strADFA);
        user.put("unionId", unionId);
        user.put("userName", strUserName);
        user.put("avatar", iconUrl);
        // The type field is the constant 0 for every migrated user.
        user.put("type", 0);
        return gson.toJson(user);
    }

    public static String getPreferences() {
        // Each default matches the first branch of its mapping below, so a missing key becomes the
        // Flutter default; for example, with no lang key the value reads as sys and is sent as
        // system.
        String lang = SpUtils.getString(MyApplication.getContext(),"lang", "sys");
        String unit = SpUtils.getString(MyApplication.getContext(),"unit", "摄氏度");
        String shake = SpUtils.getString(MyApplication.getContext(),"shake", "开");
        String size = SpUtils.getString(MyApplication.getContext(),"size", "中");
        String theme = SpUtils.getString(MyApplication.getContext(),"theme", "浅色");
        String cover_type = SpUtils.getString(MyApplication.getContext(),"cover_type", "tmp");
        boolean wind_open = SpUtils.getBoolean(MyApplication.getContext(),"wind_open", true);
        boolean wave_open = SpUtils.getBoolean(MyApplication.getContext(),"wave_open", true);

        // Translate the legacy stored values into the keys the Flutter side expects
        Map<String, Object> keyData = new HashMap<>();
        keyData.put("lang", lang.equals("sys") ? "system" : lang);
        // Any stored unit other than the default literal, including an unexpected one, becomes i.
        keyData.put("unit", unit.equals("摄氏度") ? "m" : "i");
        keyData.put("shake", shake.equals("开"));
        keyData.put("theme", theme.equals("浅色") ? "light" : "dark");
        // Only the two compared literals map to small or medium; every other size value falls
        // through to large.
        keyData.put("font", size.equals("小") ? "small" : (size.equals("中") ? "medium" : "large"));
        // cover_type is passed through unchanged under the new key overlay.
        keyData.put("overlay", cover_type);
        keyData.put("wind_open", wind_open);
        keyData.put("wave_open", wave_open);

        Gson gson = new Gson();

        return gson.toJson(keyData);
    }

    public static boolean deleteCache() {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(SpUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded, so the Flutter
        // caller gets the outcome directly.
        return preferences.edit().clear().commit();
    }

    public static boolean deleteSpfFile(Context context, String packageName, String spfName) {
        try {
            // The path is built as shared_prefs/<name>.xml under the application's data directory,
            // which is where Android keeps preference files.
            File dataDir = new File(MyApplication.getContext().getApplicationInfo().dataDir);
            File prefsDir = new File(dataDir, "shared_prefs");
            File spfFile = new File(prefsDir, spfName + ".xml");
            if (spfFile.exists()) {
                spfFile.delete();
                Log.d("DeleteFile", "Deleted spf file: " + spfFile.getName());
            }

            // The .xml.bak backup is removed as well, because Android restores a preferences file
            // from it when it is present.
            File bakspfFile = new File(prefsDir, spfName + ".xml.bak");
            if (bakspfFile.exists()) {
                bakspfFile.delete();
            }

            // Returns true whenever no exception is thrown, regardless of what delete() reported.
            return true;
        } catch (Exception e) {
            Log.e("DeleteFile", "Failed to delete spf file", e);
            return false;
        }
    }

    public static boolean whetherMigrationRequired() {
        try {
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(SpUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
            // A stored uToken is the only signal that legacy data exists, and any exception is
            // reported as no migration needed.
            return preferences.contains("uToken");

        } catch (Exception e) {
            return false;
        }
    }

}
