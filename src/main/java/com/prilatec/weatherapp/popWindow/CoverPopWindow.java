/*
 * Popup menu for choosing which weather layer the map WebView draws (temperature, humidity, cloud,
 * alarm or aurora) and for switching its wind layer on or off. show() binds the views and paints
 * the current choice from the shared static fields ContentUtil.COVER_TYPE and
 * ContentUtil.WIND_OPEN. onClick then calls a JavaScript function in the page, updates icons and
 * labels, writes the new choice to both the static field and SpUtils preferences, and closes the
 * popup. show() must run before any click, because it registers the click listeners and fills the
 * view fields onClick uses.
 */
package com.prilatec.weatherapp.popWindow;

import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

/**
 * 图层对话框
 */
public class CoverPopWindow extends PopupWindow implements View.OnClickListener{
    /**
     * The inflated layout passed to the constructor; show() looks up every row, icon and label
     * inside it.
     */
    private View contentView;
    /**
     * Supplies colours, strings and the preferences context, and receives the chosen layer's name
     * through changeCoverText.
     */
    private MainActivity activity;
    /**
     * The map page; each click runs one of its JavaScript functions: openWind, closeWind or
     * changeOverlay.
     */
    private WebView webView;
    /**
     * Null until show() assigns them; ivWind has no matching label among the TextView fields.
     */
    private ImageView ivTemp,ivHum,ivCloud,ivAlarm,ivAurora,ivWind;
    private TextView tvTemp,tvHum,tvCloud,tvAlarm,tvAurora;

    /**
     * Only stores references; no view lookup or listener setup happens until show() is called.
     */
    public CoverPopWindow(View contentView,int width,int height,MainActivity activity,WebView webView){
        super(contentView, width, height);
        this.activity = activity;
        this.contentView =contentView;
        this.webView =webView;
    }

    /**
     * Prepares the popup's content but does not display the window; the caller still has to show
     * it. Each call repeats the lookups, re-registers this object as listener for the six rows,
     * and repaints from ContentUtil so the menu matches earlier choices.
     */
    public void show() {
        //控件id
        contentView.findViewById(R.id.rv_cover_wind).setOnClickListener(this);
        contentView.findViewById(R.id.rv_cover_temp).setOnClickListener(this);
        contentView.findViewById(R.id.rv_cover_hum).setOnClickListener(this);
        contentView.findViewById(R.id.rv_cover_cloud).setOnClickListener(this);
        contentView.findViewById(R.id.rv_cover_alarm).setOnClickListener(this);
        contentView.findViewById(R.id.rv_cover_aurora).setOnClickListener(this);
        //imageView
        ivTemp = contentView.findViewById(R.id.iv_cover_temp);
        ivHum = contentView.findViewById(R.id.iv_cover_hum);
        ivCloud = contentView.findViewById(R.id.iv_cover_cloud);
        ivAlarm = contentView.findViewById(R.id.iv_cover_alarm);
        ivAurora = contentView.findViewById(R.id.iv_cover_aurora);
        //文字
        tvTemp = contentView.findViewById(R.id.tv_cover_temp);
        tvHum = contentView.findViewById(R.id.tv_cover_hum);
        tvCloud = contentView.findViewById(R.id.tv_cover_cloud);
        tvAlarm = contentView.findViewById(R.id.tv_cover_alarm);
        tvAurora = contentView.findViewById(R.id.tv_cover_aurora);
        // The wind icon is painted apart from the layer switch because wind is an on/off toggle
        // that can be active together with any of the five layers.
        ivWind = contentView.findViewById(R.id.iv_cover_wind);
        //风向图层
        if (ContentUtil.WIND_OPEN) {
            ivWind.setImageResource(R.mipmap.icon_cover_wind_click);
        } else {
            ivWind.setImageResource(R.mipmap.icon_cover_wind_unclick);
        }
        //显示地图上的天气图层
        switch (ContentUtil.COVER_TYPE) {
            //气温
            case "temp":
            // Both "temp" and "tmp" select the temperature row, while onClick only ever stores
            // "tmp". A value matching none of the cases leaves icons and labels as the layout or
            // an earlier call left them.
            case "tmp":
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_click);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                // The selected label gets air_text_common_light and the other four get
                // cover_unclick, the same colouring highlightLabel applies; calling highlightLabel
                // here would also dismiss the popup.
                tvTemp.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
                tvCloud.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvHum.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAlarm.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAurora.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                break;
            //湿度
            case "rh":
                // The humidity row's selected icon is icon_cover_hum, and onClick uses the same
                // resource for it.
                ivHum.setImageResource(R.mipmap.icon_cover_hum);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                tvHum.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
                tvTemp.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvCloud.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAlarm.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAurora.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                break;
            //云量
            case "cloud":
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_click);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                tvCloud.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
                tvHum.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvTemp.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAlarm.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAurora.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                break;
            //预警
            case "alarm":
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_click);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                tvAlarm.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
                tvHum.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvTemp.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvCloud.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAurora.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                break;
            //极光
            case "aurora":
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_click);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                tvAurora.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
                tvHum.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvTemp.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvCloud.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                tvAlarm.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
                break;
        }
    }

    /**
     * Each case handles one row registered in show(). The five layer rows share one sequence: tell
     * the page, swap icons, store the key, recolour labels and close, then update the activity's
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //风向
            case R.id.rv_cover_wind:
                // The icon and the JavaScript call follow the state before the toggle. Example:
                // WIND_OPEN false shows the click icon and calls openWind(), after which the flag
                // and the "wind_open" preference both become true.
                if (!ContentUtil.WIND_OPEN) {
                    ivWind.setImageResource(R.mipmap.icon_cover_wind_click);
                    // evaluateJavascript exists only from API 19 (KITKAT); on older devices the
                    // page call is skipped while the icon, flag and preference still change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The callback receives the script's return value; nothing here uses it.
                        webView.evaluateJavascript("javascript:openWind()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                } else {
                    ivWind.setImageResource(R.mipmap.icon_cover_wind_unclick);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:closeWind()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
                // The wind branch closes the popup itself, since it does not go through
                // highlightLabel.
                dismiss();
                //保存打开风向图层的状态
                SpUtils.putBoolean(activity,"wind_open",!ContentUtil.WIND_OPEN);
                // The preference is written with !WIND_OPEN before the flag is flipped, so both
                // end up holding the same new value; swapping these two lines would save the old
                // state instead.
                ContentUtil.WIND_OPEN = !ContentUtil.WIND_OPEN;

                break;
            //气温
            case R.id.rv_cover_temp:
                // The key passed to changeOverlay, 'tmp', is the same string saved to COVER_TYPE
                // and "cover_type" below, so a later show() highlights the temperature row again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:changeOverlay('tmp')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                // Icons are set directly here; highlightLabel only handles text colours.
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_click);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);

                // The static field and the persisted preference are updated together so they hold
                // the same key.
                ContentUtil.COVER_TYPE="tmp";
                SpUtils.putString(activity,"cover_type","tmp");
                // The first argument is the label to highlight and the rest are greyed; this call
                // also dismisses the popup.
                highlightLabel(tvTemp,tvHum,tvCloud,tvAlarm,tvAurora);
                // Runs after the popup is dismissed and hands the activity the string resource for
                // the chosen layer.
                activity.changeCoverText(activity.getString(R.string.cover_temp));
                break;
            //湿度
            case R.id.rv_cover_hum:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:changeOverlay('rh')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                ivHum.setImageResource(R.mipmap.icon_cover_hum);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                // Same sequence as the temperature branch with the key "rh"; tvHum is the
                // highlighted label.
                ContentUtil.COVER_TYPE="rh";
                SpUtils.putString(activity,"cover_type","rh");
                highlightLabel(tvHum,tvTemp,tvCloud,tvAlarm,tvAurora);
                activity.changeCoverText(activity.getString(R.string.cover_hum));
                break;
            //云量
            case R.id.rv_cover_cloud:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:changeOverlay('cloud')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_click);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                // Same sequence with the key "cloud"; tvCloud is passed first to highlightLabel.
                ContentUtil.COVER_TYPE="cloud";
                SpUtils.putString(activity,"cover_type","cloud");
                highlightLabel(tvCloud,tvHum,tvTemp,tvAlarm,tvAurora);
                activity.changeCoverText(activity.getString(R.string.cover_cloud));
                break;
            //预警
            case R.id.rv_cover_alarm:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:changeOverlay('alarm')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_click);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_unclick);
                // Same sequence with the key "alarm"; tvAlarm is passed first to highlightLabel.
                ContentUtil.COVER_TYPE="alarm";
                SpUtils.putString(activity,"cover_type","alarm");
                highlightLabel(tvAlarm,tvCloud,tvHum,tvTemp,tvAurora);
                activity.changeCoverText(activity.getString(R.string.cover_alarm));
                break;
            //极光
            case R.id.rv_cover_aurora:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:changeOverlay('aurora')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
                // Icons here are listed in a different order from the other branches, which has no
                // effect since each icon is set exactly once.
                ivAurora.setImageResource(R.mipmap.icon_cover_aurora_click);
                ivAlarm.setImageResource(R.mipmap.icon_cover_alarm_unclick);
                ivTemp.setImageResource(R.mipmap.icon_cover_temp_unclick);
                ivHum.setImageResource(R.mipmap.icon_cover_hum_unclick);
                ivCloud.setImageResource(R.mipmap.icon_cover_cloud_unclick);
                // Same sequence with the key "aurora"; tvAurora is passed first to highlightLabel.
                ContentUtil.COVER_TYPE="aurora";
                SpUtils.putString(activity,"cover_type","aurora");
                highlightLabel(tvAurora,tvAlarm,tvCloud,tvHum,tvTemp);
                activity.changeCoverText(activity.getString(R.string.cover_aurora));
                break;
        }
    }

    /**
     * Gives textView1 the selected colour and the other four the unselected colour, then dismisses
     * the popup. Callers pass the chosen label first and the remaining four in any order; five
     * distinct labels are needed, or one label keeps its old colour.
     */
    private void highlightLabel(TextView textView1,TextView textView2,TextView textView3,TextView textView4,TextView textView5){
        textView1.setTextColor(activity.getResources().getColor(R.color.air_text_common_light));
        textView2.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
        textView3.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
        textView4.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
        textView5.setTextColor(activity.getResources().getColor(R.color.cover_unclick));
        // Dismissing here means every layer branch closes the menu once its labels are recoloured.
        dismiss();
    }

}
