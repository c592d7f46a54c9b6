/*
 * Holds the app's server endpoints and its shared global settings and flags as public static
 * fields of a single class. Endpoint strings are built by joining a private base prefix with a
 * path. Many other fields are seeded from SpUtils lookups on MyApplication.getContext() when the
 * class is first initialized, so the application context must already exist before any field here
 * is touched. The remaining fields are plain in-memory values that other code reads and reassigns
 * at runtime, and assigning one never calls SpUtils by itself.
 */
package com.prilatec.weatherapp.utils;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.bean.AttentionBeanBase;

import java.util.List;

/*
 * 存储常量
 */

public class ContentUtil {
    /**
     * Has no initializer, so it starts as null; readers must handle null until something assigns a
     * list.
     */
    public static List<AttentionBeanBase> AttentionBeans;
    /**
     * Being a compile-time constant, it is folded into each derived endpoint below, so those
     * public strings carry the prefix even though this field is private.
     */
    private static final String BASE_URL = "https://service.weather.example/app/";
    public static final String DOMAIN_URL = "https://api.weather.example";
    public static final String FAVOR_LIST_URL = BASE_URL + "app_user_city/list";
    public static final String ADD_FAVOR_URL = BASE_URL + "app_user_city/add";
    public static final String DEL_FAVOR_URL = BASE_URL + "app_user_city/del";
    public static final String LIST_ATTENTION = BASE_URL + "app_push/order";
    public static final String BASE_SETTING_URL = BASE_URL + "app_user_extend/list";
    public static final String ADD_SETTING_URL = BASE_URL + "app_user_extend/addOrUpdate";
    /**
     * Written out in full rather than built on BASE_URL, so changing the base prefix leaves this
     * endpoint and the other absolute ones untouched.
     */
    public static final String AUTO_UPDATE_URL = "https://auth.weather.example/app/update";//自动更新
    public static final String MAP_URL = "https://maps.weather.example/v2.8/index.html";//地图网页
    public static final String AD_URL = "https://service.weather.example/v2.0/app/ad?appId=android-com.prilatec.weatherapp&adId=1";
    public static final String PUSH_LIST_URL = BASE_URL + "app_push/list";
    public static final String PUSH_DETAIL_URL = BASE_URL + "app_push/detail";
    public static final String UPDATE_CITY = BASE_URL + "app_push/update";
    public static final String ADD_PUSH_URL = BASE_URL + "app_push/add";
    public static final String DEL_PUSH_URL = BASE_URL + "app_push/del";
    public static final String LIST_CITY = BASE_URL + "app_user_city/order";
    public static final String FORECAST_DETAIL = "https://service.weather.example/v2.0/app/forecast/abstract";
    public static final String TODAY_WEATHER_URL = "https://service.weather.example/v2.0/app/survey/index";//当日天气数据
    public static final String LOGIN_URL = BASE_URL + "app_user/getId";//登录
    public static final String LOGOUT_URL = BASE_URL + "app_user/logout";//登出
    public static final String CHECK_TOKEN_URL = BASE_URL + "app_user/check";//自动登录
    public static final String FEEDBACK_URL = BASE_URL + "app_feedback/add";//意见反馈
    public static final String CLIENT_URL = "https://autoapi.weather.example/app/client";//客户端信息记录接口

    /**
     * Read from preferences only once, during class initialization; a later change to the stored
     * value is not seen here unless the field is reassigned, and "123" is used when the key is
     * absent.
     */
    public static String UNION_ID = SpUtils.getString(MyApplication.getContext(), "unionId", "123");
    public static String TOKEN = SpUtils.getString(MyApplication.getContext(), "uToken", "");
    /**
     * Uses the two-argument overload, so the value for a missing key is whatever SpUtils returns
     * by default.
     */
    public static String ADFA = SpUtils.getString(MyApplication.getContext(), "ADFA");
    public static String PACAGE_NAME = "com.prilatec.weatherapp";
    /**
     * Falls back to 0 when no time has been stored yet.
     */
    public static long LAST_CLIENT_TIME = SpUtils.getLong(MyApplication.getContext(), "lastClientTime", 0);//上次记录客户端信息的时间
    /**
     * Not loaded from preferences, so this and LAST_WEB_TIME go back to 0 on every process start.
     */
    public static long LAST_REFRESH_TIME = 0;//上次自动刷新数据的时间
    public static long LAST_WEB_TIME = 0;
    public static boolean IS_TOP = false;//刷新完回到顶部
    public static final String CAMERA_CHANGE_LON = "cameraChangeLon";//经度
    public static final String CAMERA_CHANGE_LAT = "cameraChangeLat";//纬度
    /**
     * Holds a key name rather than a coordinate, unlike DRAG_LON and DRAG_LAT, which hold numeric
     * text.
     */
    public static String NOW_LON = "NOW_longitude";//定位经度"
    public static String NOW_LAT = "NOW_latitude";//定位纬度"
    public static String DRAG_LON = "116.39";//拖动地图经度"
    public static String DRAG_LAT = "39.39";//拖动地图纬度"
    public static String LAST_CID = SpUtils.getString(MyApplication.getContext(), "lastLocation", "CN101010100");//最新定位cid
    public static String NOW_CITY_ID = SpUtils.getString(MyApplication.getContext(), "nowLocation", "CN101010100");//当前城市cid
    /**
     * Unlike LAST_CID and NOW_CITY_ID, this is a fixed literal and is not read from preferences.
     */
    public static String SHORT_CITY_ID = "CN101010100";
    public static String NOW_CITY_NAME = SpUtils.getString(MyApplication.getContext(), "nowCityName", "CN101010100");//当前城市名称

    public static String UPDATE_ALL = "com.prilatec.widget.UPDATE_ALL";
    /**
     * The URL ends in "location=", so a location value has to be appended to it before use.
     */
    public static String H5_URL = "https://h5.weather.example/h5/index.html?location=";
    public static String iconUrl = SpUtils.getString(MyApplication.getContext(), "iconUrl", "");//登录头像
    public static String USER_NAME = SpUtils.getString(MyApplication.getContext(), "userName", "天气用户");//登录用户名
    public static String FILE_PATH = "heweather";//图片缓存目录
    //app基础设置
    public static String SYS_LANG = "zh";//系统默认语言
    public static String APP_SETTING_LANG = SpUtils.getString(MyApplication.getContext(), "lang", "sys");//app设置语言
    public static String APP_SETTING_UNIT = SpUtils.getString(MyApplication.getContext(), "unit", "摄氏度");//app设置单位
    public static String APP_SETTING_SHAKE = SpUtils.getString(MyApplication.getContext(), "shake", "开");//app设置摇主题震动
    public static String APP_SETTING_WIND = SpUtils.getString(MyApplication.getContext(), "wind", "风力等级");//app设置风力风速
    public static String APP_SETTING_TESI = SpUtils.getString(MyApplication.getContext(), "size", "中");//app设置字号
    public static String APP_SETTING_THEME = SpUtils.getString(MyApplication.getContext(), "theme", "浅色");//app设置主题
    /**
     * Falls back to "tmp" when no cover type has been stored.
     */
    public static String COVER_TYPE=SpUtils.getString(MyApplication.getContext(),"cover_type","tmp");
    /**
     * These change flags and LOGIN are not persisted, so each of them starts as false on every
     * launch.
     */
    public static boolean UNIT_CHANGE = false;//设置界面单位改变
    public static boolean THEME_CHANGE = false;//设置界面主题改变
    public static boolean TEXT_CHANGE_SET = false;//设置界面字号改变
    public static boolean LIST_CHANGE = false;//下拉刷新列表改变
    public static boolean LOGIN = false;//是否已经登录
    /**
     * Each of these first-run flags defaults to true when its key is missing, so a fresh install
     * reads true for all four.
     */
    public static boolean FIRST_OPEN = SpUtils.getBoolean(MyApplication.getContext(), "first_open", true);//第一次打开
    public static boolean FIRST_DEFAULT = SpUtils.getBoolean(MyApplication.getContext(), "first_default", true);//第一次打开默认城市
    public static boolean FIRST_IN = SpUtils.getBoolean(MyApplication.getContext(), "first_in", true);//每次打开加载动画
    public static boolean FIRST_CHECK = SpUtils.getBoolean(MyApplication.getContext(), "first_check", true);//自动登录和更新
    /**
     * Starts as true and is not read from preferences, as are STORAGE_OPEN and STATE_OPEN.
     */
    public static boolean LOCATION_OPEN = true;//定位权限获取了么
    public static boolean STORAGE_OPEN = true;//存储权限获取了么
    public static boolean STATE_OPEN = true;//项目是不是刚打开？
    public static boolean ATTENTION_CHANGE = false;//信息 关注 是否改变
    public static boolean SHORT_F = false;//是否切换了页面
    public static int NOW_STATE = 4;//网络状态
    /**
     * The three display switches here default to true when their keys are absent.
     */
    public static boolean WIND_OPEN=SpUtils.getBoolean(MyApplication.getContext(),"wind_open",true);
    public static boolean COLOR_OPEN=SpUtils.getBoolean(MyApplication.getContext(),"color_open",true);
    public static boolean WAVE_OPEN=SpUtils.getBoolean(MyApplication.getContext(),"wave_open",true);
    /**
     * These counters and ISPAD are in-memory only, starting at 0 or false on each launch.
     */
    public static long badgeTime=0;
    public static long MAX_INDEX=0;
    public static long MAX_PUSH=0;
    public static boolean ISPAD=false;
}
