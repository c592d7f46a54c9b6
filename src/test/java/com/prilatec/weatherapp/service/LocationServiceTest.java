/*
 * Exercises LocationService, which reads the platform's last known location, resolves it to a
 * place and its weather, and sends UPDATE_ALL broadcasts with extras to five widget providers. The
 * tests set a GPS fix on the shadow LocationManager and advance the main looper ten minutes to run
 * each cycle. They then read the broadcasts Robolectric recorded, filtered by provider and extra.
 * The place helper adds entries to WeatherData's static cities list through reflection so that
 * name fallback can be checked. Its remover runs in a finally block because that list is shared
 * with later tests.
 */
package com.prilatec.weatherapp.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider2;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider3;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider4;
import com.prilatec.weatherapp.widget.WeatherWidgetProvider5;
import com.prilatec.weatherapp.widget.WidgetData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.view.WeatherData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocationServiceTest extends AppTestBase {

    /** Sets the platform's last known location and lets the service's next 10-minute cycle run. */
    private void fixAndWait(double lat, double lon, boolean tenMinutes) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        if (tenMinutes) {
            // idleFor advances the main looper's clock and runs every task due in that span, so
            // ten minutes reaches the service's next periodic cycle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        }
    }

    /** The values of one extra in the UPDATE_ALL broadcasts sent to a provider so far. */
    private List<String> sent(Class<?> provider, String key) {
        // Reads all broadcasts sent since the test began, so results build up: a list of size 2
        // means two cycles reached that provider; intents without the key are skipped, which is
        // why widget 4's TMP list can be empty.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> ContentUtil.UPDATE_ALL.equals(i.getAction())
                && i.getComponent().getClassName().equals(provider.getName()) && i.hasExtra(key))
                .map(i -> i.getStringExtra(key)).collect(Collectors.toList());
    }

    // MyReceiver starts the service; no fix sends nothing; then the city, names and weather to the five widgets,
    // the survey sentence to widget 2, again every 10 minutes (English only when following an English system);
    // once destroyed it looks up no more, and the widgets can start it again
    @Test
    public void locatesAndFeedsTheWidgetsEveryTenMinutes() throws Exception {
        grantAll();
        // Setting the package limits the broadcast to this app's receiver; idling the looper
        // delivers it, and the receiver then requests the service start.
        app.sendBroadcast(new Intent("com.prilatec.destroy").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric records a start request without creating the service, so the test builds the
        // service itself; create() runs onCreate, after which MyApplication returns this instance.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        assertSame(service, MyApplication.getInstance().getLocationService());
        // No fix has been set yet, so after a short pause no location broadcast may exist.
        settle(200);
        assertTrue(sent(WeatherWidgetProvider.class, WidgetData.LOCATION).isEmpty());
        fixAndWait(39.956, 116.31, true);
        // Waits until both the survey sentence and the far-forecast extra have gone out before
        // checking the rest of the first cycle.
        waitFor(() -> !sent(WeatherWidgetProvider2.class, WidgetData.WEATHER_DETAIL).isEmpty() && !sent(WeatherWidgetProvider4.class, WidgetData.TEMP_F5).isEmpty());
        assertEquals("CN101010200", ContentUtil.NOW_CITY_ID);
        // Widget 4 is left out of this loop because it gets the district alone and no TMP extra.
        for (Class<?> p : new Class<?>[]{WeatherWidgetProvider.class, WeatherWidgetProvider2.class, WeatherWidgetProvider3.class, WeatherWidgetProvider5.class}) {
            assertEquals(List.of("北京-海淀", "8", "多云"), List.of(sent(p, WidgetData.LOCATION).get(0), sent(p, WidgetData.TMP).get(0),
                    sent(p, WidgetData.WEATHER_TXT).get(0)));
        }
        assertEquals(List.of("海淀"), sent(WeatherWidgetProvider4.class, WidgetData.LOCATION));
        assertTrue(sent(WeatherWidgetProvider4.class, WidgetData.TMP).isEmpty());
        assertEquals(List.of("2°/14°"), sent(WeatherWidgetProvider3.class, WidgetData.TEMP_F1));
        String detail = sent(WeatherWidgetProvider2.class, WidgetData.WEATHER_DETAIL).get(0);
        assertTrue(detail, detail.startsWith("海淀今天多云，2~14℃，现在8℃"));
        assertEquals(detail, SpUtils.getString(app, WidgetData.WEATHER_DETAIL));
        // With the system language set to English, the next cycle asks the survey endpoint for
        // "en", as the language list checked below shows.
        ContentUtil.SYS_LANG = "en";
        fixAndWait(51.5, -0.1, true);
        waitFor(() -> sent(WeatherWidgetProvider2.class, WidgetData.WEATHER_DETAIL).size() == 2);
        // Each provider's list holds one entry per cycle, in the order the cycles ran.
        assertEquals(List.of("北京-海淀", "London-London"), sent(WeatherWidgetProvider5.class, WidgetData.LOCATION));
        assertEquals(List.of("zh", "en"), server.requests("/v2.0/app/survey/index").stream().map(r -> r.get("language")).collect(Collectors.toList()));
        assertTrue(sent(WeatherWidgetProvider2.class, WidgetData.WEATHER_DETAIL).get(1).startsWith("London today"));
        // Called directly; after it a new fix and ten more minutes add no broadcast, so the count
        // stays at 2, and the application no longer holds the service.
        service.onDestroy();
        fixAndWait(39.956, 116.31, true);
        assertEquals(2, sent(WeatherWidgetProvider5.class, WidgetData.LOCATION).size());
        assertNull(MyApplication.getInstance().getLocationService());
    }

    /** Adds a place (weather copied from Beijing) to the weather stand-in's data; returns its remover. */
    @SuppressWarnings("unchecked")
    private static Runnable place(String cid, double lat, double lon, String... zh) throws Exception {
        // Running a search first fills the static cities list, so an entry exists to serve as the
        // template.
        WeatherData.search("CN101010100", null, 1, Lang.CHINESE_SIMPLIFIED);
        Field f = WeatherData.class.getDeclaredField("cities");
        f.setAccessible(true);
        List<Object> cities = (List<Object>) f.get(null);
        // The entry type is taken from an existing element; its no-argument constructor and fields
        // may be private, hence each setAccessible call.
        Class<?> type = cities.get(0).getClass();
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        Object city = c.newInstance();
        for (Field field : type.getDeclaredFields()) {
            field.setAccessible(true);
            // Fields other than cid, zh, en, lat and lon are copied from the first entry, so the
            // new place has that entry's weather; zh and en both get the same array of names.
            Object value = field.getName().equals("cid") ? cid : field.getName().matches("zh|en") ? zh
                    : field.getName().equals("lat") ? lat : field.getName().equals("lon") ? lon : field.get(cities.get(0));
            field.set(city, value);
        }
        cities.add(city);
        // The remover drops this exact object through List.remove(Object).
        return () -> cities.remove(city);
    }

    // The name falls back from parent city to admin area to country; widget 4 gets the place alone
    @Test
    public void nameFallsBackFromParentToAreaToCountry() throws Exception {
        // Place a has a name, no parent, an area and a country, so it should show as area-name
        // ("省乙-镇甲"); place b has only a country, so it shows "国丁" alone.
        Runnable a = place("XA1", 0.5, 0.5, "镇甲", "", "省乙", "国丙");
        Runnable b = place("XB1", -0.5, -0.5, "", "", "", "国丁");
        try {
            grantAll();
            // The fix is set before the service exists, so its first cycle finds place a without
            // the ten-minute wait.
            fixAndWait(0.5, 0.5, false);
            Robolectric.buildService(LocationService.class).create();
            waitFor(() -> !sent(WeatherWidgetProvider4.class, WidgetData.LOCATION).isEmpty());
            fixAndWait(-0.5, -0.5, true);
            waitFor(() -> sent(WeatherWidgetProvider4.class, WidgetData.LOCATION).size() == 2);
            assertEquals(List.of("省乙-镇甲", "国丁"), sent(WeatherWidgetProvider3.class, WidgetData.LOCATION));
            assertEquals(List.of("镇甲", "国丁"), sent(WeatherWidgetProvider4.class, WidgetData.LOCATION));
            // NOW_CITY_NAME follows the latest cycle and uses the same short name as widget 4.
            assertEquals("国丁", ContentUtil.NOW_CITY_NAME);
        } finally {
            a.run();
            b.run();
        }
    }
}
