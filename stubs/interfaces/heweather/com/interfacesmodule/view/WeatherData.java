// Stands in for the weather service's data: reads /weather-data.json and builds the SDK's beans.
package interfaces.heweather.com.interfacesmodule.view;

import com.google.gson.Gson;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecast;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.Lifestyle;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherData {
    private static final Gson GSON = new Gson();
    private static final String[][] COND = {{"100", "晴", "Sunny"}, {"101", "多云", "Cloudy"}, {"102", "少云", "Few Clouds"},
            {"103", "晴间多云", "Partly Cloudy"}, {"104", "阴", "Overcast"}, {"300", "阵雨", "Shower Rain"},
            {"302", "雷阵雨", "Thundershower"}, {"305", "小雨", "Light Rain"}, {"306", "中雨", "Moderate Rain"},
            {"307", "大雨", "Heavy Rain"}, {"400", "小雪", "Light Snow"}, {"401", "中雪", "Moderate Snow"},
            {"404", "雨夹雪", "Sleet"}, {"501", "雾", "Foggy"}, {"502", "霾", "Haze"}};
    private static final String[] WIND = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] WIND_ZH = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final String[] WIND_EN = {"North", "Northeast", "East", "Southeast", "South", "Southwest", "West", "Northwest"};
    private static final String[] TYPES = {"sport", "drsg", "cw", "fsh", "uv"};
    private static final String[] TYPE_ZH = {"运动", "穿衣", "洗车", "钓鱼", "紫外线"};
    private static final String[] TYPE_EN = {"Sport", "Dressing", "Car wash", "Fishing", "UV"};
    private static final String[] LEVEL_ZH = {"适宜", "较适宜", "较不宜", "不宜"};
    private static final String[] LEVEL_EN = {"Ideal", "Good", "Not Bad", "Bad"};
    private static final int[] AQI = {50, 100, 150, 200, 300};
    private static final String[] QLTY_ZH = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final String[] QLTY_EN = {"Excellent", "Good", "Lightly Polluted", "Moderately Polluted", "Heavily Polluted", "Severely Polluted"};

    private static List<City> cities;

    static class City {
        String cid;
        String[] zh;
        String[] en;
        double lat;
        double lon;
        String now;
        List<String> days;
    }

    static class Data {
        List<City> cities;
    }

    private static synchronized List<City> cities() {
        if (cities == null) {
            cities = GSON.fromJson(new InputStreamReader(WeatherData.class.getResourceAsStream("/weather-data.json"),
                    StandardCharsets.UTF_8), Data.class).cities;
        }
        return cities;
    }

    private static City find(String cid) {
        for (City c : cities()) {
            if (c.cid.equalsIgnoreCase(cid)) {
                return c;
            }
        }
        return null;
    }

    /** A cid, a name (zh or en, also the parent city) or "lon,lat" (nearest first). */
    public static Search search(String location, String group, int number, Lang lang) {
        String q = location == null ? "" : location.trim().toLowerCase(Locale.ROOT);
        List<City> in = new ArrayList<>();
        for (City c : cities()) {
            boolean cn = c.cid.startsWith("CN");
            if (group == null || group.isEmpty() || (cn && group.contains("cn")) || (!cn && group.contains("overseas"))) {
                in.add(c);
            }
        }
        List<City> found = new ArrayList<>();
        if (q.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            final double lon = Double.parseDouble(q.split(",")[0]);
            final double lat = Double.parseDouble(q.split(",")[1]);
            found.addAll(in);
            found.sort(Comparator.comparingDouble(c -> distance(lat, lon, c.lat, c.lon)));
        } else if (!q.isEmpty()) {
            final Map<City, Integer> rank = new LinkedHashMap<>();
            for (City c : in) {
                for (String[] n : new String[][]{c.zh, c.en}) {
                    int r = c.cid.equalsIgnoreCase(q) ? 0 : n[0].equalsIgnoreCase(q) ? 1
                            : n[0].toLowerCase(Locale.ROOT).contains(q) ? 2 : n[1].toLowerCase(Locale.ROOT).contains(q) ? 3 : 9;
                    if (r < 9 && r < rank.getOrDefault(c, 9)) {
                        rank.put(c, r);
                    }
                }
            }
            found.addAll(rank.keySet());
            found.sort(Comparator.comparingInt(rank::get));
        }
        List<Object> basic = new ArrayList<>();
        for (City c : found) {
            if (number <= 0 || basic.size() < number) {
                basic.add(basic(c, lang));
            }
        }
        Code code = q.isEmpty() ? Code.NO_DATA : basic.isEmpty() ? Code.UNKNOWN_CITY : Code.OK;
        return bean(map("status", code.getCode(), "basic", basic), Search.class);
    }

    /** Now and the daily forecast from today (7 days); null for an unknown cid. */
    public static Weather weather(String cid, Lang lang) {
        City c = find(cid);
        if (c == null) {
            return null;
        }
        String[] now = c.now.split(",");
        return bean(map("status", Code.OK.getCode(), "basic", basic(c, lang),
                "now", map("tmp", now[0], "cond_code", now[1], "cond_txt", cond(now[1], lang)),
                "daily_forecast", days(c, 1, 7, lang, 'f')), Weather.class);
    }

    public static Now now(String cid, Lang lang) {
        Weather w = weather(cid, lang);
        return w == null ? null : bean(map("status", w.getStatus(), "now", w.getNow()), Now.class);
    }

    /** 8 days from yesterday. */
    public static Forecast forecast(String cid, Lang lang) {
        City c = find(cid);
        return c == null ? null : bean(map("status", Code.OK.getCode(), "daily_forecast", days(c, 0, 8, lang, 'f')), Forecast.class);
    }

    /** 8 days from yesterday, aligned with the forecast. */
    public static AirForecast air(String cid, Lang lang) {
        City c = find(cid);
        return c == null ? null : bean(map("status", Code.OK.getCode(), "air_forecast", days(c, 0, 8, lang, 'a')), AirForecast.class);
    }

    /** 4 days from today, each with the 5 types. */
    public static Lifestyle lifestyle(String cid, Lang lang) {
        City c = find(cid);
        return c == null ? null : bean(map("status", Code.OK.getCode(), "lifestyle", days(c, 1, 4, lang, 'l')), Lifestyle.class);
    }

    private static List<Object> days(City c, int from, int count, Lang lang, char kind) {
        boolean en = lang == Lang.ENGLISH;
        List<Object> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            String[] d = c.days.get(i).split(",");
            // Each day's date comes from the device's current date (index 0 is yesterday, index 1
            // today), so the stored days never go out of date. The live service instead returns
            // the dates of its own forecast.
            String date = LocalDate.now().plusDays(i - 1).toString();
            if (kind == 'f') {
                int w = Arrays.asList(WIND).indexOf(d[4]);
                list.add(map("date", date, "cond_code_d", d[0], "cond_code_n", d[1], "cond_txt_d", cond(d[0], lang),
                        "tmp_max", d[2], "tmp_min", d[3], "wind_dir", en ? WIND_EN[w] : WIND_ZH[w],
                        "wind_sc", d[5], "wind_spd", d[6]));
            } else if (kind == 'a') {
                int aqi = Integer.parseInt(d[7]);
                int q = 0;
                while (q < AQI.length && aqi > AQI[q]) {
                    q++;
                }
                list.add(map("date", date, "aqi", d[7], "qlty", aqi < 0 ? "" : en ? QLTY_EN[q] : QLTY_ZH[q]));
            } else {
                for (int t = 0; t < TYPES.length; t++) {
                    String brf = t == 4 ? d[8] : (en ? LEVEL_EN : LEVEL_ZH)[Integer.parseInt(d[9 + t]) - 1];
                    // The life-index text is built here from the day's condition, temperature
                    // range and level. The live service returns its own written advice instead.
                    String txt = en ? cond(d[0], lang) + ", " + d[3] + "~" + d[2] + "°C, " + TYPE_EN[t] + " index: " + brf + "."
                            : cond(d[0], lang) + "，" + d[3] + "~" + d[2] + "℃，" + TYPE_ZH[t] + "指数：" + brf + "。";
                    list.add(map("date", date, "type", TYPES[t], "brf", brf, "txt", txt));
                }
            }
        }
        return list;
    }

    private static Map<String, Object> basic(City c, Lang lang) {
        String[] n = lang == Lang.ENGLISH ? c.en : c.zh;
        return map("cid", c.cid, "location", n[0], "parent_city", n[1], "admin_area", n[2], "cnty", n[3],
                "lat", String.valueOf(c.lat), "lon", String.valueOf(c.lon));
    }

    private static String cond(String code, Lang lang) {
        for (String[] c : COND) {
            if (c[0].equals(code)) {
                return lang == Lang.ENGLISH ? c[2] : c[1];
            }
        }
        return code;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return Math.asin(Math.sqrt(a));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static <T> T bean(Object map, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(map), type);
    }
}
