/*
 * Adapter for the home module order list; each row shows one module name, coloured for the dark or
 * light theme. The list is held by reference, so changes made to it elsewhere show after a notify
 * call, while refreshData swaps in a new list and rebinds every row.
 */
package com.prilatec.weatherapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.ContentUtil;

import java.util.List;

/**
 * 首页模块排序列表，拖动由 ListActivity 的 ItemTouchHelper 处理。
 */
public class ModuleListAdapter extends RecyclerView.Adapter<ModuleListAdapter.MyViewHolder> {
    private List<String> data;

    public ModuleListAdapter(List<String> data) {
        this.data = data;
    }

    public void refreshData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvModule.setText(data.get(position));
        // Colour is chosen at every bind rather than through the layout, so a theme change shows
        // as soon as rows are rebound.
        holder.tvModule.setTextColor(holder.itemView.getResources().getColor(
                ContentUtil.APP_SETTING_THEME.equals("深色") ? R.color.color_eff0f1 : R.color.color_1B1D1F));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvModule;

        MyViewHolder(@NonNull View view) {
            super(view);
            tvModule = view.findViewById(R.id.tv_item_module);
        }
    }
}
