// Stands in for the app maker's backend: clients, updates, users, favourite cities, reminders, settings,
// feedback and the day's weather sentence, kept in memory and served on 127.0.0.1 (routed by path).
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;
import interfaces.heweather.com.interfacesmodule.view.WeatherData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class AppServer {
    private static final String OK = "{\"status\":\"success\"}";
    private final Gson gson = new Gson();
    private HttpServer server;
    private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> clients = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> favourites = new LinkedHashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private final Map<String, Map<String, String>> settings = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private int lastClient;
    private int lastPush;
    private int releaseCode;
    private String releaseName;
    private int releaseFlag;
    private byte[] apk;

    public static AppServer start() throws IOException {
        AppServer s = new AppServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends every request to this server, keeping path and query. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    /** The newest release: updateFlag 1 or -1, apk the bytes served at its url. */
    public synchronized void setRelease(int versionCode, String versionName, int updateFlag, byte[] apk) {
        this.releaseCode = versionCode;
        this.releaseName = versionName;
        this.releaseFlag = updateFlag;
        this.apk = apk;
    }

    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    /** City ids of a user in display order (highest orderby first). */
    public synchronized List<String> favourites(String unionId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Long> e : sorted(favourites.getOrDefault(unionId, new LinkedHashMap<>()))) {
            ids.add(e.getKey());
        }
        return ids;
    }

    /** Reminders of an owner (unionId, else token) in display order, as stored with "id" and "owner". */
    public synchronized List<Map<String, String>> pushes(String owner) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> push : pushes) {
            if (push.get("owner").equals(owner)) {
                list.add(new LinkedHashMap<>(push));
            }
        }
        list.sort(Comparator.comparingLong((Map<String, String> push) -> Long.parseLong(push.get("orderby"))).reversed());
        return list;
    }

    /** Settings of a device: k (1 font, 2 language, 3 unit, 5 theme, 6 system) to v. */
    public synchronized Map<String, String> settings(String adfa) {
        return settings.get(adfa);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized Map<String, Map<String, String>> clients() {
        return new LinkedHashMap<>(clients);
    }

    public synchronized Map<String, Map<String, String>> users() {
        return new LinkedHashMap<>(users);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        byte[] out;
        int code = 200;
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            if (path.startsWith("/app/download/") && apk != null) {
                out = apk;
            } else {
                String json = answer(path, p);
                code = json == null ? 404 : 200;
                out = (json == null ? "{\"status\":\"fail\"}" : json).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", path.startsWith("/app/download/")
                ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> p) {
        String union = p.getOrDefault("unionId", "");
        switch (path) {
            case "/app/client": {
                String id = p.get("client");
                if (id == null || id.isEmpty()) {
                    id = "client" + (++lastClient);
                }
                clients.put(id, p);
                return json("client", id);
            }
            case "/app/update": {
                if (releaseName != null && releaseCode > Integer.parseInt(p.getOrDefault("versionCode", "0"))) {
                    return json("update", releaseFlag, "version", releaseName,
                            "url", "http://127.0.0.1:" + port() + "/app/download/" + releaseName + ".apk");
                }
                return json("update", 0);
            }
            case "/app/app_user/check":
                return p.getOrDefault("adfa", "").isEmpty() ? json("status", "fail") : OK;
            case "/app/app_user/getId":
                users.put(union, p);
                return json("status", "success", "msg", union, "title", p.get("username"));
            case "/app/app_user/logout":
                if ("false".equals(p.get("keep"))) {
                    favourites.remove(union);
                }
                return OK;
            case "/app/app_user_city/list": {
                Lang lang = "zh".equals(p.get("language")) ? Lang.CHINESE_SIMPLIFIED : Lang.ENGLISH;
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Long> e : sorted(favourites.getOrDefault(union, new LinkedHashMap<>()))) {
                    Search s = WeatherData.search(e.getKey(), null, 1, lang);
                    if ("ok".equals(s.getStatus())) {
                        Basic b = s.getBasic().get(0);
                        list.add(map("orderby", e.getValue(), "basic", map("cid", b.getCid(), "location", b.getLocation(),
                                "parent_city", b.getParent_city(), "admin_area", b.getAdmin_area(), "cnty", b.getCnty())));
                    }
                }
                return json("status", "success", "cityList", list);
            }
            case "/app/app_user_city/add": {
                Map<String, Long> cities = favourites.computeIfAbsent(union, k -> new LinkedHashMap<>());
                cities.put(p.get("cityId"), Long.parseLong(p.getOrDefault("orderby", String.valueOf(max(cities) + 1))));
                return OK;
            }
            case "/app/app_user_city/del":
                favourites.getOrDefault(union, new LinkedHashMap<>()).remove(p.get("cityId"));
                return OK;
            case "/app/app_user_city/order": {
                Map<String, Long> cities = favourites.computeIfAbsent(union, k -> new LinkedHashMap<>());
                String[] ids = p.getOrDefault("cities", "").split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!ids[i].isEmpty()) {
                        cities.put(ids[i], (long) i + 1);
                    }
                }
                return OK;
            }
            case "/app/app_push/list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> push : pushes(union)) {
                    list.add(map("id", push.get("id"), "cityId", push.get("cityId"), "positionStatus", push.get("positionStatus"),
                            "triggerTime", push.get("triggerTime"), "event", push.get("event"), "orderby", Long.parseLong(push.get("orderby"))));
                }
                return json("status", "success", "pushList", list);
            }
            case "/app/app_push/add": {
                Map<String, String> push = new LinkedHashMap<>(p);
                push.put("id", String.valueOf(++lastPush));
                push.put("owner", owner(p));
                push.putIfAbsent("orderby", String.valueOf(lastPush));
                pushes.add(push);
                return json("status", "success", "id", push.get("id"));
            }
            case "/app/app_push/del":
                pushes.removeIf(push -> push.get("id").equals(p.get("id")));
                return OK;
            case "/app/app_push/order": {
                List<String> ids = List.of(p.getOrDefault("pushs", "").split(","));
                for (Map<String, String> push : pushes) {
                    if (push.get("owner").equals(owner(p)) && ids.contains(push.get("id"))) {
                        push.put("orderby", String.valueOf(ids.indexOf(push.get("id")) + 1));
                    }
                }
                return OK;
            }
            case "/app/app_user_extend/addOrUpdate": {
                Map<String, String> s = settings.computeIfAbsent(p.getOrDefault("adfa", ""), k -> new LinkedHashMap<>());
                String[][] keys = {{"1", "font"}, {"2", "language"}, {"3", "unit"}, {"5", "theme"}, {"6", "system"}};
                for (String[] k : keys) {
                    if (p.containsKey(k[1])) {
                        s.put(k[0], p.get(k[1]));
                    }
                }
                return OK;
            }
            case "/app/app_user_extend/list": {
                Map<String, String> s = settings.get(p.getOrDefault("adfa", ""));
                List<Object> list = new ArrayList<>();
                if (s != null) {
                    for (Map.Entry<String, String> e : s.entrySet()) {
                        list.add(map("k", e.getKey(), "v", e.getValue()));
                    }
                }
                return json("status", s == null ? "fail" : "success", "extendList", list);
            }
            case "/app/app_feedback/add":
                feedback.add(p);
                return OK;
            case "/v2.0/app/survey/index":
                return survey(p.get("cityId"), "en".equals(p.get("language")));
            default:
                return null;
        }
    }

    /** One sentence on today's weather of the city, from the weather stand-in's data. */
    private String survey(String cityId, boolean en) {
        Lang lang = en ? Lang.ENGLISH : Lang.CHINESE_SIMPLIFIED;
        Weather w = WeatherData.weather(cityId, lang);
        if (w == null) {
            return json("status", "fail");
        }
        ForecastBase d = w.getDaily_forecast().get(0);
        AirForecastBase a = WeatherData.air(cityId, lang).getAir_forecast().get(1);
        String msg = en ? w.getBasic().getLocation() + " today: " + d.getCond_txt_d() + ", " + d.getTmp_min() + "~" + d.getTmp_max() + "°C, now "
                + w.getNow().getTmp() + "°C" + ("-1".equals(a.getAqi()) ? "." : ", air quality " + a.getQlty() + ".")
                : w.getBasic().getLocation() + "今天" + d.getCond_txt_d() + "，" + d.getTmp_min() + "~" + d.getTmp_max() + "℃，现在"
                + w.getNow().getTmp() + "℃" + ("-1".equals(a.getAqi()) ? "。" : "，空气质量" + a.getQlty() + "。");
        return json("status", "success", "msg", msg);
    }

    private String owner(Map<String, String> p) {
        String union = p.get("unionId");
        return union != null && !union.isEmpty() ? union : p.getOrDefault("token", "");
    }

    private static long max(Map<String, Long> cities) {
        long m = 0;
        for (long v : cities.values()) {
            m = Math.max(m, v);
        }
        return m;
    }

    private static List<Map.Entry<String, Long>> sorted(Map<String, Long> cities) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(cities.entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return list;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts as values; a file part as its file name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = disposition.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) {
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                p.put(m.group(1), m.group(2) != null ? m.group(3)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private String json(Object... kv) {
        return gson.toJson(map(kv));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
