/*
 * Lets the user choose between following the system language, Chinese or English, and saves that
 * choice. On start, the row that matches the stored language is clicked in code, so its tick and
 * highlighted text match the current setting. Clicking a different row does four things: it saves
 * the code to shared preferences and the shared settings, rebuilds the layout, re-runs the
 * selection and asks the main activity, if there is one, to change its language.
 */
package com.prilatec.weatherapp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

public class ChooseLangActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    /**
     * Set once in onCreate from the theme setting; it picks the layout and the colours that mark
     * the selected and unselected rows.
     */
    private boolean isDark = false;
    private RelativeLayout rvSysLang;
    private RelativeLayout rvChLang;
    private RelativeLayout rvEnLang;
    private ImageView ivSysLang;
    private ImageView ivChLang;
    private ImageView ivEnLang;
    private TextView tvSysLang;
    private TextView tvChLang;
    private TextView tvEnLang;
    /**
     * Holds the language code already applied. initOnclick sets it just before its click in code,
     * so setSp skips saving when the clicked row matches it.
     */
    private String firstLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // The dark theme loads its own layout. setSp repeats this same choice when it rebuilds the
        // screen, so both places must name the same two layouts.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            isDark = true;
            setContentView(R.layout.activity_choose_lang_dark);
        } else {
            setContentView(R.layout.activity_choose_lang);
        }
        initView();
    }

    /**
     * Looks up every view again, so after setSp swaps the content view these fields point at the
     * new layout's views and not the old ones.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_lang_back);
        rvSysLang = findViewById(R.id.rv_system_language);
        rvChLang = findViewById(R.id.rv_chinese_language);
        rvEnLang = findViewById(R.id.rv_english_language);

        ivSysLang = findViewById(R.id.iv_sys_right);
        ivChLang = findViewById(R.id.iv_ch_right);
        ivEnLang = findViewById(R.id.iv_en_right);

        tvSysLang = findViewById(R.id.tv_sys_right);
        tvChLang = findViewById(R.id.tv_ch_right);
        tvEnLang = findViewById(R.id.tv_en_right);

        initOnclick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    private void initOnclick() {
        ivBack.setOnClickListener(this);
        rvSysLang.setOnClickListener(this);
        rvChLang.setOnClickListener(this);
        rvEnLang.setOnClickListener(this);


        // Restores the current selection by clicking a row in code. firstLang is set first, so the
        // setSp call that follows sees no change and only the tick and colours update. A stored
        // value other than "sys", "zh" or "en" matches no case, so no row is selected and
        // firstLang stays null, and the next click saves.
        switch (ContentUtil.APP_SETTING_LANG) {
            case "sys":
                firstLang = "sys";
                rvSysLang.performClick();
                break;
            case "zh":
                firstLang = "zh";
                rvChLang.performClick();
                break;
            case "en":
                firstLang = "en";
                rvEnLang.performClick();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row case saves its code, shows only its own tick, and gives its text the strong
        // colour while the other two get the muted one; isDark picks the colour pair.
        switch (v.getId()) {
            case R.id.iv_lang_back:
                onBackPressed();
                break;

            case R.id.rv_system_language:
                // When the language changes, setSp rebuilds the layout and re-runs initOnclick,
                // and the lines after this call then work on the rebuilt views. Example: stored
                // "zh", user taps the system row. setSp("sys") saves it, initOnclick sets
                // firstLang to "sys" and clicks the row again, the inner setSp returns at once,
                // and both passes tick the system row.
                setSp("sys");
                ivSysLang.setVisibility(View.VISIBLE);
                ivChLang.setVisibility(View.GONE);
                ivEnLang.setVisibility(View.GONE);
                if (isDark) {
                    tvSysLang.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvChLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvEnLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvSysLang.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvChLang.setTextColor(getResources().getColor(R.color.text_gray));
                    tvEnLang.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case R.id.rv_chinese_language:
                setSp("zh");
                ivSysLang.setVisibility(View.GONE);
                ivChLang.setVisibility(View.VISIBLE);
                ivEnLang.setVisibility(View.GONE);
                if (isDark) {
                    tvSysLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvChLang.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvEnLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvSysLang.setTextColor(getResources().getColor(R.color.text_gray));
                    tvChLang.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvEnLang.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case R.id.rv_english_language:
                setSp("en");
                ivSysLang.setVisibility(View.GONE);
                ivChLang.setVisibility(View.GONE);
                ivEnLang.setVisibility(View.VISIBLE);
                if (isDark) {
                    tvSysLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvChLang.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvEnLang.setTextColor(getResources().getColor(R.color.color_eff0f1));
                } else {
                    tvSysLang.setTextColor(getResources().getColor(R.color.text_gray));
                    tvChLang.setTextColor(getResources().getColor(R.color.text_gray));
                    tvEnLang.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                }
                break;
        }
    }

    private void setSp(String lang) {
        // Compares with the language already applied, so clicks on the selected row, including the
        // one made in code by initOnclick, write nothing and do not recurse.
        if (!lang.equals(firstLang)) {
            SpUtils.putString(MyApplication.getContext(), "lang", lang);
            // The shared setting must change before initView, because initOnclick reads it to
            // choose which row to click on the rebuilt layout. TEXT_CHANGE_SET is also raised each
            // time a different language is stored.
            ContentUtil.APP_SETTING_LANG = lang;
            ContentUtil.TEXT_CHANGE_SET = true;
            if (isDark) {
                setContentView(R.layout.activity_choose_lang_dark);
            } else {
                setContentView(R.layout.activity_choose_lang);
            }
            initView();
            // The main activity is told to switch language only when the application still holds a
            // reference to it.
            if (MyApplication.getInstance().getMainActivity() != null) {
                MyApplication.getInstance().getMainActivity().changeLang();

            }
        }

    }

}
