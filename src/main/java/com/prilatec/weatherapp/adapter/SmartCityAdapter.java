/*
 * Lists the favourite cities that were stored under "favorCity" and loaded once in the
 * constructor, so later changes to that stored list appear only in a new adapter. Each row's
 * layout and the close icon follow the theme string in ContentUtil. Tapping a row writes that
 * city's name into the activity's place picker, hides the picker panel and resets the activity's
 * placeIsChoose flag and triangle indicator. No weather data is requested here.
 */
package com.prilatec.weatherapp.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能选择城市适配器和其ViewHolder的设置
 */
public class SmartCityAdapter extends RecyclerView.Adapter<SmartCityAdapter.MyViewHolder>{
    private MainActivity activity;
    /**
     * 数据内容为本地存储的常用城市列表
     */
    private List<CityBean> data=new ArrayList<>();

    public SmartCityAdapter(MainActivity activity) {
        this.activity=activity;//初始化上下文环境
        CityBeanList bean= SpUtils.getBean(activity,"favorCity",CityBeanList.class);
        // Both the stored bean and its inner list are checked; if either is null, the empty list
        // stays in place.
        if (bean!=null&&bean.getCityBeans()!=null){
            data=bean.getCityBeans();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only the exact string "深色" (dark) picks the dark layout; any other value gives the light
        // one. APP_SETTING_THEME must be non-null, because equals is called on it.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")){
            view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_smart_city_dark,parent,false);//获取深色View
        }else {
            view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_smart_city,parent,false);//或者获取浅色View
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvCity.setText(data.get(position).getCityName());//设置每个item的内容
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are looked up on the activity at tap time. This relies on ll_choose_place,
                // tv_choose_place and iv_choose_place existing in the activity's current layout.
                activity.findViewById(R.id.ll_choose_place).setVisibility(View.GONE);
                TextView tvChoosePlace = activity.findViewById(R.id.tv_choose_place);
                tvChoosePlace.setText(data.get(position).getCityName());
                ImageView ivChoose = activity.findViewById(R.id.iv_choose_place);
                // Uses the same theme test as onCreateViewHolder, so the close icon matches the
                // row layout.
                if (ContentUtil.APP_SETTING_THEME.equals("深色")){
                    ivChoose.setImageResource(R.mipmap.icon_close_dark);
                }else {
                    ivChoose.setImageResource(R.mipmap.icon_close);
                }
                // These two activity members are reset together with hiding the panel above, so
                // the activity's flag agrees with what is shown on screen.
                activity.placeIsChoose=false;
                activity.ivTrianglePlace.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvCity;

        MyViewHolder(@NonNull View view) {
            super(view);
            tvCity=view.findViewById(R.id.tv_item_smart_city);
        }
    }
}
