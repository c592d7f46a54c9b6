/*
 * Shows the app's settings menu, where each row displays the current choice for language, unit,
 * text size, theme, module list and shake, and opens that option's own screen. initView binds the
 * views, applies the theme and attaches click handlers. onResume then fills in each row's current
 * value from the static settings in ContentUtil and the saved "moduleList" preference. Returning
 * from a sub-screen runs onResume again, so changed values show without rebuilding the activity,
 * unless ContentUtil.TEXT_CHANGE_SET asks for the layout to be inflated again. changeView repaints
 * every bound view in either the light or the dark palette.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import java.util.List;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of the six rows has a clickable container, a value label, a title label and an icon;
     * the five line views are separators, recoloured with the theme.
     */
    private RelativeLayout rvSetBack, rvLang, rvUnit, rvTSize, rvTheme, rvList, rvShake;
    /**
     * The tvLang..tvShake labels receive their text in onResume from the current settings;
     * tvSetTitle and the tv*Text labels only get recoloured.
     */
    private TextView tvSetTitle, tvLang, tvUnit, tvTSize, tvTheme, tvList, tvShake;
    private TextView tvLanText, tvUnitText, tvSizeText, tvThemeText, tvListText, tvShakeText;
    private ImageView ivBack, ivLan, ivUnit, ivSize, ivTheme, ivList, ivShake;
    private ImageView ivLine1, ivLine2, ivLine3, ivLine4, ivLine5;
    private LinearLayout llSetBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_app_setting);
        // The flag is cleared once the layout has been inflated, so the first onResume does not
        // inflate and bind the views a second time.
        ContentUtil.TEXT_CHANGE_SET = false;
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the current layout;
     * changeView and initOnclick then use these references and would fail on null views.
     */
    private void initView() {
        llSetBack = findViewById(R.id.ll_setting_back);
        rvSetBack = findViewById(R.id.rv_set_back);
        tvSetTitle = findViewById(R.id.tv_set_title);
        ivBack = findViewById(R.id.iv_set_back);

        rvLang = findViewById(R.id.rv_choose_language);
        rvUnit = findViewById(R.id.rv_choose_unit);
        rvTSize = findViewById(R.id.rv_choose_text_size);
        rvTheme = findViewById(R.id.rv_choose_theme);
        rvList = findViewById(R.id.rv_choose_list);
        rvShake = findViewById(R.id.rv_choose_shake);

        tvLang = findViewById(R.id.tv_choose_lan);
        tvUnit = findViewById(R.id.tv_choose_unit);
        tvTSize = findViewById(R.id.tv_choose_text_size);
        tvTheme = findViewById(R.id.tv_choose_theme);
        tvList = findViewById(R.id.tv_choose_list);
        tvShake = findViewById(R.id.tv_choose_shake);

        tvLanText = findViewById(R.id.tv_lan);
        tvUnitText = findViewById(R.id.tv_unit);
        tvSizeText = findViewById(R.id.tv_size);
        tvThemeText = findViewById(R.id.tv_theme);
        tvListText = findViewById(R.id.tv_list);
        tvShakeText = findViewById(R.id.tv_shake);

        ivLan = findViewById(R.id.iv_lan);
        ivUnit = findViewById(R.id.iv_unit);
        ivSize = findViewById(R.id.iv_size);
        ivTheme = findViewById(R.id.iv_theme);
        ivList = findViewById(R.id.iv_list);
        ivShake = findViewById(R.id.iv_shake);

        ivLine1 = findViewById(R.id.iv_set_line1);
        ivLine2 = findViewById(R.id.iv_set_line2);
        ivLine3 = findViewById(R.id.iv_set_line3);
        ivLine4 = findViewById(R.id.iv_set_line4);
        ivLine5 = findViewById(R.id.iv_set_line5);
        // The theme is applied here as well as in onResume, so the freshly inflated views are
        // never shown in the layout's default colours.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            changeView(true);
        } else {
            changeView(false);
        }
        initOnclick();
    }

    /**
     * Only the back icon and the six row containers take clicks; the labels and icons inside a row
     * are not registered.
     */
    private void initOnclick() {
        ivBack.setOnClickListener(this);
        rvLang.setOnClickListener(this);
        rvUnit.setOnClickListener(this);
        rvTSize.setOnClickListener(this);
        rvTheme.setOnClickListener(this);
        rvList.setOnClickListener(this);
        rvShake.setOnClickListener(this);
    }

    /**
     * Runs on first start and each time a sub-screen returns here, so every value label is
     * refreshed from the current static settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the flag has become true while this screen was hidden, the layout is inflated again
        // and all fields are bound again, so the new views can pick up changed text resources; the
        // flag is reset before initView so the next resume skips this.
        if (ContentUtil.TEXT_CHANGE_SET) {
            setContentView(R.layout.activity_app_setting);
            ContentUtil.TEXT_CHANGE_SET = false;
            initView();
        }
        // Exactly the literal "深色" selects the dark label and palette; any other value, including
        // an unset default, gives the light ones.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            tvTheme.setText(R.string.dark);
            changeView(true);
        } else {
            tvTheme.setText(R.string.light);
            changeView(false);
        }
        // Exactly two literal values map to the large and small labels; every other string falls
        // to the middle label.
        switch (ContentUtil.APP_SETTING_TESI) {
            case "大":
                tvTSize.setText(getString(R.string.large));
                break;
            case "小":
                tvTSize.setText(getString(R.string.small));
                break;
            default:
                tvTSize.setText(getString(R.string.mid));
                break;
        }
        // "zh" shows Chinese, "sys" shows the system-language label, and any other code shows
        // English.
        if (ContentUtil.APP_SETTING_LANG.equals("zh")) {
            tvLang.setText(R.string.chinese);
        } else if (ContentUtil.APP_SETTING_LANG.equals("sys")) {
            tvLang.setText(R.string.system_lang);
        } else {
            tvLang.setText(R.string.english);
        }
        // An exact match on this one unit literal shows the she label; every other value shows the
        // hua label.
        if (ContentUtil.APP_SETTING_UNIT.equals("摄氏度")) {
            tvUnit.setText(R.string.she);
        } else {
            tvUnit.setText(R.string.hua);
        }
        // Only the exact literal "开" shows on; any other value shows off.
        if (ContentUtil.APP_SETTING_SHAKE.equals("开")) {
            tvShake.setText(R.string.on);
        } else {
            tvShake.setText(R.string.off);
        }
        // The saved module order is compared by position against the default order, accepting the
        // Chinese or the English title at each slot.
        List<String> list = SpUtils.getStringList(MyApplication.getContext(), "moduleList");
        // With any length other than five, tvList keeps whatever text it already had, which after
        // a fresh inflate is the layout's own.
        if (list.size() == 5) {
            // Comparison ignores case, so ["24 hours","Forecast","My Smart Forecast","Smart
            // Reminder","Today Details"] counts as default, while swapping the first two entries
            // gives "Forecast" at index 0 and shows custom.
            if ((list.get(0).equalsIgnoreCase("24小时预报")
                    || list.get(0).equalsIgnoreCase("24 Hours"))
                    && (list.get(1).equalsIgnoreCase("未来预报")
                    || list.get(1).equalsIgnoreCase("Forecast"))
                    && (list.get(2).equalsIgnoreCase("生活预报")
                    || list.get(2).equalsIgnoreCase("My Smart Forecast"))
                    && (list.get(3).equalsIgnoreCase("智慧提醒")
                    || list.get(3).equalsIgnoreCase("Smart Reminder"))
                    && (list.get(4).equalsIgnoreCase("今日详情")
                    || list.get(4).equalsIgnoreCase("Today Details"))) {
                tvList.setText(R.string.s_default);
            } else {
                tvList.setText(R.string.custom);
            }
        }
        setPopView(ivBack);
    }

    /**
     * Dispatches on view id: the back icon leaves the screen, and each row starts its own option
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_back:
                onBackPressed();
                break;
            case R.id.rv_choose_language:
                toNewActivity(ChooseLangActivity.class);
                break;
            case R.id.rv_choose_unit:
                toNewActivity(UnitActivity.class);
                break;
            case R.id.rv_choose_text_size:
                toNewActivity(TextSizeActivity.class);
                break;
            case R.id.rv_choose_theme:
                toNewActivity(ThemeActivity.class);
                break;
            case R.id.rv_choose_list:
                toNewActivity(ListActivity.class);
                break;
            case R.id.rv_choose_shake:
                toNewActivity(ShakeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the given activity with no extras or flags, so this screen stays underneath and its
     * onResume re-reads the settings when the user comes back.
     */
    private void toNewActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Both branches set the same views (container, title bar, back icon, title, six title labels,
     * six value labels, six icons, five lines), so switching themes repaints everything without
     * leftover colours; all fields must already be bound by initView.
     */
    private void changeView(boolean dark) {
        if (!dark) {
            // Light palette: white-style backgrounds, dark title labels, grey value labels and the
            // light icon variants.
            llSetBack.setBackgroundColor(getResources().getColor(R.color.back_white));
            rvSetBack.setBackgroundColor(getResources()
                    .getColor(R.color.title_background));
            ivBack.setImageResource(R.mipmap.icon_back);
            tvSetTitle.setTextColor(getResources().getColor(R.color.white));
            tvLanText.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvUnitText.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvSizeText.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvThemeText.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvListText.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvShakeText.setTextColor(getResources().getColor(R.color.color_1B1D1F));

            tvLang.setTextColor(getResources().getColor(R.color.text_gray));
            tvUnit.setTextColor(getResources().getColor(R.color.text_gray));
            tvTSize.setTextColor(getResources().getColor(R.color.text_gray));
            tvTheme.setTextColor(getResources().getColor(R.color.text_gray));
            tvShake.setTextColor(getResources().getColor(R.color.text_gray));
            tvList.setTextColor(getResources().getColor(R.color.text_gray));

            ivLan.setImageResource(R.mipmap.icon_choose_light);
            ivUnit.setImageResource(R.mipmap.icon_choose_light);
            ivSize.setImageResource(R.mipmap.icon_choose_light);
            ivTheme.setImageResource(R.mipmap.icon_choose_light);
            ivList.setImageResource(R.mipmap.icon_choose_light);
            ivShake.setImageResource(R.mipmap.icon_choose_light);

            ivLine1.setBackgroundColor(getResources().getColor(R.color.set_line_light));
            ivLine2.setBackgroundColor(getResources().getColor(R.color.set_line_light));
            ivLine3.setBackgroundColor(getResources().getColor(R.color.set_line_light));
            ivLine4.setBackgroundColor(getResources().getColor(R.color.set_line_light));
            ivLine5.setBackgroundColor(getResources().getColor(R.color.set_line_light));
        } else {
            // Dark palette: dark backgrounds, light title text, the text_choose colour for the
            // values and the dark icon variants.
            llSetBack.setBackgroundColor(getResources().getColor(R.color.dark_background));
            rvSetBack.setBackgroundColor(getResources()
                    .getColor(R.color.dark_title_background));
            ivBack.setImageResource(R.mipmap.icon_back_dark);
            tvSetTitle.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvLanText.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvUnitText.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvSizeText.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvThemeText.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvListText.setTextColor(getResources().getColor(R.color.color_eff0f1));
            tvShakeText.setTextColor(getResources().getColor(R.color.color_eff0f1));

            tvLang.setTextColor(getResources().getColor(R.color.text_choose));
            tvUnit.setTextColor(getResources().getColor(R.color.text_choose));
            tvTSize.setTextColor(getResources().getColor(R.color.text_choose));
            tvTheme.setTextColor(getResources().getColor(R.color.text_choose));
            tvList.setTextColor(getResources().getColor(R.color.text_choose));
            tvShake.setTextColor(getResources().getColor(R.color.text_choose));

            ivLan.setImageResource(R.mipmap.icon_choose);
            ivUnit.setImageResource(R.mipmap.icon_choose);
            ivSize.setImageResource(R.mipmap.icon_choose);
            ivTheme.setImageResource(R.mipmap.icon_choose);
            ivList.setImageResource(R.mipmap.icon_choose);
            ivShake.setImageResource(R.mipmap.icon_choose);

            ivLine1.setBackgroundColor(getResources().getColor(R.color.set_line));
            ivLine2.setBackgroundColor(getResources().getColor(R.color.set_line));
            ivLine3.setBackgroundColor(getResources().getColor(R.color.set_line));
            ivLine4.setBackgroundColor(getResources().getColor(R.color.set_line));
            ivLine5.setBackgroundColor(getResources().getColor(R.color.set_line));
        }
    }
}
