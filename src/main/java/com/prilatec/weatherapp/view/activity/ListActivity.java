/*
 * Shows the five home-screen module titles in a list the user can reorder by dragging, and saves
 * the chosen order under the "moduleList" key through SpUtils. onCreate builds the default order,
 * swaps in the saved order when exactly five titles were stored, then attaches an ItemTouchHelper.
 * Its onMove reorders the shared list field and toggles the confirm and reset buttons. onClick
 * either leaves, saves and leaves, or restores the default order. The adapter, the drag callback
 * and the save step all work on the same list field, which is reassigned on load and on reset.
 */
package com.prilatec.weatherapp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.ModuleListAdapter;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ModuleListAdapter moduleListAdapter;
    private TextView tvOk;
    private TextView tvReturn;
    /**
     * Current display order of module titles; a new list replaces it on load and on reset, and on
     * reset it is passed to the adapter through refreshData.
     */
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // The dark layout is picked only when the theme setting equals this exact value; any other
        // value falls back to the light layout.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_list_dark);
        } else {
            setContentView(R.layout.activity_list);
        }
        ivBack = findViewById(R.id.iv_list_back);
        ivBack.setOnClickListener(this);
        tvReturn = findViewById(R.id.tv_return);
        tvReturn.setOnClickListener(this);
        RecyclerView rcvList = findViewById(R.id.rcv_list);
        list = new ArrayList<>();
        tvOk = findViewById(R.id.tv_list_ok);
        tvOk.setOnClickListener(this);
        // Default order, kept when no saved list of exactly five entries exists.
        list.add(getString(R.string.forecast24));
        list.add(getString(R.string.forecast7));
        list.add(getString(R.string.smart_forecast));
        list.add(getString(R.string.smart_attention));
        list.add(getString(R.string.today_details));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        List<String> lists = SpUtils.getStringList(this,"moduleList");
        // Saved titles are display text from whichever language was active when they were saved,
        // so each is matched against both its Chinese and English forms and mapped to the current
        // language's string resource. A stored entry that matches no case adds nothing.
        if (lists.size() == 5) {
            list = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                switch (lists.get(i)) {
                    case "24小时预报":
                    case "24 Hours":
                        list.add(getString(R.string.forecast24));
                        break;
                    case "未来预报":
                    case "Forecast":
                        list.add(getString(R.string.forecast7));
                        break;
                    case "生活预报":
                    case "My Smart Forecast":
                        list.add(getString(R.string.smart_forecast));
                        break;
                    case "智慧提醒":
                    case "Smart Reminder":
                        list.add(getString(R.string.smart_attention));
                        break;
                    case "今日详情":
                    case "Today Details":
                        list.add(getString(R.string.today_details));
                        break;
                }
            }
            // Hide the reset button when the saved order is the default one, in either language
            if ((lists.get(0).equalsIgnoreCase("24小时预报") || lists.get(0).equalsIgnoreCase("24 Hours"))
                    && (lists.get(1).equalsIgnoreCase("未来预报") || lists.get(1).equalsIgnoreCase("Forecast"))
                    && (lists.get(2).equalsIgnoreCase("生活预报") || lists.get(2).equalsIgnoreCase("My Smart Forecast"))
                    && (lists.get(3).equalsIgnoreCase("智慧提醒") || lists.get(3).equalsIgnoreCase("Smart Reminder"))
                    && (lists.get(4).equalsIgnoreCase("今日详情") || lists.get(4).equalsIgnoreCase("Today Details"))) {
                tvReturn.setVisibility(View.GONE);
            } else {
                tvReturn.setVisibility(View.VISIBLE);
            }
        }
        moduleListAdapter = new ModuleListAdapter(list);
        rcvList.setAdapter(moduleListAdapter);
        rcvList.setLayoutManager(layoutManager);
        rcvList.setItemAnimator(new DefaultItemAnimator());
        // Rows can only be dragged up or down; swiping is turned off because the swipe flags are
        // 0.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Shifts the item one step at a time so the others slide over by one, matching
                // notifyItemMoved. Example: from 0 to 3 swaps (0,1), (1,2), (2,3), so the first
                // title lands at index 3 and the titles at 1 to 3 move up to 0 to 2.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }
                moduleListAdapter.notifyItemMoved(fromPosition, toPosition);
                // Any move shows the confirm button, even when the result matches the saved order.
                tvOk.setVisibility(View.VISIBLE);
                // The reset button is shown when any position differs from the default title in
                // both languages, and hidden once the default order is back.
                if (!list.get(0).equalsIgnoreCase("24小时预报") && !list.get(0).equalsIgnoreCase("24 Hours")
                        || !list.get(1).equalsIgnoreCase("未来预报") && !list.get(1).equalsIgnoreCase("Forecast")
                        || !list.get(2).equalsIgnoreCase("生活预报") && !list.get(2).equalsIgnoreCase("My Smart Forecast")
                        || !list.get(3).equalsIgnoreCase("智慧提醒") && !list.get(3).equalsIgnoreCase("Smart Reminder")
                        || !list.get(4).equalsIgnoreCase("今日详情") && !list.get(4).equalsIgnoreCase("Today Details")) {
                    tvReturn.setVisibility(View.VISIBLE);
                } else {
                    tvReturn.setVisibility(View.GONE);
                }
                return true;
            }

            // Left empty because the swipe flags are 0, so no swipe ever reaches here.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {

            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a drag is active, the held row gets the theme's highlight colour;
                // clearView sets it back to transparent when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder != null) {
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
                // Removes the drag highlight.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        itemTouchHelper.attachToRecyclerView(rcvList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, so these cases cover only the views registered
        // with this listener in onCreate.
        switch (v.getId()) {
            case R.id.iv_list_back:
                onBackPressed();
                break;
            case R.id.tv_list_ok:
                // Saves the current order, then sets the shared ContentUtil.LIST_CHANGE flag
                // before leaving the screen.
                SpUtils.putStringList(this,"moduleList",list);
                tvOk.setVisibility(View.GONE);
                ContentUtil.LIST_CHANGE = true;
                onBackPressed();
                break;
            case R.id.tv_return:
                // Rebuilds the default order as a new list. Nothing is saved until confirm is
                // tapped, which is why confirm is shown and reset is hidden here.
                list = new ArrayList<>();
                list.add(getString(R.string.forecast24));
                list.add(getString(R.string.forecast7));
                list.add(getString(R.string.smart_forecast));
                list.add(getString(R.string.smart_attention));
                list.add(getString(R.string.today_details));
                moduleListAdapter.refreshData(list);
                tvOk.setVisibility(View.VISIBLE);
                tvReturn.setVisibility(View.GONE);
                break;
        }
    }
}
