/*
 * Shows the user's followed cities in a RecyclerView, one row per city with its name and a delete
 * icon. Binding a row tidies the displayed name and wires the delete icon. A tap sends a delete
 * request to the server, strips the city by id from both saved favorite lists, removes it from the
 * shared list, flags the hosting activity that cities changed, and refreshes the rows. The list
 * given to the constructor is stored as is, so the activity's list shrinks along with the
 * adapter's.
 */
package com.prilatec.weatherapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.FollowCityActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class FollowCityAdapter extends RecyclerView.Adapter<FollowCityAdapter.MyViewHolder> {
    private FollowCityActivity activity;
    /**
     * The same list the activity passed in; removals here change the caller's list too.
     */
    private List<CityBean> datas;

    public FollowCityAdapter(FollowCityActivity activity, List<CityBean> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // Row layout follows the global theme setting: the dark variant when it holds the dark
        // value, otherwise the default layout.
        if(ContentUtil.APP_SETTING_THEME.equals("深色")){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_added_attention_dark, viewGroup, false);
        }else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_added_attention, viewGroup, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        String cityName = datas.get(i).getCityName();
        // Spaces are stripped only from names containing a dash; for example "Paris - Paris"
        // becomes "Paris-Paris", both halves match, and "Paris" is shown, while "Hong
        // Kong-Kowloon" shows as "HongKong-Kowloon".
        if (cityName.contains("-")){
            cityName = cityName.replaceAll(" ","");
            int index = cityName.indexOf("-");

            String beforeDash = cityName.substring(0, index);
            String afterDash = cityName.substring(index+1);
            if (beforeDash.equals(afterDash)){
                cityName = afterDash;
            }
        }
        myViewHolder.tvItemCity.setText(cityName);

        //删除
        myViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal from the local caches below does not wait for this request or depend on
                // its outcome.
                deleteCity(datas.get(i).getCityId());
                // "favorCity" and "favorCityEn" are parallel caches of the same cities. Entries
                // are matched by cityId in each, so the localized names don't matter. A cache
                // never saved counts as empty.
                CityBeanList favor_cityBeanList = SpUtils.getBean(activity,"favorCity", CityBeanList.class);
                CityBeanList favor_cityBeanList_en = SpUtils.getBean(activity,"favorCityEn", CityBeanList.class);
                List<CityBean> cityBeans = favor_cityBeanList == null ? new ArrayList<CityBean>() : favor_cityBeanList.getCityBeans();
                List<CityBean> cityBeans_en = favor_cityBeanList_en == null ? new ArrayList<CityBean>() : favor_cityBeanList_en.getCityBeans();
                //从本地缓存移除此数据
                for (int j = 0; j < cityBeans.size(); j++) {
                    if (cityBeans.get(j).getCityId().equals(datas.get(i).getCityId())){
                        cityBeans.remove(j);
                    }
                }

                for (int j = 0; j < cityBeans_en.size(); j++) {
                    if (cityBeans_en.get(j).getCityId().equals(datas.get(i).getCityId())){
                        cityBeans_en.remove(j);
                    }
                }
                // Dropped from the shared list only after both caches were filtered, since those
                // loops read this entry's id.
                datas.remove(i);
                // Lets the activity know the followed list differs from when it opened.
                activity.setChangeCity(true);

                CityBeanList updatedFavor = new CityBeanList();
                updatedFavor.setCityBeans(cityBeans);
                CityBeanList updatedFavorEn = new CityBeanList();
                updatedFavorEn.setCityBeans(cityBeans_en);
                // Each list is saved whole, replacing what was stored under its key.
                SpUtils.saveBean(activity, "favorCityEn",updatedFavorEn);
                SpUtils.saveBean(activity, "favorCity",updatedFavor);
                // Animates the removal, then rebinds every row so the position captured by each
                // row's listener matches the shortened list.
                notifyItemRemoved(i);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the user's union id and the city id; a response is only logged.
     */
    private void deleteCity(String cityId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("unionId", ContentUtil.UNION_ID);
        param.put("cityId", cityId );

        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/del", param, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: 删除成功");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so it drops by one after each delete tap.
        return datas.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivDelete;
        private final ImageView ivDrop;
        private final TextView tvItemCity;

        public MyViewHolder(@NonNull View view) {
            super(view);
            ivDelete = view.findViewById(R.id.iv_item_delete);
            ivDrop = view.findViewById(R.id.iv_item_drop);
            tvItemCity = view.findViewById(R.id.tv_item_city);
        }
    }


}
