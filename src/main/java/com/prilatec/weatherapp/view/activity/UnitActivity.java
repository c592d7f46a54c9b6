/*
 * Lets the user choose between two unit options and saves the choice. onCreate picks a dark or
 * light layout from the theme setting. initView marks the row matching
 * ContentUtil.APP_SETTING_UNIT, accepting two spellings for each option, and records the
 * normalized starting value in firstUnit. Each tap goes through setSp, which saves the unit,
 * updates the global, calls sendData and sets ContentUtil.UNIT_CHANGE only when the new choice
 * differs from the starting one. Switching away and back therefore clears the flag again.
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

public class UnitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivCusUnit, ivEnUnit;
    private TextView tvCusUnit, tvEnUnit;
    private boolean isDark = false;
    /**
     * Holds the unit in force when the screen opened, always in the long spelling that the rows
     * pass to setSp. It stays null if the global matched neither case, and then every tap sets
     * UNIT_CHANGE true.
     */
    private String firstUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();

        if (ContentUtil.APP_SETTING_THEME.equals("\u6df1\u8272")) {
            isDark = true;
            setContentView(R.layout.activity_unit_dark);
        }else {
            setContentView(R.layout.activity_unit);
        }

        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_unit_back);
        RelativeLayout rvCusUnit = findViewById(R.id.rv_cus_unit);
        RelativeLayout rvEnUnit = findViewById(R.id.rv_en_unit);
        ivCusUnit = findViewById(R.id.iv_cus_unit);
        ivEnUnit = findViewById(R.id.iv_en_unit);
        tvCusUnit = findViewById(R.id.tv_cus_unit);
        tvEnUnit = findViewById(R.id.tv_en_unit);

        ivBack.setOnClickListener(this);
        rvCusUnit.setOnClickListener(this);
        rvEnUnit.setOnClickListener(this);

        switch (ContentUtil.APP_SETTING_UNIT){
            // Both spellings map to the same firstUnit. For example, if the global holds the short
            // symbol, firstUnit becomes the long form, and tapping this row then compares equal in
            // setSp, leaving UNIT_CHANGE false.
            case "\u6444\u6c0f\u5ea6": case "\u2103":
                firstUnit = "\u6444\u6c0f\u5ea6";
                if (isDark) {
                    tvCusUnit.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvEnUnit.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvCusUnit.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvEnUnit.setTextColor(getResources().getColor(R.color.text_gray));
                }
                ivCusUnit.setVisibility(View.VISIBLE);
                ivEnUnit.setVisibility(View.GONE);
                break;
            case "\u534e\u6c0f\u5ea6":case "\u2109":
                firstUnit = "\u534e\u6c0f\u5ea6";
                if (isDark) {
                    tvEnUnit.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvCusUnit.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvEnUnit.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvCusUnit.setTextColor(getResources().getColor(R.color.text_gray));
                }
                ivEnUnit.setVisibility(View.VISIBLE);
                ivCusUnit.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_unit_back:
                onBackPressed();
                break;
            case R.id.rv_cus_unit:
                setSp("\u6444\u6c0f\u5ea6");
                ivCusUnit.setVisibility(View.VISIBLE);
                ivEnUnit.setVisibility(View.GONE);
                if (isDark) {
                    tvCusUnit.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvEnUnit.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvCusUnit.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvEnUnit.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case R.id.rv_en_unit:
                setSp("\u534e\u6c0f\u5ea6");
                ivEnUnit.setVisibility(View.VISIBLE);
                ivCusUnit.setVisibility(View.GONE);
                if (isDark) {
                    tvEnUnit.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvCusUnit.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvEnUnit.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvCusUnit.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
        }
    }

    /**
     * The unit is saved under the key "unit", then copied to the global, and only then is sendData
     * called.
     */
    private void setSp(String unit){
        SpUtils.putString(MyApplication.getContext(), "unit", unit);
        ContentUtil.APP_SETTING_UNIT = unit;
        sendData();
        // The flag compares against the value on entry, not the previous tap. Choosing the other
        // row sets it true, and returning to the starting row sets it false.
        if (!unit.equals(firstUnit)){
            ContentUtil.UNIT_CHANGE = true;
        }else {
            ContentUtil.UNIT_CHANGE = false;
        }
    }
}
