/*
 * Lets the user pick one of three text sizes, marking the chosen row with a visible icon and a
 * highlighted label. onCreate picks a dark or light layout from the global theme setting, then
 * initView wires the rows and marks the one matching ContentUtil.APP_SETTING_TESI. Tapping a row
 * calls setSp, which updates the shared global, notifies the main activity when the size really
 * changed, raises a change flag and saves the value. It then repeats the same icon and color logic
 * that initView uses. The isDark field is set once in onCreate and picks which pair of label
 * colors is applied.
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

public class TextSizeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivSmall, ivMid, ivLarge;
    private TextView tvSmall,tvMid,tvLarge;
    /**
     * Must be set before initView runs, because initView and every later click read it to choose
     * between the dark and light color pairs.
     */
    private boolean isDark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();

        // APP_SETTING_THEME must be non-null here, since equals is called on it; any value other
        // than the one string tested gets the light layout.
        if (ContentUtil.APP_SETTING_THEME.equals("\u6df1\u8272")) {
            isDark = true;
            setContentView(R.layout.activity_text_size_dark);
        } else {
            setContentView(R.layout.activity_text_size);
        }


        // Must follow setContentView, because findViewById only finds views in the layout already
        // inflated; called earlier, every lookup would return null.
        initView();

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_ts_back);
        // The three rows are kept as locals, since they are needed only to attach click listeners.
        RelativeLayout rvSmall = findViewById(R.id.rv_ts_small);
        RelativeLayout rvMid = findViewById(R.id.rv_ts_mid);
        RelativeLayout rvLarge = findViewById(R.id.rv_ts_large);

        ivSmall = findViewById(R.id.iv_ts_small);
        ivMid = findViewById(R.id.iv_ts_mid);
        ivLarge = findViewById(R.id.iv_ts_large);

        tvSmall = findViewById(R.id.tv_ts_small);
        tvMid = findViewById(R.id.tv_ts_mid);
        tvLarge = findViewById(R.id.tv_ts_large);

        // One listener, this activity, serves the back icon and all three rows, and onClick tells
        // them apart by view id.
        ivBack.setOnClickListener(this);
        rvSmall.setOnClickListener(this);
        rvMid.setOnClickListener(this);
        rvLarge.setOnClickListener(this);

        // A null setting throws here, since a String switch calls hashCode on it. A value matching
        // none of the three cases changes nothing, so icons and colors stay as the layout defines
        // them.
        switch (ContentUtil.APP_SETTING_TESI){
            case "\u5c0f":

                ivSmall.setVisibility(View.VISIBLE);
                ivMid.setVisibility(View.GONE);
                ivLarge.setVisibility(View.GONE);

                // The selected label gets color_eff0f1 and the other two edit_hint_color in dark
                // mode, or color_1B1D1F against text_gray in light mode.
                if (isDark) {
                    tvSmall.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvMid.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvLarge.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvSmall.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvMid.setTextColor(getResources().getColor(R.color.text_gray));
                    tvLarge.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case "\u4e2d":
                ivMid.setVisibility(View.VISIBLE);
                ivSmall.setVisibility(View.GONE);
                ivLarge.setVisibility(View.GONE);

                if (isDark) {
                    tvMid.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvSmall.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvLarge.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvMid.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvSmall.setTextColor(getResources().getColor(R.color.text_gray));
                    tvLarge.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case "\u5927":
                ivLarge.setVisibility(View.VISIBLE);
                ivSmall.setVisibility(View.GONE);
                ivMid.setVisibility(View.GONE);
                if (isDark) {
                    tvLarge.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvSmall.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvMid.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvLarge.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvSmall.setTextColor(getResources().getColor(R.color.text_gray));
                    tvMid.setTextColor(getResources().getColor(R.color.text_gray));
                }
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
            case R.id.iv_ts_back:
                onBackPressed();
                break;
            case R.id.rv_ts_small:

                // The row's size string is stored first. The view updates below repeat the
                // matching case of initView, so screen and setting stay in step.
                setSp("\u5c0f");

                ivSmall.setVisibility(View.VISIBLE);
                ivMid.setVisibility(View.GONE);
                ivLarge.setVisibility(View.GONE);

                if (isDark) {
                    tvSmall.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvMid.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvLarge.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvSmall.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvMid.setTextColor(getResources().getColor(R.color.text_gray));
                    tvLarge.setTextColor(getResources().getColor(R.color.text_gray));
                }

                break;
            case R.id.rv_ts_mid:
                setSp("\u4e2d");

                ivMid.setVisibility(View.VISIBLE);
                ivSmall.setVisibility(View.GONE);
                ivLarge.setVisibility(View.GONE);

                if (isDark) {
                    tvMid.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvSmall.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvLarge.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvMid.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvSmall.setTextColor(getResources().getColor(R.color.text_gray));
                    tvLarge.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
            case R.id.rv_ts_large:
                setSp("\u5927");

                ivLarge.setVisibility(View.VISIBLE);
                ivSmall.setVisibility(View.GONE);
                ivMid.setVisibility(View.GONE);
                if (isDark) {
                    tvLarge.setTextColor(getResources().getColor(R.color.color_eff0f1));
                    tvSmall.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvMid.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvLarge.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                    tvSmall.setTextColor(getResources().getColor(R.color.text_gray));
                    tvMid.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;

        }
    }

    /**
     * Applies a size choice. size is the string from the tapped row and must not be null, since
     * equals is called on it.
     */
    private void setSp(String size){
        // Only a real change notifies anyone. For example, tapping the row already selected skips
        // the notification and the flag but still saves the value below.
        if (!size.equals(ContentUtil.APP_SETTING_TESI)) {

            // The old value is captured before it is overwritten, so the main activity receives
            // both the previous size and the new one.
            String oldSize = ContentUtil.APP_SETTING_TESI;

            ContentUtil.APP_SETTING_TESI = size;

            // When no main activity is registered, only the global value and the flag change here.
            if (MyApplication.getInstance().getMainActivity() != null) {
                MyApplication.getInstance().getMainActivity().changeTextSize(oldSize, size);
            }

            // Raised on every real change and never cleared in this class.
            ContentUtil.TEXT_CHANGE_SET = true;
        }
        // Saved under the key "size" on every call, even when the size is unchanged.
        SpUtils.putString(MyApplication.getContext(), "size", size);
    }
}
