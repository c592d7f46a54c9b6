/*
 * Screen for creating one smart reminder. The user picks a place (the current city or one chosen
 * on the search screen), a day and an event from single-choice option rows built at runtime.
 * Saving posts the choice to the server. Whether the post succeeds or fails, it then stores the
 * reminder at the head of the local list, refreshes the main and smart screens, and closes. While
 * open, the screen registers itself with DataUtil, so the search screen's choice arrives through
 * setLocation and setCid; onDestroy hands that registration back to the main activity.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.bean.SmartForecastBean;
import com.prilatec.weatherapp.dataInterface.DataInterface;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 添加智慧提醒：地点（当前位置或搜索选择的城市）、时间（今天/明天）、事件，保存到本地和服务器。
 */
public class AddSmartAttentionActivity extends BaseActivity implements DataInterface, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvPlaceNow, tvPlaceCity, tvSave;
    private boolean dark;
    /**
     * True while the place is the current location. setCid sets it false, and tapping the
     * current-place option sets it true again.
     */
    private boolean nowCity = true;
    /**
     * Filled in by setLocation and setCid from the search screen. While cityName is null,
     * showPlace shows a prompt instead.
     */
    private String cityName, cityId;
    /**
     * Each list mirrors one option row, index for index with the row's TextViews, and exactly one
     * bean in it has hasAdded set.
     */
    private List<SmartForecastBean> days, events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_add_smart_attention);
        // Only the Chinese dark-theme value turns on dark styling; any other value is treated as
        // light.
        dark = ContentUtil.APP_SETTING_THEME.equals("深色");
        ivBack = findViewById(R.id.iv_add_back);
        tvPlaceNow = findViewById(R.id.tv_place_now);
        tvPlaceCity = findViewById(R.id.tv_place_city);
        tvSave = findViewById(R.id.tv_add_save);
        ivBack.setOnClickListener(this);
        tvPlaceNow.setOnClickListener(this);
        tvPlaceCity.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        if (dark) {
            findViewById(R.id.ll_add_attention).setBackgroundColor(getResources().getColor(R.color.dark_background));
            findViewById(R.id.rv_add_title).setBackgroundColor(getResources().getColor(R.color.dark_title_background));
            ivBack.setImageResource(R.mipmap.icon_back_dark);
        }
        tvPlaceNow.setText(getString(R.string.attention_now_place) + " " + ContentUtil.NOW_CITY_NAME);
        // The order of the titles fixes the indices that save() relies on: day index 0 is today,
        // and the event index is sent to the server as is.
        days = options(findViewById(R.id.ll_add_day), R.string.attention_today, R.string.attention_tomorrow);
        events = options(findViewById(R.id.ll_add_event), R.string.attention_rain,
                R.string.attention_temperature, R.string.attention_alarm, R.string.attention_any);
        showPlace();
        // 打开期间由本页接收搜索页选中的城市
        DataUtil.setDataInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    // 一组单选项，第一项默认选中
    private List<SmartForecastBean> options(final LinearLayout layout, int... titles) {
        // Clicking option i clears every other flag and sets its own, so exactly one stays chosen.
        final List<SmartForecastBean> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            SmartForecastBean bean = new SmartForecastBean();
            bean.setForecastTitle(getString(titles[i]));
            bean.setHasAdded(i == 0);
            list.add(bean);
            // Views are added in the same order as the beans, which showChoice relies on when it
            // pairs child i with bean i.
            TextView tv = new TextView(this, null, 0, R.style.AttentionOption);
            tv.setText(bean.getForecastTitle());
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setHasAdded(j == index);
                    }
                    showChoice(layout, list);
                }
            });
            layout.addView(tv);
        }
        showChoice(layout, list);
        return list;
    }

    /**
     * The layout must hold only these option TextViews, in list order, or the pairing and the cast
     * go wrong.
     */
    private void showChoice(LinearLayout layout, List<SmartForecastBean> list) {
        for (int i = 0; i < list.size(); i++) {
            setChosen((TextView) layout.getChildAt(i), list.get(i).isHasAdded());
        }
    }

    private void setChosen(TextView tv, boolean chosen) {
        // There are four colours: chosen and unchosen, for each theme.
        int color = dark ? (chosen ? R.color.color_eff0f1 : R.color.edit_hint_color) : (chosen ? R.color.color_1B1D1F : R.color.text_gray);
        tv.setTextColor(getResources().getColor(color));
    }

    private void showPlace() {
        setChosen(tvPlaceNow, nowCity);
        setChosen(tvPlaceCity, !nowCity);
        // A city picked on the search screen stays visible after switching back to the current
        // place; only nowCity decides what gets saved.
        tvPlaceCity.setText(cityName == null ? getString(R.string.attention_choose_city) : cityName);
    }

    /**
     * Returns "" only when no flag is set, which options() prevents by selecting index 0 at
     * creation.
     */
    private String chosen(List<SmartForecastBean> list) {
        for (SmartForecastBean bean : list) {
            if (bean.isHasAdded()) {
                return bean.getForecastTitle();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_back:
                onBackPressed();
                break;
            case R.id.tv_place_now:
                nowCity = true;
                showPlace();
                break;
            case R.id.tv_place_city:
                // The picked city comes back through setLocation and setCid, because this activity
                // is the registered DataInterface while open.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.setAction("add");
                startActivity(intent);
                break;
            case R.id.tv_add_save:
                // The button is disabled before saving, so repeated taps cannot post twice. It is
                // never re-enabled, because both network callbacks end in saveLocal, which
                // finishes the activity.
                tvSave.setEnabled(false);
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        final AttentionBeanBase bean = new AttentionBeanBase();
        // Type "0" marks a real reminder; MainActivity.showAttention keeps only type "0" entries
        // and appends its own type "1" card for adding.
        bean.setType("0");
        bean.setNowCity(nowCity);
        bean.setCid(nowCity ? ContentUtil.NOW_CITY_ID : cityId);
        bean.setPlace(nowCity ? ContentUtil.NOW_CITY_NAME : cityName);
        bean.setTime(chosen(days));
        bean.setAttentionType(chosen(events));
        bean.setDataIsTrue(false);
        bean.setTitle("");
        // 参数同 LoginActivity.sendAttention
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(ContentUtil.ADFA)) {
            map.put("adfa", ContentUtil.ADFA);
        }
        if (ContentUtil.UNION_ID.length() > 3) {
            map.put("unionId", ContentUtil.UNION_ID);
        }
        map.put("cityId", bean.getCid());
        map.put("token", SpUtils.getString(this, "uToken"));
        map.put("identification", "1");
        map.put("positionStatus", nowCity ? "1" : "0");
        // Today is index 0 of days, so triggerTime is "0" for today and "1" for tomorrow;
        // MainActivity.showPushList reads "1" back as tomorrow.
        map.put("triggerTime", days.get(0).isHasAdded() ? "0" : "1");
        // 事件顺序：雨雪 0、温度 1、预警 2、其他 3
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).isHasAdded()) {
                // Only the chosen index is written, because exactly one event flag is set;
                // showPushList maps the index back to the same string resource.
                map.put("event", String.valueOf(i));
            }
        }
        // The shared counter is raised before it is sent, so each reminder added in this process
        // gets a higher orderby than the ones before it.
        ContentUtil.MAX_PUSH += 1;
        map.put("orderby", String.valueOf(ContentUtil.MAX_PUSH));
        // Both callbacks store the reminder locally, so it is kept even when the request fails;
        // the only difference is whether deleteId gets set.
        AppNetConfig.RequestPost(ContentUtil.ADD_PUSH_URL, map, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "添加提醒失败", e);
                saveLocal(bean);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The server's "id" becomes deleteId. A missing field gives optString's "",
                    // and a response that is not JSON leaves deleteId unset.
                    bean.setDeleteId(new JSONObject(response).optString("id"));
                } catch (JSONException e) {
                    Log.i("sky", "添加提醒: " + response);
                }
                saveLocal(bean);
            }
        });
    }

    // 新提醒排在最前（orderby 最大）
    private void saveLocal(AttentionBeanBase bean) {
        // Starts from the list saved in preferences, or from an empty one when nothing is stored
        // or the stored bean has no list.
        AttentionBean attentionBean = SpUtils.getBean(this, "attentionBean", AttentionBean.class);
        if (attentionBean == null || attentionBean.getDatas() == null) {
            attentionBean = new AttentionBean();
            attentionBean.setDatas(new ArrayList<AttentionBeanBase>());
        }
        // Inserting at index 0 puts the new reminder first.
        attentionBean.getDatas().add(0, bean);
        SpUtils.saveBean(this, "attentionBean", attentionBean);
        // The shared list is set to the saved list, which has no add card; each screen's
        // initAttention below rebuilds it with one.
        ContentUtil.AttentionBeans = attentionBean.getDatas();
        // Either screen may be absent; each is refreshed only if it is currently registered with
        // MyApplication.
        if (MyApplication.getInstance().getMainActivity() != null) {
            MyApplication.getInstance().getMainActivity().initAttention();
        }
        if (MyApplication.getInstance().getSmartActivity() != null) {
            MyApplication.getInstance().getSmartActivity().initAttention();
        }
        // finish runs inside the network callback, after the local save has been applied.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the DataInterface back to the main activity, so later search choices reach it;
        // MainActivity.onResume registers itself again as well.
        DataUtil.setDataInterface(MyApplication.getInstance().getMainActivity());
    }

    // 搜索页选中城市：name, cid
    @Override
    public void setLocation(String name, String cid) {
        // This only stores the values; the place row is redrawn in setCid. If setCid arrives
        // before setLocation, the shown name is the old one until the next showPlace.
        cityName = name;
        cityId = cid;
    }

    @Override
    public void setCid(String cid) {
        // Receiving a city id switches the place to that city and redraws the place options.
        cityId = cid;
        nowCity = false;
        showPlace();
    }

    @Override
    public void getData(String cid, boolean isSet, boolean isMove, boolean isSearch) {
    }

    @Override
    public void moveMap() {
    }
}
