/*
 * Lists the saved smart reminders of type "0" that have a place, lets the user reorder them by
 * dragging, and keeps that order both locally and on the server. initAttention loads the reminders
 * saved under "attentionBean", builds the row texts in datas and the matching rowBeans, and hands
 * both lists to a fresh adapter. While a row is dragged, onMove keeps datas, rowBeans and
 * attentionBeans in step. When the drag ends, clearView saves attentionBeans and posts its ids
 * through listPush. The activity registers itself with MyApplication while it lives, and the add
 * row opens AddSmartAttentionActivity.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.AddedAttentionAdapter;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.LogUtils;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MySmartAttentionActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private Switch switchView;
    private RecyclerView recyclerView;
    private boolean isDark = false;
    private AddedAttentionAdapter addedAttentionAdapter;
    /**
     * All saved reminders in stored order, including those without a row; clearView writes this
     * whole list back to storage.
     */
    private List<AttentionBeanBase> attentionBeans;
    /**
     * Row texts shown by the adapter, one per entry of rowBeans at the same index; onMove reorders
     * it in place.
     */
    public List<String> datas;
    /**
     * The reminder shown in each row of datas, in the same order; attentionBeans also keeps the
     * reminders that get no row.
     */
    public List<AttentionBeanBase> rowBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // A theme setting equal to "深色" selects the dark layout; any other value uses the light
        // one.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            isDark = true;
            setContentView(R.layout.activity_my_smart_attention_dark);
        } else {
            setContentView(R.layout.activity_my_smart_attention);
        }
        ivBack = findViewById(R.id.iv_attention_back);
        RelativeLayout rvAddAttention = findViewById(R.id.rv_add_attention);
        switchView = findViewById(R.id.switch_open_attention);
        recyclerView = findViewById(R.id.rc_now_attention);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        rvAddAttention.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Registers this screen with the application; onDestroy clears the registration by passing
        // null.
        MyApplication.getInstance().addSmartActivity(this);
        // Attaching dragCallback is what makes rows draggable; the callback reads the lists that
        // initAttention fills just below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        initAttention();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    //重写getMovementFlags方法来设置滑动方向，onMove设置交换位置，onSwiped滑到边子后要干嘛，
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Rows may be dragged up or down only; the swipe flags are 0, so rows cannot be swiped
            // away and onSwiped has nothing to do.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Adjacent swaps move the dragged item one slot at a time, so the items in between
            // shift by one, as notifyItemMoved expects. Example: from 0 to 3 swaps (0,1), (1,2),
            // (2,3), so item 0 ends at 3 and items 1 to 3 move up one. The two rows' reminders
            // trade places in attentionBeans, so reminders without a row keep their slots.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(datas, i, i + 1);
                    Collections.swap(attentionBeans, attentionBeans.indexOf(rowBeans.get(i)), attentionBeans.indexOf(rowBeans.get(i + 1)));
                    Collections.swap(rowBeans, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(datas, i, i - 1);
                    Collections.swap(attentionBeans, attentionBeans.indexOf(rowBeans.get(i)), attentionBeans.indexOf(rowBeans.get(i - 1)));
                    Collections.swap(rowBeans, i, i - 1);
                }
            }
            addedAttentionAdapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Highlights the row as soon as a drag starts; when the state returns to idle nothing
            // is drawn here, and clearView resets the colour instead.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (null != viewHolder) {
                    if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dark_color));
                    } else {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.light_color));
                    }
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when the drag ends and removes the highlight from onSelectedChanged.
            // The new order is then saved under the same key initAttention reads.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            AttentionBean attentionBean = new AttentionBean();
            attentionBean.setDatas(attentionBeans);
            SpUtils.saveBean(MyApplication.getContext(), "attentionBean", attentionBean);
            // With zero or one reminder there is no order worth sending, so the server call is
            // skipped and only the local save happens.
            if (attentionBeans.size() > 1) {
                List<String> attentionIds = new ArrayList<>();
                for (int i = 0; i < attentionBeans.size(); i++) {
                    attentionIds.add(attentionBeans.get(i).getDeleteId());
                }
                // Ids are sent in reverse of the stored order. Example: ids a, b, c give the list
                // text "[c, b, a]", which listPush turns into "c,b,a".
                Collections.reverse(attentionIds);
                String pushIds = String.valueOf(attentionIds);
                listPush(pushIds);
            }
        }
    };

    /**
     * Rebuilds datas and rowBeans from storage and replaces the adapter; when nothing is saved,
     * attentionBeans becomes an empty list and no rows are shown.
     */
    public void initAttention() {
        addedAttentionAdapter = null;
        AttentionBean savedAttention = SpUtils.getBean(MyApplication.getContext(), "attentionBean", AttentionBean.class);
        if (null == savedAttention) {
            attentionBeans = new ArrayList<>();
        } else {
            attentionBeans = savedAttention.getDatas();
        }
        datas = new ArrayList<>();
        rowBeans = new ArrayList<>();
        for (int i = 0; i < attentionBeans.size(); i++) {
            AttentionBeanBase beanBase = attentionBeans.get(i);
            String placeName = beanBase.getPlace();
            String type = beanBase.getType();
            // Only reminders of type "0" with a place get a row. Example: saved [A type 0, B type
            // 1, C type 0] give rows for A and C and rowBeans [A, C], while B stays at index 1 of
            // attentionBeans.
            if ("0".equals(type) && placeName != null) {
                String attentionType = beanBase.getAttentionType();
                String attentionTime = beanBase.getTime();
                // Row text is the time, place and reminder type joined by single spaces.
                datas.add(attentionTime + " " + placeName + " " + attentionType);
                rowBeans.add(beanBase);
            }
        }
        setDatas(datas);
    }


    public void setDatas(List<String> datas) {
        // The adapter receives the row texts together with the full reminder list, not rowBeans.
        addedAttentionAdapter = new AddedAttentionAdapter(this, datas, attentionBeans);
        recyclerView.setAdapter(addedAttentionAdapter);
    }

    private void listPush(String pushIds) {
        String url = "https://app-service.example/app/app_push/order";
        HashMap<String, String> params = new HashMap<>();
        // A logged-in user is identified to the server by union id, otherwise by token.
        if (ContentUtil.LOGIN) {
            params.put("unionId", ContentUtil.UNION_ID);
        } else {
            params.put("token", ContentUtil.TOKEN);
        }
        // Strips the brackets and spaces that the list's text form adds, leaving a comma-separated
        // id list such as "c,b,a".
        params.put("pushs", pushIds.replace("[", "").replace("]", "").replaceAll(" ", ""));
        AppNetConfig.RequestPost(url, params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "智慧提醒排序onError: ", e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "智慧提醒排序结果: " + response);
                LogUtils.getLogger(MySmartAttentionActivity.class).info("智慧提醒排序结果 : " + response);
                // datas is read when the response arrives; if it is empty and the main activity
                // exists, the main screen reloads its reminders, otherwise only the
                // ATTENTION_CHANGE flag is set.
                if (MyApplication.getInstance().getMainActivity() != null && datas.size() == 0) { //没有重用的时候就是已经删完了
                    MyApplication.getInstance().getMainActivity().initAttention();
                } else {
                    ContentUtil.ATTENTION_CHANGE = true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().addSmartActivity(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attention_back :
                onBackPressed();
                break;
            // The add row opens the editor with the "from" extra set to "add".
            case R.id.rv_add_attention :
                Intent intent = new Intent(this, AddSmartAttentionActivity.class);
                intent.putExtra("from", "add");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
