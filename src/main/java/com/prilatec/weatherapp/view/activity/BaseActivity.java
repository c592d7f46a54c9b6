/*
 * Serves as the shared base for the app's screens. It locks phones to portrait and lets tablets
 * rotate. It applies the app's language and font scale by overriding getResources, colours the
 * status bar and syncs settings with the server. Settings live in static ContentUtil fields:
 * getResources and setStatusBar read them, getData overwrites and persists them, and sendData
 * uploads them. The shake-to-feedback flow needs this order: onCreate builds the listener,
 * onResume starts it, onPause stops it and clears the anchor view, and a subclass must call
 * setPopView after each resume or shakes are ignored.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.SettingBean;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.BitmapUtil;
import com.prilatec.weatherapp.utils.CactusUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SensorManagerHelper;
import com.prilatec.weatherapp.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import okhttp3.Call;

/**
 * 功能：基类
 * 适配系统语言 / 状态栏背景色 / 添加基础设置 / 获取基础设置 / 摇一摇
 */
public class BaseActivity extends SwipeBackActivity {

    /**
     * Shake detector built in onCreate; onResume dereferences it without a null check, so it
     * relies on onCreate having run first in the lifecycle.
     */
    private SensorManagerHelper sensorManagerHelper;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断是否是pad端
        if (CactusUtil.isPad(this)) {
            // Tablets follow the sensor in all four orientations; every other device is fixed to
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//实现平板横竖屏自适应
        } else {
            //强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//纵向
        }

        PushAgent.getInstance(getApplicationContext()).onAppStart();

        //实例化摇一摇监听器
        sensorManagerHelper = new SensorManagerHelper(this);
        // The shake feature is on when the setting string contains the character 开 anywhere in it;
        // otherwise shakes do nothing at all.
        sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            public void onShake() {
                //摇一摇开关未打开时不处理
                if (!ContentUtil.APP_SETTING_SHAKE.contains("开")) {
                    return;
                }
                // Screenshot and popup touch views, so they are pushed to the UI thread;
                // runOnUiThread runs the block at once if already on it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Null until a subclass calls setPopView, and reset to null in onPause, so
                        // without an anchor no screenshot is taken or saved.
                        if (screenView != null) {
                            //截图
                            Bitmap bitmap = activityShot();
                            //将图片保存到本地
                            BitmapUtil.saveBitmap(MyApplication.getContext(), bitmap);

                            // showFeedPop only posts the shared runnable onto the anchor view's
                            // queue.
                            showFeedPop(bitmap);
                        }
                    }
                });

            }
        });

    }

    /**
     * @return 获取当前屏幕截图，包含状态栏
     */
    private Bitmap activityShot() {
        // Enables the decor view's drawing cache just for this capture. It then crops from the
        // top-left corner to the display size reported by DisplayMetrics, e.g. 1080x1920.
        View v = getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, width, height);
        // Turning caching off again keeps the decor view from holding a full-window cache during
        // normal drawing.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 处理状态栏背景色
     */
    protected void setStatusBar() {
        // Skipped below API 23, because Context.getColor(int) exists only from that level; older
        // devices keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                getWindow().setStatusBarColor(getColor(R.color.dark_title_background));
            } else {
                getWindow().setStatusBarColor(getColor(R.color.title_background));
            }
        }
    }

    /**
     * 适配系统语言
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup. Each call rewrites the shared Configuration and sets
        // ContentUtil.SYS_LANG as a side effect. Trace: setting "en" gives English; "sys" with
        // device language "fr" gives English; "sys" with "zh" gives Chinese; any other setting
        // value gives Chinese.
        String sysLanguage = Locale.getDefault().getLanguage();
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (ContentUtil.APP_SETTING_LANG.equals("en")) {//应用语言设置是英文
            configuration.locale = Locale.ENGLISH;
            ContentUtil.SYS_LANG = "en";
        } else if (ContentUtil.APP_SETTING_LANG.equals("sys") && !"zh".equals(sysLanguage)) {//跟随系统
            configuration.locale = Locale.ENGLISH;
            ContentUtil.SYS_LANG = "en";
        } else {//应用语言设置是中文
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            ContentUtil.SYS_LANG = "zh";
        }

        //适配字体的大小
        switch (ContentUtil.APP_SETTING_TESI) {
            case "小":
                configuration.fontScale = 0.8f;//调节字体的大小 小字体
                break;
            case "中":
                configuration.fontScale = 1.0f;//调节字体的大小 中字体
                break;
            case "大":
                configuration.fontScale = 1.1f;//调节字体的大小 大字体
                break;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * 日志统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired per activity.
        MobclickAgent.onResume(this);
        // 恢复摇一摇监听（暂停时已停止）
        sensorManagerHelper.start();
    }

    /**
     * Shared popup builder posted by showFeedPop; created in an instance initializer so it exists
     * before onCreate.
     */
    Runnable runnable;

    {
        runnable = new Runnable() {
            public void run() {
                // viewChange guards against stacking popups. First shake: popWindow is null, so
                // the popup is shown with viewChange false. A second shake while it is open
                // returns early. Cancel or feedback sets viewChange true and nulls popWindow.
                // After setPopView, an existing popup is dismissed and rebuilt.
                if (popWindow != null) {
                    if (!viewChange) {
                        return;
                    } else {
                        popWindow.dismiss();
                    }
                }
                viewChange = false;
                // Inflated with the application context; when the theme is 深色, the dark layout
                // replaces the light one.
                View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_feed, null, false);
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_feed_dark, null, false);
                }
                // Full-screen and not dismissed by outside touches, so it closes only through its
                // two buttons or onPause.
                popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popWindow.setOutsideTouchable(false);
                //反馈
                TextView tvFeed = view.findViewById(R.id.tv_feed_enter);
                //取消
                TextView tvCancel = view.findViewById(R.id.tv_feed_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewChange = true;
                        popWindow.dismiss();
                        popWindow = null;
                    }
                });
                tvFeed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyApplication.getContext(), FeedbackActivity.class);
                        // Only a boolean flag travels in the intent; no image data is attached
                        // here.
                        intent.putExtra("bitmap", true);
                        startActivity(intent);
                        viewChange = true;
                        popWindow.dismiss();
                        popWindow = null;
                    }
                });
                // Anchored below screenView. Because the runnable runs through screenView.post, it
                // runs on the UI thread once that view is attached.
                popWindow.showAsDropDown(screenView);
            }
        };
    }

    /**
     * 获取当前屏幕的截图
     */
    public Bitmap getScreen() {
        // Returns a half-size copy of the decor view's cache, e.g. 1080x2340 becomes 540x1170.
        // Unlike activityShot, it leaves the drawing cache enabled afterwards.
        View v = getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();//该 Bitmap 是 Activity 的一个截图

        return compressMatrix(bitmap);
    }

    /**
     * 矩阵压缩
     */
    private Bitmap compressMatrix(Bitmap bitmap) {
        Matrix mat = new Matrix();
        // Scales both axes by 0.5; the final true argument asks createBitmap to filter the result
        // while shrinking.
        mat.setScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }

    /**
     * 功能：摇一摇弹出反馈弹窗
     */
    private PopupWindow popWindow;

    public void showFeedPop(Bitmap bitmap) {
        if (screenView != null) {
            screenView.post(runnable);
        }
    }

    /**
     * Anchor for the feedback popup; a null value disables the whole shake flow.
     */
    private View screenView;
    private boolean viewChange = true;

    /**
     * Resetting viewChange lets the next shake replace a popup left from an earlier anchor.
     */
    public void setPopView(View screenView) {
        viewChange = true;
        this.screenView = screenView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sensorManagerHelper != null) {
            sensorManagerHelper.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shakes are ignored from here on until a subclass calls setPopView again.
        screenView = null;
        // 不在前台时停止摇一摇监听，onResume 时恢复
        sensorManagerHelper.stop();
        // Dismisses but keeps the reference; the runnable's viewChange check later decides whether
        // to rebuild it.
        if (popWindow != null) {
            popWindow.dismiss();
        }
        MobclickAgent.onPause(this);
    }


    /**
     * 从小字体到大字体
     */
    public void smallLarge(List<TextView> textViewList) {
        // The ratios are quotients of the fontScale values 0.8, 1.0 and 1.1; small to large is
        // 1.1/0.8 = 11/8, so 32px becomes 44px. getTextSize is in pixels, so setting
        // COMPLEX_UNIT_PX avoids a second density scaling.
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 11 / 8);
        }
    }

    /**
     * 从小字体到中字体
     */
    public void smallMid(List<TextView> textViewList) {
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 5 / 4);
        }
    }

    /**
     * 从中字体到小字体
     */
    public void midSmall(List<TextView> textViewList) {
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 4 / 5);
        }
    }

    /**
     * 从中字体到大字体
     */
    public void midLarge(List<TextView> textViewList) {
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 11 / 10);
        }
    }

    /**
     * 从大字体到小字体
     */
    public void largeSmall(List<TextView> textViewList) {
        for (TextView textView : textViewList) {
            // Inverse of smallLarge: 44px goes back to 32px, give or take float rounding.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 8 / 11);
        }
    }

    /**
     * 从大字体到中字体
     */
    public void largeMid(List<TextView> textViewList) {
        for (TextView textView : textViewList) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 10 / 11);
        }
    }

    /**
     * 获取穿衣指数等级(1-5)，控制图标颜色
     */
    public int getCwLevel(String cwText) {
        // Text maps to an icon level; unknown strings fall to 1, and no text yields 3.
        switch (cwText) {
            case "适宜":
            case "Ideal":
                return 5;
            case "较适宜":
            case "Good":
                return 4;
            case "较不宜":
            case "Not Bad":
                return 2;
            case "不宜":
            case "Bad":
                return 1;
        }
        return 1;
    }

    /**
     * 获取运动指数等级(1-5)，控制图标颜色
     */
    public int getSportLevel(String sportText) {
        // Here "Bad" gives 2, while 不宜 has no case and falls to the default 1.
        switch (sportText) {
            case "适宜":
            case "Ideal":
                return 5;
            case "较适宜":
            case "Good":
                return 4;
            case "较不宜":
            case "Bad":
                return 2;
        }
        return 1;
    }

    /**
     * 获取旅游指数等级(1-5)，控制图标颜色
     */
    public int getTravLevel(String travelText) {
        // Only Chinese strings are listed, so any English text gets level 1.
        switch (travelText) {
            case "适宜":
                return 5;
            case "较适宜":
                return 4;
            case "一般":
                return 3;
            case "较不宜":
                return 2;
            case "不适宜":
                return 1;
        }
        return 1;
    }

    /**
     * 获取紫外线指数等级(1-5)，控制图标
     */
    public int getUvLevel(String uvText) {
        // Levels rise from 1 (最弱/Low) to 5 (很强/Extreme); unlisted text gives 1.
        switch (uvText) {
            case "最弱":
            case "Low":
                return 1;
            case "弱":
            case "Moderate":
                return 2;
            case "中等":
            case "High":
                return 3;
            case "强":
            case "Very high":
                return 4;
            case "很强":
            case "Extreme":
                return 5;
        }
        return 1;
    }

    /**
     * 根据紫外线指数数值获取对应文本
     */
    public String getUvText(String num) {
        // parseInt throws NumberFormatException for input such as "3.5" or "". Bands: below 3,
        // 3–4, 5–6, 7–9, then 10 and up; e.g. 6 gives 中等 or High. Negative values fall in the
        // lowest band.
        int uv = Integer.parseInt(num);
        // SYS_LANG is set by getResources; any value other than "zh" produces English text.
        if (ContentUtil.SYS_LANG.equals("zh")) {
            if (uv < 3) {
                return "最弱";
            }
            if (uv < 5) {
                return "弱";
            }
            if (uv < 7) {
                return "中等";
            }
            if (uv < 10) {
                return "强";
            } else {
                return "很强";
            }
        } else {
            if (uv < 3) {
                return "Low";
            }
            if (uv < 5) {
                return "Moderate";
            }
            if (uv < 7) {
                return "High";
            }
            if (uv < 10) {
                return "Very high";
            } else {
                return "Extreme";
            }
        }

    }

    /**
     * 获取fsh指数等级(1-5)，控制图标
     */
    public int getFshLevel(String fshText) {
        // 较不宜/Bad and unknown text both give 1, so only 5, 4 and 1 are produced.
        switch (fshText) {
            case "适宜":
            case "Ideal":
                return 5;
            case "较适宜":
            case "Good":
                return 4;
            case "较不宜":
            case "Bad":
                return 1;
        }
        return 1;
    }

    /**
     * 获取app versionName
     */
    public String getVersionName(Context context) {
        // If the package lookup throws, versionName stays empty and the result is just "v";
        // "1.2.0" gives "v1.2.0".
        String versionName = "";
        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "v" + versionName;
    }

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public String getBrand() {
        return object2String(Build.BRAND);
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public String getPhoneModel() {
        return object2String(Build.MODEL);
    }

    /**
     * 获取屏幕分辨率
     *
     * @return 屏幕分辨率
     */
    public String getScreenResolution() {

        // Goes through the overridden getResources, so it also reapplies locale and font scale.
        // Height comes first, e.g. "1920*1080".
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        return object2String(height + "*" + width);
    }

    private String object2String(final Object object) {
        return object2String(object, "");
    }

    /**
     * Strings are trimmed, and empty ones yield the default; other objects use toString; null
     * yields the default.
     */
    private String object2String(final Object object, String defaultValue) {
        if (object instanceof String) {
            final String value = (String) object;
            return !TextUtils.isEmpty(value) ? value.trim() : defaultValue;
        }
        return object != null ? object.toString() : defaultValue;
    }

    /**
     * 功能：提交语言 字体 单位 主题的设置给服务器
     */
    public void sendData() {
        // Codes match what getData parses. Font: 大→1, 中→2, anything else→3. Theme: 深色→2, else 1.
        // Unit: 摄氏度→m, else i. Example: follow system on a zh device, 中, Celsius, dark gives font
        // 2, language zh, unit m, theme 2, system 1.
        String tesi = ContentUtil.APP_SETTING_TESI;//不要要根据SYS_LANG的值改变，只根据选择的设置改变
        String theme = ContentUtil.APP_SETTING_THEME;
        // Sends the effective language from getResources, so a follow-system setting on an English
        // device uploads "en".
        String lang = ContentUtil.SYS_LANG.equals("en") ? "en" : "zh";

        String unit = "m";
        if (ContentUtil.APP_SETTING_UNIT.equals("摄氏度"))
            unit = "m";/**摄氏度  m(metric)*/
        else unit = "i";/**华氏度  i(imperial)*/

        String zitiSize = "1";/**字体大小  大 1*/
        if (tesi.equals("大")) {
            zitiSize = "1";
        } else if (tesi.equals("中")) {
            zitiSize = "2";
        } else {
            zitiSize = "3";
        }

        String zhuti = "1";/**日间 1*/
        if (theme.equals("深色")) {
            zhuti = "2";/**夜间 2*/
        } else {
            zhuti = "1";
        }

        Map<String, String> params = new HashMap<>();
        params.put("adfa", ContentUtil.ADFA);
        params.put("font", zitiSize);
        params.put("language", lang);/**中文 zh  英文en*/
        params.put("unit", unit);
        params.put("theme", zhuti);
        // "2" means a fixed language choice; it is overwritten with "1" when the app follows the
        // system language.
        params.put("system", "2");
        if (ContentUtil.APP_SETTING_LANG.equals("sys")) {
            params.put("system", "1");
        }
        // Outcomes are only logged; local settings stay as they are either way.
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_extend/addOrUpdate", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "onResponse: 添加基础设置失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: 添加基础设置成功");
            }
        });
    }

    /**
     * 功能：获取基础设置
     */
    public void getData() {
        // Fetches the stored settings and applies each entry to the ContentUtil statics, also
        // saving it through SpUtils so both stay in step.
        Map<String, String> params = new HashMap<>();
        params.put("adfa", ContentUtil.ADFA);
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_extend/list", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "onResponse: 获取基础设置失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: 获取基础设置成功" + response);
                // Assumes a JSON body that Gson can map; with status "success" the extendList must
                // be present, since it is iterated directly.
                SettingBean settingBean = new Gson().fromJson(response, SettingBean.class);
                String status = settingBean.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if ("success".equals(status)) {
                        List<SettingBean.ExtendListBean> extendList = settingBean.getExtendList();
                        // Follow-system wins unless key 6 carries "2"; appLang applies only then.
                        // Entries {2:"en", 6:"2"} give "en"; {2:"en"} alone gives "sys".
                        int systemLang = 1;
                        String appLang = "zh";
                        for (int i = 0; i < extendList.size(); i++) {
                            SettingBean.ExtendListBean extendListBean = extendList.get(i);
                            String k = extendListBean.getK();
                            String v = extendListBean.getV();
                            // Keys: 1 font, 2 language, 3 unit, 5 theme, 6 follow-system flag; 4
                            // and unknown keys are ignored.
                            switch (k) {
                                case "1"://字体大小  1 大字体  2中字体 3小字体
                                    // "1" gives 大 and "3" gives 小; "2" and any other value give 中.
                                    switch (v) {
                                        case "1":
                                            ContentUtil.APP_SETTING_TESI = "大";
                                            SpUtils.putString(BaseActivity.this, "size", "大");
                                            break;
                                        case "3":
                                            ContentUtil.APP_SETTING_TESI = "小";
                                            SpUtils.putString(BaseActivity.this, "size", "小");
                                            break;
                                        default:
                                            ContentUtil.APP_SETTING_TESI = "中";
                                            SpUtils.putString(BaseActivity.this, "size", "中");
                                            break;
                                    }
                                    break;
                                case "2"://语言
                                    if ("en".equals(v)) {
                                        appLang = "en";
                                    } else {
                                        appLang = "zh";
                                    }
                                    break;
                                case "3"://单位
                                    // Only "i" selects Fahrenheit; any other value, including a
                                    // missing one, gives Celsius.
                                    if ("i".equals(v)) {
                                        ContentUtil.APP_SETTING_UNIT = "华氏度";
                                        SpUtils.putString(BaseActivity.this, "unit", "华氏度");
                                    } else {
                                        ContentUtil.APP_SETTING_UNIT = "摄氏度";
                                        SpUtils.putString(BaseActivity.this, "unit", "摄氏度");
                                    }
                                    break;
                                case "4":
                                    break;
                                case "5"://主题   1 浅色  2深色
                                    if ("2".equals(v)) {
                                        SpUtils.putString(BaseActivity.this, "theme", "深色");
                                        ContentUtil.APP_SETTING_THEME = "深色";
                                    } else {
                                        SpUtils.putString(BaseActivity.this, "theme", "浅色");
                                        ContentUtil.APP_SETTING_THEME = "浅色";
                                    }
                                    break;
                                case "6"://系统控制
                                    switch (v) {
                                        case "1":
                                            systemLang = 1;
                                            break;
                                        case "2":
                                            systemLang = 0;
                                            break;
                                    }
                                    break;
                            }
                        }
                        // Language is resolved after the loop, so the order of keys 2 and 6 in the
                        // list does not matter.
                        if (systemLang != 0) {
                            ContentUtil.APP_SETTING_LANG = "sys";
                            SpUtils.putString(BaseActivity.this, "lang", "sys");
                        } else {
                            ContentUtil.APP_SETTING_LANG = appLang;
                            SpUtils.putString(BaseActivity.this, "lang", appLang);
                        }
                    }
                }
                // Runs whether or not the status was success; it calls the main activity's
                // onResume directly so that screen re-reads the updated statics.
                if (MyApplication.getInstance().getMainActivity() != null) {
                    MyApplication.getInstance().getMainActivity().onResume();
                }
            }
        });
    }

}
