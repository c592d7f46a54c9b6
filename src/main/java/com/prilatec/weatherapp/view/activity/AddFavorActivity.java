/*
 * Lets the user search for a city while typing and lists the matches for adding to favourites.
 * Each change that leaves the field non-empty calls HeWeather.getSearch with the "cn,overseas"
 * scope and 10 as the count, in English or simplified Chinese depending on the app and system
 * language settings. Accepted results become CityBean items labelled "parent - location" and are
 * shown through a new AddFavoriteAdapter on the RecyclerView.
 */
package com.prilatec.weatherapp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.AddFavoriteAdapter;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.utils.ContentUtil;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.List;

public class AddFavorActivity extends BaseActivity {


    private RecyclerView rcCity;
    private AutoCompleteTextView etSearch;
    private ImageView ivBack;

    /**
     * Chosen once in onCreate, so a language change made while this screen is open does not affect
     * its searches.
     */
    private Lang lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_add_favor_dark);
        } else {
            setContentView(R.layout.activity_add_favor);
        }
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rcCity = findViewById(R.id.rc_add_city);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcCity.setLayoutManager(layoutManager);
        etSearch = findViewById(R.id.et_search);


        // English is used when the app language is en, or when it follows the system (sys) and the
        // system language is en; every other combination gets simplified Chinese.
        if (ContentUtil.APP_SETTING_LANG.equals("en") ||
                (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            lang = Lang.ENGLISH;
        } else {
            lang = Lang.CHINESE_SIMPLIFIED;
        }
        initSearch();
        setAdapter();
    }

    private void initSearch() {
        // A threshold of 1 lets the field's suggestion list open after a single character.
        etSearch.setThreshold(1);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself; empty text, for example after clearing, sends no request
                // and leaves the current list on screen.
                String query = etSearch.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    getSearchResult(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 获取网络查询结果
     *
     * @param query 查询字符串
     */
    private void getSearchResult(String query) {
        HeWeather.getSearch(MyApplication.getContext(), query, "cn,overseas", 10, lang,
                new HeWeather.OnResultSearchBeansListener() {
                    // Errors are ignored, so the list keeps its previous contents.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Search search) {
                        // Only an OK status goes on; statuses containing "unknown" or equal to
                        // "noData" are rejected as well.
                        if (search.getStatus().equalsIgnoreCase(Code.OK.getCode())
                                && !search.getStatus().contains("unknown")
                                && !search.getStatus().equals("noData")) {
                            List<Basic> basicList = search.getBasic();
                            List<CityBean> list = new ArrayList<>();
                            // A null or empty result leaves the previous adapter in place.
                            if (basicList != null && basicList.size() > 0) {
                                if (list.size() > 0) {
                                    list.clear();
                                }
                                for (int i = 0; i < basicList.size(); i++) {
                                    Basic basic = basicList.get(i);
                                    // 国家
                                    String cnty = basic.getCnty();
                                    String parentCity = basic.getParent_city();
                                    String adminArea = basic.getAdmin_area();
                                    // 设置默认
                                    if (TextUtils.isEmpty(parentCity)) {
                                        parentCity = adminArea;
                                    }
                                    if (TextUtils.isEmpty(adminArea)) {
                                        parentCity = cnty;
                                    }

                                    CityBean bean = new CityBean();
                                    bean.setCityName(parentCity + " - " + basic.getLocation());
                                    bean.setCityId(basic.getCid());
                                    bean.setCnty(cnty);
                                    bean.setAdminArea(adminArea);
                                    list.add(bean);
                                }
                                // Each result set gets a new adapter, which replaces the old list
                                // on the RecyclerView entirely.
                                AddFavoriteAdapter adapter = new AddFavoriteAdapter(AddFavorActivity.this, list);
                                rcCity.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }


    private void setAdapter() {

    }


}
