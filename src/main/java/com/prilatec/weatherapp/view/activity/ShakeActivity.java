/*
 * Lets the user switch the shake setting on or off and shows the current choice. onCreate picks
 * the dark or light layout from the theme setting and remembers the choice in isDark, which both
 * initView and onClick use to pick text colours. initView reads ContentUtil.APP_SETTING_SHAKE to
 * mark the selected row with its check icon and stronger colour. onClick repeats that marking
 * after setSp writes the new value to preferences and to the shared static.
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

public class ShakeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed once in onCreate before initView runs; decides which pair of colours marks the
     * selected and unselected rows.
     */
    private boolean isDark = false;
    private ImageView ivBack, ivOnShake, ivOffShake;
    private TextView tvOnShake, tvOffShake;

    /**
     * Records the setting found on opening, reduced to the Chinese form whichever spelling was
     * stored; it stays null when the stored value matches neither case.
     */
    private String firstShake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // Only the exact dark-theme value selects the dark layout; any other value uses the light
        // one.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            isDark = true;
            setContentView(R.layout.activity_shake_dark);
        } else {
            setContentView(R.layout.activity_shake);
        }
        // initView must follow setContentView because every findViewById call looks in the layout
        // just set.
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_shake_back);
        RelativeLayout rvOnShake = findViewById(R.id.rv_on_shake);
        RelativeLayout rvOffShake = findViewById(R.id.rv_off_shake);
        ivOnShake = findViewById(R.id.iv_on_shake);
        ivOffShake = findViewById(R.id.iv_off_shake);
        tvOnShake = findViewById(R.id.tv_on_shake);
        tvOffShake = findViewById(R.id.tv_off_shake);

        ivBack.setOnClickListener(this);
        rvOnShake.setOnClickListener(this);
        rvOffShake.setOnClickListener(this);

        // The Chinese and English spellings are treated alike. A value matching neither case
        // leaves both icons and both text colours as the layout defines them.
        switch (ContentUtil.APP_SETTING_SHAKE) {
            case "开":
            case "on":
                firstShake = "开";
                if (isDark) {
                    tvOnShake.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvOffShake.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvOnShake.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvOffShake.setTextColor(getResources().getColor(R.color.text_gray));
                }
                ivOnShake.setVisibility(View.VISIBLE);
                ivOffShake.setVisibility(View.GONE);
                break;
            case "关":
            case "off":
                firstShake = "关";
                if (isDark) {
                    tvOffShake.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvOnShake.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvOffShake.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvOnShake.setTextColor(getResources().getColor(R.color.text_gray));
                }
                ivOffShake.setVisibility(View.VISIBLE);
                ivOnShake.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shake_back:
                onBackPressed();
                break;
            case R.id.rv_on_shake:
                // The value is saved before the views update, and the row styling matches
                // initView's on case. Tapping the already selected row just writes the same value
                // again.
                setSp("开");
                ivOnShake.setVisibility(View.VISIBLE);
                ivOffShake.setVisibility(View.GONE);
                if (isDark) {
                    tvOnShake.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvOffShake.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvOnShake.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvOffShake.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case R.id.rv_off_shake:
                // Mirror of the on branch: saves the off value, shows only the off icon and
                // highlights the off text.
                setSp("关");
                ivOffShake.setVisibility(View.VISIBLE);
                ivOnShake.setVisibility(View.GONE);
                if (isDark) {
                    tvOffShake.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvOnShake.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvOffShake.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvOnShake.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
        }
    }

    /**
     * Writes the choice under the preference key "shake" and into ContentUtil.APP_SETTING_SHAKE,
     * so the in-memory setting matches what is stored. Only the Chinese forms are written, and
     * initView matches these by the first label of each case.
     */
    private void setSp(String stringValue) {
        SpUtils.putString(MyApplication.getContext(), "shake", stringValue);
        ContentUtil.APP_SETTING_SHAKE = stringValue;
    }
}
