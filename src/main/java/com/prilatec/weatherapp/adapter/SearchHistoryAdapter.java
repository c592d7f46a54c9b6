/*
 * Lists city rows, highlights the search text in each, and on a tap records the chosen city in
 * several places: it posts the city to a remote favorites service, puts the row's own bean at the
 * front of the locally stored list for the current language, and looks the city up again in the
 * other language through the HeWeather search to store that list too. It then either sets the city
 * as the location or loads its data, and closes the screen. The lang field is set in
 * onCreateViewHolder and read by the click handler, so rows must be created before any tap.
 * saveBean and saveData update their stored lists the same way: they drop entries with the same
 * id, trim the last one when there are ten, and insert the new city at index 0.
 */
package com.prilatec.weatherapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.LogUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.SearchActivity;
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

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    /**
     * Decides which stored list gets the tapped row directly ("favorCity" for Chinese,
     * "favorCityEn" for English); the other language's list goes through saveData.
     */
    private Lang lang;
    private List<CityBean> data;
    /**
     * Reassigned from storage by saveBean and saveData; both then save a new local list that
     * shadows this field.
     */
    private CityBeanList cityBeanList = new CityBeanList();
    /**
     * Substring highlighted in each row's label.
     */
    private String searchText;
    private SearchActivity activity;
    /**
     * True sets the tapped city as the location; false only fetches its data.
     */
    private boolean addCity;

    public SearchHistoryAdapter(SearchActivity activity, List<CityBean> data, String searchText, boolean addCity) {
        this.activity = activity;
        this.data = data;
        this.searchText = searchText;
        this.addCity = addCity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // English only when the app setting is "en", or "sys" while the system language is "en";
        // any other value gives simplified Chinese.
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {  //英文
            lang = Lang.ENGLISH;   //英文
        } else {
            lang = Lang.CHINESE_SIMPLIFIED;   //简体中文
        }

        // Only the exact theme value "深色" uses item_search_history; every other theme uses the
        // light layout.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
            return new MyViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history_light, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        String cityName = data.get(position).getCityName();
        // Splits at the first '-': the text before becomes location and the text after becomes
        // parent, each keeping its spaces. Names saved by saveData read "parent - location", so "A
        // - B" shows as " B，A ，admin，country"; a name without '-' ("X - X" as saveBean keeps it)
        // is both. An empty admin area or country is left out.
        int dashIndex = cityName.indexOf("-");
        String location = dashIndex < 0 ? cityName : cityName.substring(0, dashIndex);
        String parent = cityName.substring(dashIndex + 1);
        String label = parent + "，" + location + "，" + data.get(position).getAdminArea() + "，" + data.get(position).getCnty();
        // With no admin area the label is rebuilt without that segment, e.g. "B，A，China".
        if (TextUtils.isEmpty(data.get(position).getAdminArea())){
            label = parent + "，" + location + "，" +  data.get(position).getCnty();
        }
        // With no country, the last "，" segment is cut, e.g. "B，A，Guangdong，" becomes
        // "B，A，Guangdong".
        if (TextUtils.isEmpty(data.get(position).getCnty())){
            label = label.substring(0, label.lastIndexOf("，"));
        }

        if (!TextUtils.isEmpty(label)) {
            holder.tvCity.setText(label);

            // Only the first match is coloured; the span runs from start to start +
            // searchText.length() and does not grow with text typed at its edges.
            if (label.contains(searchText)){
                //显示搜索的子串颜色
                int start = label.indexOf(searchText);
                //获取资源中的颜色
                SpannableString span = new SpannableString(label);
                span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.light_text_color)), start, start + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvCity.setText(span);
            }
        }

        // The click handler uses the position captured at bind time to read the city from data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityId = data.get(position).getCityId();
                //将选中的城市添加到常用城市列表
                addFavorCity(cityId);

                // The other language's lookup finishes in a callback, so its list may be written
                // after this handler has already closed the screen.
                if (lang.equals(Lang.CHINESE_SIMPLIFIED)) {
                    saveData(Lang.ENGLISH, "favorCityEn", cityId);  //另一种语言的城市

                    saveBean("favorCity", cityId, position);
                } else {
                    saveData(Lang.CHINESE_SIMPLIFIED, "favorCity", cityId);  //另一种语言的城市

                    saveBean("favorCityEn", cityId, position);
                }

                if (addCity) {
                    DataUtil.setLocation(data.get(position).getCityName(), cityId);
                    DataUtil.setCid(cityId);
                } else {
                    DataUtil.getData(cityId, true, false, false);
                }

                activity.onBackPressed();
            }
        });

    }
    /**
     * Increments the shared MAX_INDEX before sending, so each added city gets the next order
     * value; with MAX_INDEX at 3 the request sends orderby "4". A success reply is only logged.
     */
    private void addFavorCity(String cityId) {
        ContentUtil.MAX_INDEX++;
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        params.put("cityId", cityId);
        params.put("orderby", String.valueOf(ContentUtil.MAX_INDEX));
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/add", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.getLogger(SearchHistoryAdapter.class).info("添加关注成功");
            }
        });

    }
    /**
     * Loads the list stored under key (an empty list if none), removes entries with this id, and
     * inserts the row's bean at the front. The bean's name is changed in data itself, so the shown
     * row changes too: "X - X" becomes "X", a name without '-' loses its spaces, and "A - B" is
     * left as it was.
     */
    private void saveBean(String key, String cityId, int position) {
        List<CityBean> list = new ArrayList<>();
        cityBeanList = SpUtils.getBean(activity, key, CityBeanList.class);
        if (cityBeanList != null && cityBeanList.getCityBeans() != null) {
            list = cityBeanList.getCityBeans();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCityId().equals(cityId)) {
                list.remove(i);
            }
        }
        //保存之前，判断个数
        if (list.size() == 10) {
            list.remove(9);
        }
        String cityName = data.get(position).getCityName().replaceAll(" ", "");
        if (cityName.contains("-")) {
            int dashIndex = cityName.indexOf("-");
            String location = cityName.substring(0, dashIndex);
            String parent = cityName.substring(dashIndex + 1);
            if (location.equals(parent)) {
                data.get(position).setCityName(parent);
            }
        } else {
            data.get(position).setCityName(cityName);
        }
        list.add(0, data.get(position));
        CityBeanList cityBeanList = new CityBeanList();
        cityBeanList.setCityBeans(list);
        SpUtils.saveBean(activity, key, cityBeanList);
    }

    /**
     * Searches the city id in the given language over "cn,overseas" with one result. On an OK
     * status it builds a bean from the first result and stores it at the front of the list under
     * key, following the same rules as saveBean.
     */
    private void saveData(Lang lang, String key, String cid) {
        // 按指定语言查询城市
        HeWeather.getSearch(activity, cid, "cn,overseas", 1, lang, new HeWeather.OnResultSearchBeansListener() {
            @Override
            public void onError(Throwable e) {
                Log.i("sky", "onError: ");
            }

            @Override
            public void onSuccess(Search search) {
                if (search.getStatus().equalsIgnoreCase(Code.OK.getCode())) {
                    List<CityBean> list = new ArrayList<>();
                    if (!search.getStatus().equals("unknown city") && !search.getStatus().equals("noData")) {
                        Basic basic = search.getBasic().get(0);

                        String parent = basic.getParent_city();
                        String admin = basic.getAdmin_area();
                        String cnty = basic.getCnty();
                        // The parent falls back to the admin area. When the admin area is empty
                        // the country wins, even if the parent city was set.
                        if (TextUtils.isEmpty(parent)) {
                            parent = admin;
                        }
                        if (TextUtils.isEmpty(admin)) {
                            parent = cnty;
                        }
                        CityBean cityBean = new CityBean();
                        // A city that is its own parent is stored by its bare name, otherwise as
                        // "parent - location", the form onBindViewHolder splits.
                        if (basic.getLocation().equals(parent)) {
                            cityBean.setCityName(basic.getLocation());
                        } else {
                            cityBean.setCityName(parent + " - " + basic.getLocation());
                        }
                        cityBean.setCityId(basic.getCid());
                        cityBean.setCnty(cnty);
                        cityBean.setAdminArea(admin);

                        // The stored list is read only when the reply arrives, so it reflects
                        // whatever was saved up to then.
                        cityBeanList = SpUtils.getBean(activity, key, CityBeanList.class);
                        if (cityBeanList != null && cityBeanList.getCityBeans() != null) {
                            list = cityBeanList.getCityBeans();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCityId().equals(cid)) {
                                list.remove(i);
                            }
                        }
                        //保存之前，判断个数
                        if (list.size() == 10) {
                            list.remove(9);
                        }
                        list.add(0, cityBean);
                        CityBeanList cityBeanList = new CityBeanList();
                        cityBeanList.setCityBeans(list);
                        SpUtils.saveBean(activity, key, cityBeanList);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per entry in data.
        return data.size();
    }


    /**
     * Both layouts must contain a TextView with id tv_item_history_city, which holds the label.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCity = itemView.findViewById(R.id.tv_item_history_city);
        }
    }
}
