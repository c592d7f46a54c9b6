/*
 * Checks DataMigrationHelper against values written through SpUtils. With nothing stored, no
 * migration is needed; a stored token alone requires one. Legacy Chinese-labelled settings map
 * into the preferences JSON, and user and favourites carry over. deleteCache returns the store to
 * its empty answers. JSON is compared as parsed maps, so key order doesn't matter.
 */
package com.prilatec.weatherapp;

import com.google.gson.Gson;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.*;

public class DataMigrationHelperTest extends AppTestBase {

    /**
     * Gson parses numbers as Double on both sides, so {"type":0} compares equal either way.
     */
    private static Map<?, ?> json(String s) {
        return new Gson().fromJson(s, Map.class);
    }

    /**
     * Takes alternating key and value pairs. An odd count runs past the array end.
     */
    private void put(String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            SpUtils.putString(app, kv[i], kv[i + 1]);
        }
    }

    /**
     * wave_open is always expected as true. Map.of rejects null values, so every argument must be
     * set.
     */
    private static String prefs(String lang, String unit, boolean shake, String theme, String font, String overlay, boolean wind) {
        return new Gson().toJson(Map.of("lang", lang, "unit", unit, "shake", shake, "theme", theme, "font", font,
                "overlay", overlay, "wind_open", wind, "wave_open", true));
    }

    // Nothing stored needs no migration; a signed-out device (token, no user) does; the legacy values map
    @Test
    public void legacyPreferencesMapToTheirNewForms() {
        assertFalse(DataMigrationHelper.whetherMigrationRequired());
        assertEquals(json("{\"type\":0}"), json(DataMigrationHelper.getUser()));
        assertEquals("", DataMigrationHelper.getFavarites());
        // An empty unionId still appears in the user JSON as "".
        put("uToken", "tok1", "ADFA", "adfa1", "unionId", "");
        assertTrue(DataMigrationHelper.whetherMigrationRequired());
        assertEquals(json("{\"token\":\"tok1\",\"adfa\":\"adfa1\",\"unionId\":\"\",\"type\":0}"), json(DataMigrationHelper.getUser()));
        // Only user keys are stored, so the defaults show: system, m, shake on, light, medium,
        // overlay tmp, wind on.
        assertEquals(json(prefs("system", "m", true, "light", "medium", "tmp", true)), json(DataMigrationHelper.getPreferences()));
        // each legacy value maps to its new form; a signed-in user and favourites carry over; cleanOldCache ends it
        String favourites = "{\"cityBeans\":[{\"cityName\":\"上海 - 上海\",\"cityId\":\"CN101020100\",\"favor\":true}]}";
        // 华氏度 maps to "i", 关 to false, 大 to large and 深色 to dark. cover_type passes through as
        // overlay "rh".
        put("lang", "en", "unit", "华氏度", "shake", "关", "size", "大", "theme", "深色", "cover_type", "rh", "uToken", "tok9",
                "ADFA", "adfa9", "unionId", "wx-9", "userName", "小明", "iconUrl", "http://img/9.png", "favorCity", favourites);
        // wind_open is stored as a boolean, not a string.
        SpUtils.putBoolean(app, "wind_open", false);
        assertTrue(DataMigrationHelper.whetherMigrationRequired());
        assertEquals(json(prefs("en", "i", false, "dark", "large", "rh", false)), json(DataMigrationHelper.getPreferences()));
        // iconUrl comes back under the name avatar.
        assertEquals(json("{\"token\":\"tok9\",\"adfa\":\"adfa9\",\"unionId\":\"wx-9\",\"userName\":\"小明\","
                + "\"avatar\":\"http://img/9.png\",\"type\":0}"), json(DataMigrationHelper.getUser()));
        assertEquals(favourites, DataMigrationHelper.getFavarites());
        // 摄氏度 gives m, 开 true, 小 small and 浅色 light. Overlay and wind keep the values stored
        // earlier.
        put("lang", "zh", "unit", "摄氏度", "shake", "开", "size", "小", "theme", "浅色");
        assertEquals(json(prefs("zh", "m", true, "light", "small", "rh", false)), json(DataMigrationHelper.getPreferences()));
        // After deleteCache every answer matches the empty-store state at the start.
        assertTrue(DataMigrationHelper.deleteCache());
        assertFalse(DataMigrationHelper.whetherMigrationRequired());
        assertEquals("", DataMigrationHelper.getFavarites());
        assertEquals(json("{\"type\":0}"), json(DataMigrationHelper.getUser()));
    }
}
