/*
 * Binds favourite cities to rows with name, temperature and day weather icon. A tap either makes
 * the city the current location or loads its weather, then closes the host screen. addCity picks
 * which of the two DataUtil paths a tap takes, and manage turns taps off. refreshData replaces the
 * list and rebinds all rows.
 */
package com.prilatec.weatherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.IconUtils;

import java.util.List;

/**
 * 常用城市列表：城市名、实时温度和天气图标；manage 为 true 时只展示（删除和排序由页面处理）。
 */
public class SearchFavoriteAdapter extends RecyclerView.Adapter<SearchFavoriteAdapter.MyViewHolder> {
    /**
     * Must be an Activity, since a tap casts it to call onBackPressed.
     */
    private Context context;
    private List<CityBean> data;
    private boolean addCity;
    private boolean manage;

    public SearchFavoriteAdapter(Context context, List<CityBean> data, boolean addCity, boolean manage) {
        this.context = context;
        this.data = data;
        this.addCity = addCity;
        this.manage = manage;
    }

    public void refreshData(List<CityBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = ContentUtil.APP_SETTING_THEME.equals("深色") ? R.layout.item_search_favorite : R.layout.item_search_favorite_light;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        CityBean bean = data.get(position);
        String cityName = bean.getCityName();
        // "X - X" 只显示 "X"
        if (cityName.contains("-")) {
            // Example: "Beijing - Beijing" becomes "Beijing-Beijing", the halves match, shown as
            // "Beijing"; "Hebei - Baoding" is shown without spaces as "Hebei-Baoding".
            cityName = cityName.replaceAll(" ", "");
            int index = cityName.indexOf("-");
            if (cityName.substring(0, index).equals(cityName.substring(index + 1))) {
                cityName = cityName.substring(index + 1);
            }
        }
        holder.tvCity.setText(cityName);
        holder.tvTemp.setText(bean.getTemp());
        // 温度未取到前没有天气代码
        if (bean.getCondCode() == null) {
            holder.ivIcon.setImageDrawable(null);
        } else if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            // Both themes use the day icon variant.
            holder.ivIcon.setImageResource(IconUtils.getDayIconDark(bean.getCondCode()));
        } else {
            holder.ivIcon.setImageResource(IconUtils.getDayIconLight(bean.getCondCode()));
        }
        if (manage) {
            // Holders are recycled, so the listener from an earlier bind must be cleared.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at click time, so the row clicked is the bean used even after
                // the list has shifted.
                CityBean clicked = data.get(holder.getAdapterPosition());
                String cityId = clicked.getCityId();
                if (addCity) {
                    // Adding a city sets it as the location and current id; the other mode only
                    // requests that city's data through DataUtil.getData.
                    DataUtil.setLocation(clicked.getCityName(), cityId);
                    DataUtil.setCid(cityId);
                } else {
                    DataUtil.getData(cityId, true, false, false);
                }
                ((Activity) context).onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;
        private final TextView tvTemp;
        private final ImageView ivIcon;

        MyViewHolder(@NonNull View view) {
            super(view);
            tvCity = view.findViewById(R.id.tv_item_favorite_city);
            tvTemp = view.findViewById(R.id.tv_item_favorite_temp);
            ivIcon = view.findViewById(R.id.iv_item_favorite_icon);
        }
    }
}
