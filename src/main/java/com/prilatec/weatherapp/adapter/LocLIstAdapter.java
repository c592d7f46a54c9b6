/*
 * Drives the city list inside the location popup: row 0 is a "use my location" entry and every
 * other row is a saved city. Tapping row 0 closes the popup and only asks the activity for
 * fine-location permission, with request code 10. Tapping a city row loads that city's data
 * through DataUtil, records its id in ContentUtil.LAST_CID and in stored preferences under
 * "lastLocation", then closes the popup.
 */
package com.prilatec.weatherapp.adapter;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.popWindow.LocListWindow;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MainActivity;

import java.util.List;

public class LocLIstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LocListWindow locListWindow;
    private MainActivity activity;
    /**
     * getItemCount uses the full size of this list, so index 0 is taken by the location row and
     * its entry is never read. Rows 1 to size-1 show the entries at the same index.
     */
    private List<CityBean> data;

    public LocLIstAdapter(LocListWindow locListWindow, List<CityBean> data,MainActivity activity) {
        this.data=data;
        this.locListWindow=locListWindow;
        this.activity=activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType 0 means row 0 (see getItemViewType). The cast in onBindViewHolder depends on
        // this same mapping.
        if (viewType==0){
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_loc,parent,false);
            return new MyLocViewHolder(view);
        }else {
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_favorite_light,parent,false);
            return new MyViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (position==0){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    locListWindow.dismiss();//隐藏城市选择器
                    // Only the permission request happens here; the activity receives the answer
                    // in its permission callback with request code 10.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},10);//获取权限
                }
            });
        }else {
            // The cast holds because getItemViewType returns 1 for every position except 0, so
            // onCreateViewHolder built a MyViewHolder for this row.
            final MyViewHolder viewHolder=(MyViewHolder)holder;
            viewHolder.tvCity.setText(data.get(position).getCityName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read when the row is tapped, from the shared list, at the position
                    // captured when the row was bound.
                    String cityId=data.get(position).getCityId();
                    DataUtil.getData(cityId,true, false, false);//获取数据并更新地点
                    ContentUtil.LAST_CID =cityId;//设置最后选择的地点
                    // LAST_CID keeps the choice for the running app. The stored string keeps it
                    // under "lastLocation" for later reads through SpUtils.
                    SpUtils.putString(activity,"lastLocation",cityId);//保存最后选择的地点
                    locListWindow.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with four entries the types are 0, 1, 1, 1, which picks the location layout
        // for the first row only.
        return position==0?0:1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private final TextView tvCity;

        public MyViewHolder(@NonNull View view) {
            super(view);
            tvCity=view.findViewById(R.id.tv_item_favorite_city);
        }
    }

    class MyLocViewHolder extends RecyclerView.ViewHolder{

        public MyLocViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
