/*
 * Feeds a RecyclerCoverFlow with reminder cards and with an entry card that opens
 * AddSmartAttentionActivity, inflating dark or light layouts according to the app theme setting.
 * Each bound reminder shows its time, place and condition in English or Chinese wording, and the
 * card at position 0 also pushes its text into the main activity's popup. A long press shows a
 * delete overlay. Its icon removes the card from the list, saves the remaining list with SpUtils
 * under "attentionBean", and, when the card has a delete id, posts a delete request. The
 * constructor keeps the caller's list reference, so removals made here change that same list.
 */
package com.prilatec.weatherapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.coverflow.RecyclerCoverFlow;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.prilatec.weatherapp.view.activity.AddSmartAttentionActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The adapter serves two view types: reminder cards, and any other item, which is bound as an
 * add-entry card.
 */
public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_REMINDER stands for items whose type is "0" and TYPE_ADD for every other type. getItemViewType
     * and onBindViewHolder both test "0", so the cast in onBindViewHolder matches the holder
     * created here.
     */
    private final int TYPE_REMINDER = 0;
    private final int TYPE_ADD = 1;

    /**
     * This is the caller's list, read live by getItemCount, getItemViewType and binding. Changes
     * made outside this adapter need a notify call before they are shown.
     */
    private List<AttentionBeanBase> datas;

    private Context context;

    /**
     * This is used only to step back one card when the last card is deleted.
     */
    private RecyclerCoverFlow recyclerCoverFlow;

    public AttentionAdapter(Context context, List<AttentionBeanBase> datas, RecyclerCoverFlow recyclerCoverFlow) {
        this.datas = datas;
        this.context = context;
        this.recyclerCoverFlow = recyclerCoverFlow;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {  // 创建ViewHolder
        // The theme is checked only when a holder is inflated. A holder that is already created
        // keeps its layout when it is rebound.
        if (viewType == TYPE_REMINDER) {
            View mView;
            if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_dark, parent, false);
            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, parent, false);
            }
            return new MyViewHolder(mView);
        } else {
            View mView;
            if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_attention_dark, parent, false);
            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_attention, parent, false);
            }
            // The add card's layout holds no delete views, so its holder keeps only the root view.
            return new MyAddViewHolder(mView);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast to MyViewHolder holds only because getItemViewType returns TYPE_REMINDER for the same
        // "0" test.
        if ("0".equals(datas.get(position).getType())) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            AttentionBeanBase attentionBeanBase = datas.get(position);
            String time = attentionBeanBase.getTime();
            String place = attentionBeanBase.getPlace();
            String attentionType = attentionBeanBase.getAttentionType();
            //判断语言
            if (ContentUtil.SYS_LANG.equals("en")) {
                myViewHolder.tvType.setText(time + " " + place);
            } else {
                myViewHolder.tvType.setText(time + place);
            }
            //设置弹窗中的数据
            if (position == 0) {
                // Only position 0 feeds the popup. It runs again each time that card is bound, for
                // example after scrolling or after notifyDataSetChanged.
                boolean isEng = ContentUtil.SYS_LANG.equals("en");
                String popTitle;
                String popType;
                //判断语言
                if (isEng) {
                    popTitle = time + " " + place;
                } else {
                    popTitle = time + place;
                }
                // A card whose getDataIsTrue is false gets a fixed reassurance text instead of its
                // title. The same choice is made again below for tvDetail.
                if (attentionBeanBase.getDataIsTrue()) {
                    popType = attentionBeanBase.getTitle();
                } else {
                    if (isEng) {
                        popType = "Nothing to worry about.";
                    } else {
                        popType = "天气不错，没有什么可担心的";
                    }
                }
                // The popup flag is true only when at least two items have data. For example, with
                // three items of which two are true, withDataCount is 2 and the flag is true. A single item
                // always gives false.
                if (datas.size() > 1) {
                    int withDataCount = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getDataIsTrue()) {
                            withDataCount++;
                        }
                    }
                    if (withDataCount <= 1) {
                        MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, false);
                    } else {
                        MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, true);
                    }
                } else {
                    MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, false);
                }

            }
            // English sentences are used when the app language setting is "en", or when it is
            // "sys" and the system language is "en". For example, "sys" with a "zh" system
            // language falls through to the string-resource sentence.
            if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                // attentionType is matched by substring in this order, so a type that contains
                // both "Temperature" and "Air" gets the temperature sentence. A type that matches
                // none of these sets no title text.
                if (attentionType.contains("Temperature")) {
                    myViewHolder.tvTitle.setText("if the temperature changes in " + place + " " + time.toLowerCase() + ", remind me.");
                } else if (attentionType.contains("Air")) {
                    myViewHolder.tvTitle.setText("if there is air pollution in " + place + " " + time.toLowerCase() + ", remind me.");
                } else if (attentionType.contains("Rain")) {
                    myViewHolder.tvTitle.setText("if it rain/snow " + time.toLowerCase() + " in " + place + " , remind me.");
                } else if (attentionType.contains("Alarm")) {
                    myViewHolder.tvTitle.setText("if there is a weather warning in " + place + " " + time.toLowerCase() + ", remind me.");
                } else if (attentionType.contains("Any")) {
                    myViewHolder.tvTitle.setText("if there is any weather changes in " + place + " " + time.toLowerCase() + ", remind me.");
                }
            } else {
                // Builds a two-line sentence from three string resources placed around time+place
                // and the raw attention type. The line break comes before the second resource.
                myViewHolder.tvTitle.setText(context.getString(R.string._if)  + time + place + "\n" + context.getString(R.string.happen) + attentionType+context.getString(R.string.then_attention_me));
            }
            if (attentionBeanBase.getDataIsTrue()) {
                myViewHolder.tvDetail.setText(attentionBeanBase.getTitle());
            } else {
                if (ContentUtil.SYS_LANG.equals("en")) {
                    myViewHolder.tvDetail.setText("Nothing to worry about.");
                } else {
                    myViewHolder.tvDetail.setText("天气不错，没有什么可担心的");
                }
            }
            // The listener returns false, so the long press is not consumed and other long-click
            // handling may still run.
            myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myViewHolder.rvDelete.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            // Tapping the overlay itself hides it again. INVISIBLE keeps its space in the layout.
            myViewHolder.rvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewHolder.rvDelete.setVisibility(View.INVISIBLE);
                }
            });
            // The steps run in this order: hide the overlay, announce the removal, scroll back if
            // this was the last card, remove the item, fire the server delete, save the list, and
            // finally refresh every card with notifyDataSetChanged.
            myViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewHolder.rvDelete.setVisibility(View.GONE);
                    notifyItemRemoved(position);
                    // When the last of five cards is deleted, the cover flow scrolls to index 3,
                    // the card just before it. With a single card there is no earlier card, so no
                    // scroll happens.
                    if (position == datas.size() - 1) {
                        if (datas.size() > 1) {
                            recyclerCoverFlow.scrollToPosition(datas.size() - 2);//移动到最后一条的上一条
                        }
                    }
                    // The delete id is read before remove. A null or empty id skips the server
                    // call, but the shortened list is still saved locally.
                    if (datas.size() > 0) {
                        String id = datas.get(position).getDeleteId();
                        datas.remove(position);
                        if (!TextUtils.isEmpty(id)) {
                            deleteAttention(id);
                        }
                        // The whole remaining list is wrapped in a new AttentionBean and stored
                        // under the "attentionBean" key.
                        AttentionBean attentionBean = new AttentionBean();
                        attentionBean.setDatas(datas);
                        SpUtils.saveBean(context, "attentionBean", attentionBean);
                    } else {
                        // This branch runs only when the list was already empty as the icon was
                        // tapped. Control passes to the main activity's initAttention.
                        MyApplication.getInstance().getMainActivity().initAttention();
                    }
                    // Once the last reminder is gone, the popup gets an empty title, empty text
                    // and a false flag.
                    if (datas.size() == 0) {
                        MyApplication.getInstance().getMainActivity().setPopAttentionText("", "", false);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddSmartAttentionActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sends the id together with the stored "uToken" value and an "identification" of "1". unionId
     * is added only when ContentUtil.UNION_ID is longer than three characters, so a value of
     * length 3 or less is left out. By the time this runs, the local list has already been
     * changed, and a failure is only logged.
     */
    private void deleteAttention(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("token", SpUtils.getString(context, "uToken"));
        if (ContentUtil.UNION_ID.length() > 3) {
            hashMap.put("unionId", ContentUtil.UNION_ID);
        }
        hashMap.put("identification", "1");
        AppNetConfig.RequestPost("https://push-service.example/app/app_push/del", hashMap, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "onError: 删除提醒失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: 删除提醒成功");
                // The response body is not read. On success, an empty list plus an available main
                // activity leads to initAttention.
                if (MyApplication.getInstance().getMainActivity() != null) {
                    if (datas.size() == 0) {
                        MyApplication.getInstance().getMainActivity().initAttention();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if ("0".equals(datas.get(position).getType())) {
            return TYPE_REMINDER;
        } else {
            return TYPE_ADD;
        }
    }

    /**
     * Holds the reminder card's text views and its delete overlay. The overlay starts INVISIBLE,
     * and binding does not reset it, so a recycled holder keeps the overlay state from its last
     * use.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvDetail;
        private final TextView tvType;
        private final ImageView ivDelete;
        private final RelativeLayout rvDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_attention_title);
            tvDetail = itemView.findViewById(R.id.tv_attention_detail);
            tvType = itemView.findViewById(R.id.tv_attention_type);
            ivDelete = itemView.findViewById(R.id.iv_delete_attention);
            rvDelete = itemView.findViewById(R.id.rv_delete_attention);
            rvDelete.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * The add card needs no view references, because its click listener is set on itemView in
     * onBindViewHolder.
     */
    class MyAddViewHolder extends RecyclerView.ViewHolder {

        public MyAddViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
