/*
 * Popup listing cities for the main screen. A blank CityBean placeholder sits at index 0 for the
 * location row, followed by the favourites saved in SpUtils for the current UI language. The list
 * is built once in the constructor, so favourites added later appear only in a new window.
 * LocLIstAdapter receives the window and the activity together with the data.
 */
package com.prilatec.weatherapp.popWindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.LocLIstAdapter;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择窗口：第一行定位，其后是收藏的城市
 */
public class LocListWindow extends PopupWindow {

    public LocListWindow(MainActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_loc_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set lets an outside touch or the back
        // key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //第一行为定位，占位
        List<CityBean> data = new ArrayList<>();
        data.add(new CityBean());
        // Same English test as AddFavoriteAdapter: "en", or "sys" with system language "en".
        boolean en = ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"));
        CityBeanList list = SpUtils.getBean(activity, en ? "favorCityEn" : "favorCity", CityBeanList.class);
        if (list != null && list.getCityBeans() != null) {
            data.addAll(list.getCityBeans());
        }
        RecyclerView recyclerView = getContentView().findViewById(R.id.rv_loc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new LocLIstAdapter(this, data, activity));
    }
}
