/*
 * Lets the user switch between two themes and repaints this screen to match. onCreate always
 * inflates the dark layout. initEvent then marks the row for the stored theme, and for any
 * non-dark setting changeView recolors the views to the light appearance. Tapping a row notifies
 * the main activity only when the theme actually switches, then updates darkTheme, the saved
 * preference and ContentUtil.APP_SETTING_THEME before repainting. The darkTheme field is the state
 * shared by onClick, which uses it to detect a switch, and changeView, which uses it to pick
 * colors.
 */
package com.prilatec.weatherapp.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.popWindow.DialogWindow;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

    private DialogWindow dialogWindow;
    private Handler mHandler;

    private ImageView ivBack;
    private ImageView ivLine1, ivLine2;
    private ImageView ivDarkTheme;
    private ImageView ivLightTheme;
    private TextView tvDarkTheme;
    private TextView tvLightTheme;
    private TextView tvTheme;
    private RelativeLayout rvDarkTheme;
    private RelativeLayout rvLightTheme;
    private RelativeLayout rvTitle;
    private LinearLayout llTheme;

    /**
     * Mirrors the chosen theme. initEvent and onClick set it, and changeView and onClick read it.
     */
    private boolean darkTheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();

        // The dark layout is always used. The light look is produced afterwards by changeView
        // recoloring the views.
        setContentView(R.layout.activity_theme_dark);

        initView();

        // For any setting other than the dark string, the screen is repainted light. darkTheme is
        // already false here, from initEvent or the field's default when neither case matched.
        if (!ContentUtil.APP_SETTING_THEME.equals("\u6df1\u8272")) {
            darkTheme = false;
            changeView();
        }
    }

    private void initView() {
        mHandler = new Handler();
        llTheme = findViewById(R.id.ll_theme);
        ivBack = findViewById(R.id.iv_theme_back);
        ivLine1 = findViewById(R.id.iv_theme_line1);
        ivLine2 = findViewById(R.id.iv_theme_line2);
        rvTitle = findViewById(R.id.rv_theme_back);
        tvTheme = findViewById(R.id.tv_theme);

        rvDarkTheme = findViewById(R.id.rv_dark_theme);
        rvLightTheme = findViewById(R.id.rv_light_theme);

        ivDarkTheme = findViewById(R.id.iv_dark_right);
        ivLightTheme = findViewById(R.id.iv_light_right);

        tvDarkTheme = findViewById(R.id.tv_dark_theme);
        tvLightTheme = findViewById(R.id.tv_light_theme);

        ivBack.setOnClickListener(this);
        rvDarkTheme.setOnClickListener(this);
        rvLightTheme.setOnClickListener(this);

        // Runs last in initView, because initEvent uses the label and icon fields found above.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    private void initEvent(){
        // Each case writes its own value back to the preference and the global, so the stored
        // setting matches what is shown. A value matching neither case leaves everything as the
        // layout defines it.
        switch (ContentUtil.APP_SETTING_THEME){
            case "\u6df1\u8272":
                darkTheme = true;
                SpUtils.putString(MyApplication.getContext(), "theme", "\u6df1\u8272");
                ContentUtil.APP_SETTING_THEME = "\u6df1\u8272";
                // These colors stay until the first tap, because onCreate does not call changeView
                // when the theme is dark.
                tvDarkTheme.setTextColor(getResources().getColor(R.color.text_is_choose));
                tvLightTheme.setTextColor(getResources().getColor(R.color.text_choose));
                ivDarkTheme.setVisibility(View.VISIBLE);
                ivLightTheme.setVisibility(View.GONE);
                break;
            case "\u6d45\u8272":
                darkTheme = false;
                SpUtils.putString(MyApplication.getContext(), "theme", "\u6d45\u8272");
                ContentUtil.APP_SETTING_THEME = "\u6d45\u8272";
                // In onCreate, changeView runs right after this case and sets these same two
                // colors again.
                tvDarkTheme.setTextColor(getResources().getColor(R.color.color_1B1D1F));
                tvLightTheme.setTextColor(getResources().getColor(R.color.text_gray));
                ivLightTheme.setVisibility(View.VISIBLE);
                ivDarkTheme.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rv_dark_theme:
                // The main activity is told only on a real switch: false and 0 when moving to dark
                // here, true and 0 when moving to light below.
                if (!darkTheme) {
                    if (MyApplication.getInstance().getMainActivity() != null){
                        MyApplication.getInstance().getMainActivity().changeView(false, 0);
                    }
                }
                darkTheme = true;
                SpUtils.putString(MyApplication.getContext(), "theme", "\u6df1\u8272");
                ContentUtil.APP_SETTING_THEME = "\u6df1\u8272";
                ivDarkTheme.setVisibility(View.VISIBLE);
                ivLightTheme.setVisibility(View.GONE);
                // Repaints the whole screen even when dark was already chosen.
                changeView();
                break;
            case R.id.rv_light_theme:
                if (darkTheme) {
                    if (MyApplication.getInstance().getMainActivity() != null){
                        MyApplication.getInstance().getMainActivity().changeView(true, 0);
                    }
                }
                darkTheme = false;
                SpUtils.putString(MyApplication.getContext(), "theme", "\u6d45\u8272");
                ContentUtil.APP_SETTING_THEME = "\u6d45\u8272";
                ivLightTheme.setVisibility(View.VISIBLE);
                ivDarkTheme.setVisibility(View.GONE);
                changeView();
                break;
            case R.id.iv_theme_back:
                onBackPressed();
                break;
        }

    }

    //改变界面
    private void changeView(){
        if (darkTheme) {
            llTheme.setBackgroundColor(getResources().getColor(R.color.dark_background));
            ivBack.setImageResource(R.mipmap.icon_back_dark);
            tvTheme.setTextColor(getResources().getColor(R.color.color_eff0f1));
            rvTitle.setBackgroundColor(getResources().getColor(R.color.dark_title_background));

            ivDarkTheme.setImageResource(R.mipmap.icon_right);
            ivLightTheme.setImageResource(R.mipmap.icon_right);
            ivLine1.setBackgroundColor(getResources().getColor(R.color.set_line));
            ivLine2.setBackgroundColor(getResources().getColor(R.color.set_line));

            // The label colors are fixed per branch. They match the selected row only because
            // changeView always runs with darkTheme equal to the chosen theme.
            tvLightTheme.setTextColor(getResources().getColor(R.color.edit_hint_color));
            tvDarkTheme.setTextColor(getResources().getColor(R.color.color_eff0f1));
        } else {
            llTheme.setBackgroundColor(getResources().getColor(R.color.back_white));
            ivBack.setImageResource(R.mipmap.icon_back);
            tvTheme.setTextColor(getResources().getColor(R.color.white));
            rvTitle.setBackgroundColor(getResources().getColor(R.color.title_background));

            ivDarkTheme.setImageResource(R.mipmap.icon_cover_right);
            ivLightTheme.setImageResource(R.mipmap.icon_cover_right);
            ivLine1.setBackgroundColor(getResources().getColor(R.color.set_line_light));
            ivLine2.setBackgroundColor(getResources().getColor(R.color.set_line_light));

            tvLightTheme.setTextColor(getResources().getColor(R.color.color_1B1D1F));
            tvDarkTheme.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }
}
