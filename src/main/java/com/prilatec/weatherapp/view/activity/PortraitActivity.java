/*
 * Shows the signed-in user's avatar and name and runs the sign-out flow. Tapping exit opens a
 * full-screen popup where the user chooses to keep or clear saved favourite cities, which sets
 * canKeep and swaps the option icons. Confirming posts a logout request carrying that choice, then
 * clears the stored union id and login flag and removes third-party authorisations. When clearing
 * was chosen, it also wipes the saved favourite cities and has the main activity reload the
 * current city before the screen closes.
 */
package com.prilatec.weatherapp.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class PortraitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivPortrait;
    private TextView tvSettingExit;
    private TextView tvSettingName;
    private PopupWindow popWindow;
    /**
     * The keep-or-clear choice for saved cities; it starts as keep, persists across popups and is
     * read both by logout() and by the confirm handler.
     */
    private boolean canKeep = true;
    private ImageView ivKeepCities;
    private ImageView ivClearCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_portrait_dark);
        } else {
            setContentView(R.layout.activity_portrait);
        }
        ivBack = findViewById(R.id.iv_portrait_back);
        ivPortrait = findViewById(R.id.iv_portrait);
        tvSettingExit = findViewById(R.id.tv_setting_exit);
        tvSettingName = findViewById(R.id.tv_setting_name);
        initView();
        initOnclick();
    }

    private void initView() {
        // Avatar and name are filled only when an icon URL is known; otherwise the layout's own
        // content stays.
        if (!TextUtils.isEmpty(ContentUtil.iconUrl)) {
            Glide.with(this)
                    .load(ContentUtil.iconUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(ivPortrait) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivPortrait.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            tvSettingName.setText(ContentUtil.USER_NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logout popup may still show when the screen closes by exit or back.
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    private void initOnclick() {
        ivBack.setOnClickListener(this);
        tvSettingExit.setOnClickListener(this);
        tvSettingName.setOnClickListener(this);
        ivPortrait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait_back:
                onBackPressed();
                break;
            case R.id.tv_setting_exit:
                showPop();
                break;
            case R.id.tv_logout_cancel:
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                break;
            // logout() must run before UNION_ID and LOGIN are reset below, because it reads
            // UNION_ID and canKeep to build its request.
            case R.id.tv_logout_exit:
                if (popWindow != null) {
                    logout();
                    SpUtils.putString(this, "unionId", "");
                    ContentUtil.UNION_ID = "123";
                    ContentUtil.LOGIN = false;
                    // Removes stored authorisation for each of the four SHARE_MEDIA platforms
                    // listed.
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null);
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.GOOGLEPLUS, null);
                    UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.FACEBOOK, null);
                    // Choosing clear wipes both saved favourite-city lists and asks the main
                    // activity to reload data for the current city.
                    if (!canKeep) {
                        SpUtils.saveBean(MyApplication.getContext(), "favorCity", null);
                        SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", null);
                        MyApplication.getInstance().getMainActivity().getData(ContentUtil.NOW_CITY_ID, true, false, true);
                    }
                    // Leaving the screen ends in onDestroy, which dismisses the still-open popup.
                    onBackPressed();
                    break;
                }
                break;
            // Either the icon or the label of an option selects it; the chosen icon gets the click
            // image and the other the unclick image, in the variant for the current theme.
            case R.id.iv_pop_logout1:
            case R.id.tv_pop_logout1:
                canKeep = true;
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    ivKeepCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_click_d));
                    ivClearCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_unclick_d));
                } else {
                    ivKeepCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_click_l));
                    ivClearCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_unclick_l));
                }
                break;
            case R.id.iv_pop_logout2:
            case R.id.tv_pop_logout2:
                canKeep = false;
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    ivClearCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_click_d));
                    ivKeepCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_unclick_d));
                } else {
                    ivClearCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_click_l));
                    ivKeepCities.setImageDrawable(getResources().getDrawable(R.drawable.logout_unclick_l));
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPop() {
        // The light layout is inflated first and replaced when the dark theme is set.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_logout, null);
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_logout_dark, null);
        }
        // The popup fills the screen and ignores outside touches, so it closes only through
        // cancel, confirm or onDestroy.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setOutsideTouchable(false);
        TextView tvLogoutCancel = view.findViewById(R.id.tv_logout_cancel);
        TextView tvLogoutExit = view.findViewById(R.id.tv_logout_exit);
        ivKeepCities = view.findViewById(R.id.iv_pop_logout1);
        ivClearCities = view.findViewById(R.id.iv_pop_logout2);
        TextView tvKeepCities = view.findViewById(R.id.tv_pop_logout1);
        TextView tvClearCities = view.findViewById(R.id.tv_pop_logout2);
        tvLogoutExit.setOnClickListener(this);
        tvLogoutCancel.setOnClickListener(this);
        ivKeepCities.setOnClickListener(this);
        ivClearCities.setOnClickListener(this);
        tvKeepCities.setOnClickListener(this);
        tvClearCities.setOnClickListener(this);
        // ivKeepCities and ivClearCities are reassigned on every showPop, and the option handlers
        // draw into them, so those handlers work only after the popup has been shown.
        popWindow.showAsDropDown(ivBack);
    }

    private void logout() {
        String url = "https://app-service.example/app/app_user/logout";
        // canKeep is sent to the server as the text "true" or "false".
        String keep = "false";
        if (canKeep) {
            keep = "true";
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(ContentUtil.ADFA)) {
            params.put("adfa", ContentUtil.ADFA);
        }
        // A union id of three characters or fewer, such as the "123" set on sign-out, is left out
        // of the request.
        if (ContentUtil.UNION_ID.length() > 3) {
            params.put("unionId", ContentUtil.UNION_ID);
        }
        // The token comes from preferences under "uToken", not from ContentUtil.TOKEN.
        params.put("token", SpUtils.getString(this, "uToken"));
        params.put("identification", "1");
        params.put("keep", keep);
        // Neither callback acts on the result, so the local sign-out in onClick goes ahead
        // whatever the server answers.
        AppNetConfig.RequestPost(url, params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }
}
