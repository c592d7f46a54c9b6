/*
 * Shows the added smart reminders as text rows and deletes one when its delete icon is tapped. Row
 * text comes from datas, activity.rowBeans holds the reminder for each row at the same index, and
 * attentionBeans is the full list saved under "attentionBean" in SpUtils. The host activity must
 * keep datas and rowBeans aligned by index. A deletion updates all three lists and the saved copy
 * at once. It then refreshes the main screen's reminders straight away or, when the reminder has a
 * delete id, posts the delete first and refreshes only on success.
 */
package com.prilatec.weatherapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.MySmartAttentionActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 已添加的智慧提醒：每行一个提醒，可删除；iv_item_drop 只是拖动标识，长按拖动排序由 MySmartAttentionActivity 处理。
 */
public class AddedAttentionAdapter extends RecyclerView.Adapter<AddedAttentionAdapter.MyViewHolder> {
    private MySmartAttentionActivity activity;
    private List<String> datas;
    private List<AttentionBeanBase> attentionBeans;

    public AddedAttentionAdapter(MySmartAttentionActivity activity, List<String> datas, List<AttentionBeanBase> attentionBeans) {
        this.activity = activity;
        this.datas = datas;
        this.attentionBeans = attentionBeans;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = ContentUtil.APP_SETTING_THEME.equals("深色") ? R.layout.item_added_attention_dark : R.layout.item_added_attention;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.tvCity.setText(datas.get(position));
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拖动后位置会变，以当前位置为准；没有行的提醒不在 datas 里，按行对应的提醒删除
                int index = holder.getAdapterPosition();
                // rowBeans and datas share indices, so one index removes the matching bean and
                // text; attentionBeans is removed by object, not index.
                AttentionBeanBase bean = activity.rowBeans.remove(index);
                String id = bean.getDeleteId();
                datas.remove(index);
                attentionBeans.remove(bean);
                AttentionBean attentionBean = new AttentionBean();
                attentionBean.setDatas(attentionBeans);
                // The saved list is rewritten before any server call, so a failed delete still
                // leaves the reminder gone locally.
                SpUtils.saveBean(activity, "attentionBean", attentionBean);
                // Other rows keep their bound positions after this, which is why the handler reads
                // getAdapterPosition when clicked.
                notifyItemRemoved(index);
                // With no delete id there is nothing to send, so the main screen is refreshed
                // right away.
                if (TextUtils.isEmpty(id)) {
                    refreshMain();
                } else {
                    deleteAttention(id);
                }
            }
        });
    }

    private void refreshMain() {
        // The main screen may not be registered yet; then nothing is refreshed.
        if (MyApplication.getInstance().getMainActivity() != null) {
            MyApplication.getInstance().getMainActivity().initAttention();
        }
    }

    private void deleteAttention(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("token", SpUtils.getString(activity, "uToken"));
        // unionId is sent only when it is longer than three characters.
        if (ContentUtil.UNION_ID.length() > 3) {
            params.put("unionId", ContentUtil.UNION_ID);
        }
        params.put("identification", "1");
        AppNetConfig.RequestPost(ContentUtil.DEL_PUSH_URL, params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the reminder stays removed locally and the main screen is not
                // refreshed.
                Log.i("sky", "onError: 删除提醒失败");
            }

            @Override
            public void onResponse(String response, int id) {
                refreshMain();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCity;
        private final ImageView ivDelete;

        MyViewHolder(@NonNull View view) {
            super(view);
            tvCity = view.findViewById(R.id.tv_item_city);
            ivDelete = view.findViewById(R.id.iv_item_delete);
        }
    }
}
