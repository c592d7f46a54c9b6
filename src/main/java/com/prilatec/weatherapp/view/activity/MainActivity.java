/*
 * Main screen of the app. initView inflates the layout for the current theme, wires the buttons,
 * reorders modules from the saved list and loads the map page into a WebView with a JavaScript
 * bridge; it then loads the weather for cid and the reminder cards. Weather comes from chained
 * HeWeather calls: a search turns the city id into a name and coordinates, then the current
 * conditions, the forecast (with air quality) and the lifestyle indices each fill their own view.
 * The activity registers as the DataInterface, so the search screen, city list and map bridge
 * reach it through setCid, setLocation and moveMap. onResume compares a settings fingerprint and
 * rebuilds the whole view when it has changed; reminders come from the server when logged in,
 * otherwise from preferences.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.AttentionAdapter;
import com.prilatec.weatherapp.adapter.BarChartAdapter;
import com.prilatec.weatherapp.adapter.SevenAdapter;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.bean.BarBean;
import com.prilatec.weatherapp.bean.PushBean;
import com.prilatec.weatherapp.bean.PushList;
import com.prilatec.weatherapp.coverflow.RecyclerCoverFlow;
import com.prilatec.weatherapp.dataInterface.DataInterface;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.dataInterface.WebInter;
import com.prilatec.weatherapp.popWindow.CoverPopWindow;
import com.prilatec.weatherapp.popWindow.LocListWindow;
import com.prilatec.weatherapp.popWindow.NoDataWindow;
import com.prilatec.weatherapp.service.LocationService;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.NetStateUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.utils.TransUnitUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecast;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.Lifestyle;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.LifestyleBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 主页面：当前城市的天气、未来预报、生活指数、智慧提醒、地图图层、切换城市，以及其它页面的入口
 */
public class MainActivity extends BaseActivity implements DataInterface, View.OnClickListener {

    /**
     * These three arrays are parallel: index t gives the lifestyle type code and its Chinese and
     * English titles. getBars emits bars in this order.
     */
    private static final String[] LIFE_TYPES = {"sport", "drsg", "cw", "fsh", "uv"};
    private static final String[] LIFE_ZH = {"运动", "穿衣", "洗车", "钓鱼", "紫外线"};
    private static final String[] LIFE_EN = {"Sport", "Dressing", "Car Wash", "Fishing", "UV Index"};

    /**
     * Starts at the saved current city and changes only when a search in getData succeeds.
     */
    private String cid = ContentUtil.NOW_CITY_ID;//正在显示的城市
    /**
     * Fingerprint from getState, taken when the view was last built; onResume compares against it.
     */
    private String shownState;//界面建立时的设置
    private View root;
    private TextView tvCity, tvTemp, tvCond, tvCover, tvPopAttention, tvLogin;
    private ImageView ivCond;
    private WebView webView;
    private RecyclerView rvSeven, rvLife;
    private RecyclerCoverFlow coverFlow;
    /**
     * Kept so dismissPops can close them before the layout is replaced or the activity is
     * destroyed.
     */
    private PopupWindow coverPopWindow, locListWindow, noDataWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with MyApplication lets other screens, such as
        // AddSmartAttentionActivity.saveLocal, refresh this screen's reminders.
        MyApplication.getInstance().setMainActivity(this);
        DataUtil.setDataInterface(this);
        initView();
        //读取服务器保存的设置
        getData();
    }

    /**
     * 按当前主题、语言、字号、模块顺序建立界面并加载数据
     */
    private void initView() {
        // Popups are anchored to views of the old layout, so they are closed before setContentView
        // replaces it. The old WebView is destroyed for the same reason, since a new one is
        // inflated.
        dismissPops();
        if (webView != null) {
            webView.destroy();
        }
        setStatusBar();
        // Only the Chinese dark-theme value selects the dark layout; any other value uses the
        // light one.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_main_dark);
        } else {
            setContentView(R.layout.activity_main);
        }
        root = findViewById(R.id.ll_main);
        tvCity = findViewById(R.id.tv_main_city);
        tvTemp = findViewById(R.id.tv_main_temp);
        tvCond = findViewById(R.id.tv_main_cond);
        ivCond = findViewById(R.id.iv_main_cond);
        tvCover = findViewById(R.id.tv_main_cover);
        tvPopAttention = findViewById(R.id.tv_main_pop_attention);
        tvLogin = findViewById(R.id.tv_main_login);
        webView = findViewById(R.id.web_main);
        rvSeven = findViewById(R.id.rv_main_seven);
        rvLife = findViewById(R.id.rv_main_life);
        coverFlow = findViewById(R.id.rcf_main_attention);
        int[] buttons = {R.id.tv_main_switch, R.id.tv_main_search, R.id.tv_main_follow, R.id.tv_main_attention,
                R.id.tv_main_setting, R.id.tv_main_login, R.id.tv_main_about, R.id.tv_main_cover};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        rvSeven.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLife.setLayoutManager(new LinearLayoutManager(this));
        //模块顺序（ListActivity 保存）
        LinearLayout llModules = findViewById(R.id.ll_main_modules);
        // Each listed module is removed and appended in list order. Listed modules therefore end
        // up after any unlisted ones, in the saved order. Chinese and English names are both
        // accepted, and unknown names are ignored.
        for (String name : SpUtils.getStringList(this, "moduleList")) {
            View module = null;
            if (name.equals("未来预报") || name.equals("Forecast")) {
                module = findViewById(R.id.ll_main_seven);
            } else if (name.equals("生活预报") || name.equals("My Smart Forecast")) {
                module = findViewById(R.id.ll_main_life);
            } else if (name.equals("智慧提醒") || name.equals("Smart Reminder")) {
                module = findViewById(R.id.ll_main_attention);
            }
            if (module != null) {
                llModules.removeView(module);
                llModules.addView(module);
            }
        }
        //地图
        webView.getSettings().setJavaScriptEnabled(true);
        // The map page reaches this activity through the object named "android", which only works
        // because JavaScript is enabled just above.
        webView.addJavascriptInterface(new WebInter(this), "android");
        // The map page loads only when a network is connected; offline, the WebView stays blank
        // until initView runs again.
        if (NetStateUtils.isNetworkConnected(this)) {
            webView.loadUrl(ContentUtil.MAP_URL);
        }
        // Any unknown cover type falls back to the temperature label.
        switch (ContentUtil.COVER_TYPE) {
            case "rh":
                tvCover.setText(R.string.cover_hum);
                break;
            case "cloud":
                tvCover.setText(R.string.cover_cloud);
                break;
            case "alarm":
                tvCover.setText(R.string.cover_alarm);
                break;
            case "aurora":
                tvCover.setText(R.string.cover_aurora);
                break;
            default:
                tvCover.setText(R.string.cover_temp);
                break;
        }
        // The fingerprint is taken after the view is built, so onResume rebuilds only if a setting
        // changes afterwards.
        shownState = getState();
        // Both flags are false: the shown city is not saved as current and the map is not moved.
        getData(cid, false, false, false);
        initAttention();
    }

    /**
     * Joins theme, language, text size, unit and the module list's string form. Changing any of
     * them, for example the unit from Celsius to Fahrenheit, produces a different string, which
     * makes onResume rebuild the view.
     */
    private String getState() {
        return ContentUtil.APP_SETTING_THEME + ContentUtil.APP_SETTING_LANG + ContentUtil.APP_SETTING_TESI
                + ContentUtil.APP_SETTING_UNIT + SpUtils.getStringList(this, "moduleList");
    }

    private boolean isEn() {
        // "sys" defers to the system language; everything that is not English uses simplified
        // Chinese.
        return ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"));
    }

    private Lang getLang() {
        return isEn() ? Lang.ENGLISH : Lang.CHINESE_SIMPLIFIED;
    }

    /**
     * 重新应用在其它页面改变的设置；BaseActivity.getData 取到服务器设置后也会调用
     */
    @Override
    public void onResume() {
        super.onResume();
        //添加提醒页关闭后重新接收
        DataUtil.setDataInterface(this);
        // A rebuild already calls initAttention, so the change flag is cleared after either
        // branch.
        if (!getState().equals(shownState)) {
            initView();
        } else if (ContentUtil.ATTENTION_CHANGE) {
            initAttention();
        }
        ContentUtil.ATTENTION_CHANGE = false;
        // The login label is refreshed on every resume, because logging in and out happens on
        // other screens.
        tvLogin.setText(ContentUtil.LOGIN ? R.string.main_profile : R.string.main_login);
        setPopView(tvCity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPops();
        webView.destroy();
        // With the main activity unregistered, AddSmartAttentionActivity.saveLocal skips
        // refreshing this screen.
        MyApplication.getInstance().setMainActivity(null);
        DataUtil.setDataInterface(null);
    }

    private void dismissPops() {
        // Null entries are popups that were never opened.
        for (PopupWindow pop : new PopupWindow[]{coverPopWindow, locListWindow, noDataWindow}) {
            if (pop != null) {
                pop.dismiss();
            }
        }
    }

    /**
     * @param cid      城市 id
     * @param isSet    设为当前城市并保存
     * @param isMove   地图移到该城市
     * @param isSearch 收藏城市有变化（登录、关注城市、退出登录之后）；城市列表窗口每次打开都重新读取收藏
     */
    @Override
    public void getData(final String cid, final boolean isSet, final boolean isMove, boolean isSearch) {
        // The language is read once, so the search and every follow-up request use the same one.
        final Lang lang = getLang();
        // Looks up the city id itself and asks for a single match.
        HeWeather.getSearch(this, cid, "cn,overseas", 1, lang, new HeWeather.OnResultSearchBeansListener() {
            @Override
            public void onSuccess(Search search) {
                // A non-OK status shows the no-data popup and leaves the displayed city as it was.
                if (!Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {
                    showNoData();
                    return;
                }
                // Only the first match is used.
                Basic basic = search.getBasic().get(0);
                // The field changes only on success, so a failed lookup keeps the previous city
                // shown and reloadable.
                MainActivity.this.cid = cid;
                tvCity.setText(basic.getLocation());
                // isSet stores the city both in ContentUtil and in preferences under "nowLocation"
                // and "nowCityName".
                if (isSet) {
                    ContentUtil.NOW_CITY_ID = cid;
                    ContentUtil.NOW_CITY_NAME = basic.getLocation();
                    SpUtils.putString(MainActivity.this, "nowLocation", cid);
                    SpUtils.putString(MainActivity.this, "nowCityName", basic.getLocation());
                }
                if (isMove) {
                    setLocation(basic.getLon(), basic.getLat());
                }
                // The weather requests start only after the id has been resolved.
                loadWeather(cid, lang);
            }

            @Override
            public void onError(Throwable throwable) {
                showNoData();
            }
        });
    }

    private void loadWeather(final String cid, final Lang lang) {
        // The three requests in loadWeather run independently, and each updates only its own view,
        // so some parts can fill in while others fail.
        HeWeather.getWeather(this, cid, lang, Unit.METRIC, new HeWeather.OnResultWeatherDataListBeansListener() {
            @Override
            public void onSuccess(Weather weather) {
                if (!Code.OK.getCode().equalsIgnoreCase(weather.getStatus())) {
                    showNoData();
                    return;
                }
                NowBase now = weather.getNow();
                // Data is always requested in metric units, and Fahrenheit is computed locally, so
                // a "25" reading shows as "77°F".
                if (ContentUtil.APP_SETTING_UNIT.equals("华氏度")) {
                    tvTemp.setText(TransUnitUtil.getF(now.getTmp()) + "°F");
                } else {
                    tvTemp.setText(now.getTmp() + "°C");
                }
                tvCond.setText(now.getCond_txt());
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    ivCond.setImageResource(IconUtils.getDayIconDark(now.getCond_code()));
                } else {
                    ivCond.setImageResource(IconUtils.getDayIconLight(now.getCond_code()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                showNoData();
            }
        });
        //7天预报（昨天起8天）和空气质量
        HeWeather.getWeatherForecast(this, cid, lang, Unit.METRIC, new HeWeather.OnResultWeatherForecastBeanListener() {
            @Override
            public void onSuccess(final Forecast forecast) {
                if (!Code.OK.getCode().equalsIgnoreCase(forecast.getStatus())) {
                    // A failed forecast clears the list rather than leaving the previous city's
                    // days on screen.
                    rvSeven.setAdapter(null);
                    return;
                }
                // The air forecast is requested only after the forecast succeeds. If it fails or
                // is not OK, null air data goes to SevenAdapter along with the forecast.
                HeWeather.getAirForecast(MainActivity.this, cid, lang, Unit.METRIC, new HeWeather.OnResultAirForecastBeansListener() {
                    @Override
                    public void onSuccess(AirForecast airForecast) {
                        boolean ok = Code.OK.getCode().equalsIgnoreCase(airForecast.getStatus());
                        rvSeven.setAdapter(new SevenAdapter(MainActivity.this, forecast, ok ? airForecast.getAir_forecast() : null));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        rvSeven.setAdapter(new SevenAdapter(MainActivity.this, forecast, null));
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                rvSeven.setAdapter(null);
            }
        });
        //生活指数
        HeWeather.getWeatherLifeStyle(this, cid, lang, Unit.METRIC, new HeWeather.OnResultWeatherLifeStyleBeanListener() {
            @Override
            public void onSuccess(Lifestyle lifestyle) {
                if (Code.OK.getCode().equalsIgnoreCase(lifestyle.getStatus())) {
                    // cid is passed along with the bars, so the adapter knows which city they
                    // belong to.
                    rvLife.setAdapter(new BarChartAdapter(MainActivity.this, getBars(lifestyle.getLifestyle()), cid));
                } else {
                    rvLife.setAdapter(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                rvLife.setAdapter(null);
            }
        });
    }

    /**
     * 每种指数一行：今天的描述和四天的等级
     */
    private List<BarBean> getBars(List<LifestyleBase> lifestyles) {
        List<BarBean> bars = new ArrayList<>();
        // The outer loop walks the fixed types and the inner loop scans every entry. Levels are
        // appended in response order, the first matching entry's text becomes the description, and
        // types with no entries are left out. For example, sport entries for today and tomorrow
        // give one Sport bar with two levels.
        for (int t = 0; t < LIFE_TYPES.length; t++) {
            BarBean bar = new BarBean();
            bar.setTitle(isEn() ? LIFE_EN[t] : LIFE_ZH[t]);
            List<Integer> levels = new ArrayList<>();
            for (LifestyleBase base : lifestyles) {
                if (!LIFE_TYPES[t].equals(base.getType())) {
                    continue;
                }
                if (levels.isEmpty()) {
                    bar.setDescribe(base.getTxt());
                }
                switch (base.getType()) {
                    case "sport":
                        levels.add(getSportLevel(base.getBrf()));
                        break;
                    case "fsh":
                        levels.add(getFshLevel(base.getBrf()));
                        break;
                    case "uv":
                        // The UV brief text goes through getUvText before it is ranked.
                        levels.add(getUvLevel(getUvText(base.getBrf())));
                        break;
                    default:
                        // The default branch covers both "drsg" and "cw".
                        levels.add(getCwLevel(base.getBrf()));
                        break;
                }
            }
            bar.setLevels(levels);
            if (!levels.isEmpty()) {
                bars.add(bar);
            }
        }
        return bars;
    }

    private void showNoData() {
        // Any earlier no-data popup is closed, so only one is shown at a time.
        if (noDataWindow != null) {
            noDataWindow.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.pop_no_data, null);
        final NoDataWindow window = new NoDataWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty code cannot be parsed, so IconUtils returns the light unknown icon.
        window.show(getString(R.string.main_no_data), IconUtils.getDayIconLight(""));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A tap on the popup closes it; because it is focusable and outside-touchable, a touch
        // outside closes it too.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        noDataWindow = window;
        //界面挂到窗口后再显示
        root.post(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after finishing has begun, and showing the popup then
                // would attach it to a closing window.
                if (!isFinishing()) {
                    window.showAtLocation(root, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * 智慧提醒：登录后取服务器的列表，否则取本地保存的，最后加一张“添加”卡片
     */
    public void initAttention() {
        // When logged in, the server list is used and a request error falls back to the local
        // list; when logged out, only the local list is used.
        if (ContentUtil.LOGIN) {
            HashMap<String, String> map = new HashMap<>();
            map.put("unionId", ContentUtil.UNION_ID);
            AppNetConfig.RequestPost(ContentUtil.PUSH_LIST_URL, map, null, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showAttention(getLocalAttention());
                }

                @Override
                public void onResponse(String response, int id) {
                    // The server's list goes through showPushList, which resolves the place names,
                    // then replaces the local list and shows it.
                    showPushList(new Gson().fromJson(response, PushBean.class).getPushList());
                }
            });
        } else {
            showAttention(getLocalAttention());
        }
    }

    private List<AttentionBeanBase> getLocalAttention() {
        AttentionBean attentionBean = SpUtils.getBean(this, "attentionBean", AttentionBean.class);
        if (attentionBean == null || attentionBean.getDatas() == null) {
            return new ArrayList<>();
        }
        return attentionBean.getDatas();
    }

    /**
     * 服务器的提醒转成卡片（地点名由城市 id 查出），并保存到本地
     */
    private void showPushList(List<PushList> pushList) {
        final List<AttentionBeanBase> datas = new ArrayList<>();
        // An empty server list shows only the add card and leaves the stored local list as it was.
        if (pushList == null || pushList.isEmpty()) {
            showAttention(datas);
            return;
        }
        int[] events = {R.string.attention_rain, R.string.attention_temperature, R.string.attention_alarm, R.string.attention_any};
        for (PushList push : pushList) {
            AttentionBeanBase bean = new AttentionBeanBase();
            bean.setType("0");
            bean.setCid(push.getCityId());
            bean.setDeleteId(push.getId());
            // Status and trigger time use the same "1" codes that AddSmartAttentionActivity sends.
            bean.setNowCity("1".equals(push.getPositionStatus()));
            bean.setTime(getString("1".equals(push.getTriggerTime()) ? R.string.attention_tomorrow : R.string.attention_today));
            // The server's event must be "0" to "3", matching the order of the event options on
            // the add screen.
            bean.setAttentionType(getString(events[Integer.parseInt(push.getEvent())]));
            bean.setTitle("");
            datas.add(bean);
        }
        // A one-element array works as a counter the listeners can change. The list is saved and
        // shown once, when the last lookup returns, whether it succeeded or failed; a failed
        // lookup leaves that card's place unset.
        final int[] done = {0};
        for (final AttentionBeanBase bean : datas) {
            HeWeather.getSearch(this, bean.getCid(), "cn,overseas", 1, getLang(), new HeWeather.OnResultSearchBeansListener() {
                @Override
                public void onSuccess(Search search) {
                    if (Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {
                        bean.setPlace(search.getBasic().get(0).getLocation());
                    }
                    onDone();
                }

                @Override
                public void onError(Throwable throwable) {
                    onDone();
                }

                private void onDone() {
                    if (++done[0] == datas.size()) {
                        AttentionBean attentionBean = new AttentionBean();
                        attentionBean.setDatas(datas);
                        SpUtils.saveBean(MainActivity.this, "attentionBean", attentionBean);
                        showAttention(datas);
                    }
                }
            });
        }
    }

    private void showAttention(List<AttentionBeanBase> list) {
        List<AttentionBeanBase> datas = new ArrayList<>();
        for (AttentionBeanBase bean : list) {
            // Only type "0" entries are kept, so any stale add card in the input is dropped and
            // exactly one add card ends the list.
            if ("0".equals(bean.getType())) {
                datas.add(bean);
            }
        }
        if (datas.isEmpty()) {
            // With no reminders, the summary text is cleared here.
            setPopAttentionText("", "", false);
        }
        AttentionBeanBase add = new AttentionBeanBase();
        add.setType("1");
        datas.add(add);
        // The shared list includes the trailing add card.
        ContentUtil.AttentionBeans = datas;
        coverFlow.setAdapter(new AttentionAdapter(this, datas, coverFlow));
    }

    /**
     * 第一张提醒卡片的摘要；more：有两条以上提醒有内容
     */
    public void setPopAttentionText(String title, String type, boolean more) {
        // An empty title clears the summary whatever type and more are. A title of "Rain" with
        // type "Today" and more=true gives three lines, the last being the "more" string.
        if (title.isEmpty()) {
            tvPopAttention.setText("");
        } else {
            tvPopAttention.setText(title + "\n" + type + (more ? "\n" + getString(R.string.main_more) : ""));
        }
        //卡片在测量时绑定，摘要在这次布局之后再测量
        tvPopAttention.post(new Runnable() {
            @Override
            public void run() {
                tvPopAttention.requestLayout();
            }
        });
    }

    public void changeCoverText(String text) {
        tvCover.setText(text);
    }

    /**
     * 主题切换（ThemeActivity 随后保存同样的值）
     */
    public void changeView(boolean light, int index) {
        // The theme is set before initView, so the matching layout is inflated; the other settings
        // stay as they are.
        ContentUtil.APP_SETTING_THEME = light ? "浅色" : "深色";
        initView();
    }

    public void changeLang() {
        initView();
    }

    public void changeTextSize(String oldSize, String newSize) {
        List<TextView> textViews = new ArrayList<>();
        findTextViews(root, textViews);
        // The key joins the old and new sizes (small, medium, large in Chinese). A pair with the
        // same size, or any unlisted pair, leaves the text unchanged.
        switch (oldSize + newSize) {
            case "小大":
                smallLarge(textViews);
                break;
            case "小中":
                smallMid(textViews);
                break;
            case "中小":
                midSmall(textViews);
                break;
            case "中大":
                midLarge(textViews);
                break;
            case "大小":
                largeSmall(textViews);
                break;
            case "大中":
                largeMid(textViews);
                break;
        }
        // The fingerprint is taken again, so a size change already applied to the views here does
        // not make onResume rebuild the whole view.
        shownState = getState();
    }

    private void findTextViews(View view, List<TextView> textViews) {
        // A depth-first walk. Subclasses of TextView are collected as well, and their contents are
        // not searched.
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTextViews(((ViewGroup) view).getChildAt(i), textViews);
            }
        }
    }

    /**
     * 地图移到该经纬度（页面未加载时无效果）
     */
    @Override
    public void setLocation(String lon, String lat) {
        // The coordinates are placed into a JavaScript call to the page's setLocation; any result
        // is ignored.
        webView.evaluateJavascript("javascript:setLocation('" + lon + "','" + lat + "')", null);
    }

    @Override
    public void setCid(String cid) {
        // A city picked on the search screen or city list is shown and the map moves to it, but it
        // does not become the current city.
        getData(cid, false, true, false);
    }

    /**
     * 地图开始移动（WebView 线程）：收起弹窗
     */
    @Override
    public void moveMap() {
        // The bridge calls this off the UI thread, so dismissing the popups is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPops();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_switch:
                // A new list window is made on each tap, so the saved favourites are read fresh
                // each time.
                locListWindow = new LocListWindow(this);
                locListWindow.showAsDropDown(v);
                break;
            case R.id.tv_main_cover:
                View view = LayoutInflater.from(this).inflate(R.layout.pop_cover, null);
                CoverPopWindow cover = new CoverPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this, webView);
                cover.setFocusable(true);
                cover.setOutsideTouchable(true);
                cover.show();
                cover.showAsDropDown(v);
                // Kept so a later map move or a rebuild can close it.
                coverPopWindow = cover;
                break;
            case R.id.tv_main_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_main_follow:
                startActivity(new Intent(this, FollowCityActivity.class));
                break;
            case R.id.tv_main_attention:
                startActivity(new Intent(this, MySmartAttentionActivity.class));
                break;
            case R.id.tv_main_setting:
                startActivity(new Intent(this, AppSettingActivity.class));
                break;
            case R.id.tv_main_login:
                // The same button leads to the profile when logged in and to login otherwise.
                startActivity(new Intent(this, ContentUtil.LOGIN ? PortraitActivity.class : LoginActivity.class));
                break;
            case R.id.tv_main_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * 城市列表第一行（LocLIstAdapter）请求的定位权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10, from the city list row, is handled here, and only the first
        // permission's result is checked.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Starts the location service and also takes one immediate fix for the main screen.
            startService(new Intent(this, LocationService.class));
            locate();
        }
    }

    /**
     * 定位一次，查出所在城市并显示
     */
    private void locate() {
        LocationClient client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A latitude of Double.MIN_VALUE is treated as no fix and ignored.
                if (location.getLatitude() == Double.MIN_VALUE) {
                    return;
                }
                ContentUtil.NOW_LAT = String.valueOf(location.getLatitude());
                ContentUtil.NOW_LON = String.valueOf(location.getLongitude());
                // The coordinates are stored in ContentUtil first, then looked up as a "lon,lat"
                // query to find the city.
                HeWeather.getSearch(MainActivity.this, ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT, "cn,overseas", 1, getLang(), new HeWeather.OnResultSearchBeansListener() {
                    @Override
                    public void onSuccess(Search search) {
                        if (Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {
                            // The found city becomes the current city, is saved, and the map moves
                            // to it; lookup errors are ignored.
                            getData(search.getBasic().get(0).getCid(), true, true, false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
            }
        });
        client.start();
    }
}
