/*
 * Lists city search results for adding a followed city. A tap saves the city into both the Chinese
 * and English favourite lists kept in SpUtils, sets result 9999 on the host activity, posts the
 * city to the server and finishes the activity when the request ends. The list for the current
 * language gets the tapped bean directly through saveBean. The other list is filled asynchronously
 * by saveData, which looks the same id up in the other language. Both paths end in save, which
 * keeps each list unique by city id and at most ten long, newest first.
 */
package com.prilatec.weatherapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.LogUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.AddFavorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 添加关注城市的搜索结果；点击后与搜索页一样存入中英文常用城市并上报，返回 9999。
 */
public class AddFavoriteAdapter extends RecyclerView.Adapter<AddFavoriteAdapter.MyViewHolder> {
    private AddFavorActivity activity;
    private List<CityBean> data;

    public AddFavoriteAdapter(AddFavorActivity activity, List<CityBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = ContentUtil.APP_SETTING_THEME.equals("深色") ? R.layout.item_search_history : R.layout.item_search_history_light;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvCity.setText(data.get(position).getCityName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityId = data.get(position).getCityId();
                // 当前语言直接保存，另一种语言按 id 查询后保存
                if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                    saveData(Lang.CHINESE_SIMPLIFIED, "favorCity", cityId);
                    saveBean("favorCityEn", position);
                } else {
                    saveData(Lang.ENGLISH, "favorCityEn", cityId);
                    saveBean("favorCity", position);
                }
                // The result is set before the request, so it is already in place whichever
                // callback then finishes the activity.
                activity.setResult(9999);
                // 服务器添加完成后再返回，关注页重新拉取列表时已包含此城市
                addFavorCity(cityId);
            }
        });
    }

    private void addFavorCity(String cityId) {
        // MAX_INDEX is shared static state; incrementing first gives this city an orderby one past
        // the previous value, e.g. 4 becomes 5 and "5" is sent.
        ContentUtil.MAX_INDEX++;
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        params.put("cityId", cityId);
        params.put("orderby", String.valueOf(ContentUtil.MAX_INDEX));
        AppNetConfig.RequestPost(ContentUtil.ADD_FAVOR_URL, params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The page also closes on failure; the local lists written in onClick are kept.
                activity.finish();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.getLogger(AddFavoriteAdapter.class).info("添加关注成功");
                activity.finish();
            }
        });
    }

    // 放到列表最前，最多 10 个
    private void saveBean(String key, int position) {
        CityBean bean = data.get(position);
        // Example: "Beijing - Beijing" becomes "Beijing-Beijing", the halves match, and the name
        // is set to "Beijing"; "Hebei - Baoding" has differing halves and keeps its original
        // spaced name; a name without a dash is stored without spaces. The bean is changed in
        // place, so the adapter's own list item changes too.
        String cityName = bean.getCityName().replaceAll(" ", "");
        int dashIndex = cityName.indexOf("-");
        if (dashIndex < 0) {
            bean.setCityName(cityName);
        } else if (cityName.substring(0, dashIndex).equals(cityName.substring(dashIndex + 1))) {
            bean.setCityName(cityName.substring(dashIndex + 1));
        }
        save(key, bean);
    }

    private void save(String key, CityBean bean) {
        List<CityBean> list = new ArrayList<>();
        // With no stored object, or one with no list, saving starts from an empty list.
        CityBeanList cityBeanList = SpUtils.getBean(activity, key, CityBeanList.class);
        if (cityBeanList != null && cityBeanList.getCityBeans() != null) {
            list = cityBeanList.getCityBeans();
        }
        // Walks backwards so a removal doesn't shift indices not yet visited; every entry with the
        // same id goes, so re-adding a city moves it to the front.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getCityId().equals(bean.getCityId())) {
                list.remove(i);
            }
        }
        // Lists written here never exceed ten, so dropping the last of ten leaves room for the new
        // bean at index 0 and the size stays ten.
        if (list.size() == 10) {
            list.remove(9);
        }
        list.add(0, bean);
        CityBeanList newList = new CityBeanList();
        newList.setCityBeans(list);
        SpUtils.saveBean(activity, key, newList);
    }

    private void saveData(Lang lang, final String key, String cid) {
        // The search runs asynchronously and errors are ignored, so the other-language list then
        // simply lacks this city.
        HeWeather.getSearch(activity, cid, "cn,overseas", 1, lang, new HeWeather.OnResultSearchBeansListener() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(Search search) {
                if (search.getStatus().equalsIgnoreCase(Code.OK.getCode())) {
                    // Only the first match is used.
                    Basic basic = search.getBasic().get(0);
                    // Parent falls back from parent city to admin area; when admin area is empty
                    // the country replaces either, e.g. empty parent city with admin "Guangdong"
                    // gives "Guangdong".
                    String parent = basic.getParent_city();
                    if (TextUtils.isEmpty(parent)) {
                        parent = basic.getAdmin_area();
                    }
                    if (TextUtils.isEmpty(basic.getAdmin_area())) {
                        parent = basic.getCnty();
                    }
                    CityBean cityBean = new CityBean();
                    // Name is "parent - location", or just the parent when both are equal, the
                    // same form saveBean and the favourite list shorten.
                    cityBean.setCityName(basic.getLocation().equals(parent) ? parent : parent + " - " + basic.getLocation());
                    cityBean.setCityId(basic.getCid());
                    cityBean.setCnty(basic.getCnty());
                    cityBean.setAdminArea(basic.getAdmin_area());
                    save(key, cityBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;

        MyViewHolder(@NonNull View view) {
            super(view);
            tvCity = view.findViewById(R.id.tv_item_history_city);
        }
    }
}
