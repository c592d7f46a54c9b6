/*
 * Shows one saved weather-attention rule as a card, built from an AttentionBeanBase and a position
 * passed in through newInstance arguments. onCreate reads those arguments, and onViewCreated binds
 * the views and calls initData, which fills the type, title and detail text according to the
 * system and app language settings. The card at position 0 also pushes a summary to the main
 * activity's pop-up, read against the shared ContentUtil.AttentionBeans list. A long press reveals
 * a delete overlay, and its icon removes the rule from that shared list, saves the list, refreshes
 * the current fragment and, when the rule has an id, asks the server to delete it.
 */
package com.prilatec.weatherapp.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CardFragment extends Fragment {
    /**
     * Bundle keys written in newInstance and read back in onCreate, so both places must use the
     * same constants.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_INDEX = "index";

    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvType;

    private AttentionBeanBase data;
    private ImageView ivDelete;
    private RelativeLayout rvDelete, rvCard;

    private List<AttentionBeanBase> datas;
    /**
     * Stays -1 when no arguments arrive, so the position-0 pop-up logic never runs for such a
     * card; the delete handler uses this value as the position in the shared list.
     */
    private int index = -1;

    /**
     * Passing values through arguments rather than a constructor lets the framework restore them
     * when it recreates the fragment.
     */
    public static CardFragment newInstance(AttentionBeanBase data, int index) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps data, index and datas across configuration changes while
        // the view itself is rebuilt.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = (AttentionBeanBase) getArguments().getSerializable(ARG_DATA);
            index = getArguments().getInt(ARG_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_attention_title);
        tvDetail = view.findViewById(R.id.tv_attention_detail);
        tvType = view.findViewById(R.id.tv_attention_type);
        ivDelete = view.findViewById(R.id.iv_delete_attention);
        rvDelete = view.findViewById(R.id.rv_delete_attention);
        rvCard = view.findViewById(R.id.rv_card);

        // The overlay starts hidden every time the view is built; only a long press on the card
        // shows it.
        rvDelete.setVisibility(View.INVISIBLE);
        // initData writes into the views found above, so it must run after the findViewById calls;
        // with no data the card keeps the layout's own text.
        if (data != null) initData(data);
    }

    @SuppressLint("SetTextI18n")
    public void initData(AttentionBeanBase data) {
        String time = data.getTime();
        String place = data.getPlace();
        String type = data.getAttentionType();

        // English joins time and place with a space, other languages join them directly, so time
        // "Today" and place "Paris" give "Today Paris" in English.
        if (ContentUtil.SYS_LANG.equals("en")) {
            tvType.setText(time + " " + place);
        } else {
            tvType.setText(time + place);
        }
        // Only the first card updates the main activity's pop-up, so the summary is set once
        // rather than by every card.
        if (index == 0) {
            String popTitle = "", popType = "";
            if (ContentUtil.SYS_LANG.equals("en")) {
                popTitle = time + " " + place;
            } else {
                popTitle = time + place;
            }
            if (data.getDataIsTrue()) {
                popType = data.getTitle();
            } else {
                if (ContentUtil.SYS_LANG.equals("en")) {
                    popType = "Nothing to worry about.";
                } else {
                    popType = "天气不错，没有什么可担心的";
                }
            }

            datas = ContentUtil.AttentionBeans;
            // The pop-up flag is true only when the shared list holds more than one rule and at
            // least two of them have data; for example, 3 rules with 2 carrying data give true,
            // and 3 rules with 1 give false.
            int withDataCount = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getDataIsTrue()) {
                    withDataCount++;
                }
            }
            if (datas.size() > 1) {
                if (withDataCount <= 1) {
                    MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, false);
                } else {
                    MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, true);
                }
            } else {
                MyApplication.getInstance().getMainActivity().setPopAttentionText(popTitle, popType, false);
            }
        }

        // English text is used when the app language is "en", or is "sys" while the system is
        // "en"; the first keyword found in the type picks the sentence, and a type with none of
        // them leaves the title unchanged.
        if (ContentUtil.APP_SETTING_LANG.equals("en")
                || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            if (type.contains("Temperature")) {
                tvTitle.setText("if the temperature changes in " + place + " " + time.toLowerCase() + ", remind me.");
            } else if (type.contains("Air")) {
                tvTitle.setText("if there is air pollution in " + place + " " + time.toLowerCase() + ", remind me.");
            } else if (type.contains("Rain")) {
                tvTitle.setText("if it rain/snow " + time.toLowerCase() + " in " + place + " , remind me.");
            } else if (type.contains("Alarm")) {
                tvTitle.setText("if there is a weather warning in " + place + " " + time.toLowerCase() + ", remind me.");
            } else if (type.contains("Any")) {
                tvTitle.setText("if there is any weather changes in " + place + " " + time.toLowerCase() + ", remind me.");
            }
        } else {
            // Other languages build the title from string resources: a prefix, then time and
            // place, a line break, then the type placed between two more resources.
            tvTitle.setText(getActivity().getString(R.string._if) + time + place + "\n"
                    + getActivity().getString(R.string.happen) + type +
                    getActivity().getString(R.string.then_attention_me));
        }
        if (data.getDataIsTrue()) {
            tvDetail.setText(data.getTitle());
        } else {
            if (ContentUtil.SYS_LANG.equals("en")) {
                tvDetail.setText("Nothing to worry about.");
            } else {
                tvDetail.setText("天气不错，没有什么可担心的");
            }
        }
        // Returning false leaves the long press unconsumed.
        rvCard.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                rvDelete.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // A tap on the overlay outside the delete icon hides it again.
        rvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvDelete.setVisibility(View.INVISIBLE);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvDelete.setVisibility(View.GONE);
                // Takes the entry at this card's index out of the shared list, then saves the
                // whole remaining list under the "attentionBean" key.
                datas = ContentUtil.AttentionBeans;
                if (datas.size() > 0) {
                    String id = datas.get(index).getDeleteId();
                    datas.remove(index);
                    ContentUtil.AttentionBeans = datas;
                    // Only entries with a delete id trigger a server request; the local removal
                    // and save happen either way.
                    if (!TextUtils.isEmpty(id)) {
                        deleteAttention(id);
                    }
                    AttentionBean attentionBean = new AttentionBean();
                    attentionBean.setDatas(datas);
                    SpUtils.saveBean(getActivity(), "attentionBean", attentionBean);
                }
                // The current fragment always gets the updated list, and an empty list also clears
                // the pop-up text.
                MyApplication.getInstance().getMainActivity().getNowFragment().setAttention(datas);
                if (datas.size() == 0) {
                    MyApplication.getInstance().getMainActivity().setPopAttentionText("", "", false);
                }
            }
        });
    }

    /**
     * Posts the rule id with the stored "uToken", the "identification" field set to "1", and
     * unionId only when it is longer than three characters.
     */
    private void deleteAttention(String id) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("token", SpUtils.getString(getActivity(), "uToken"));
        if (ContentUtil.UNION_ID.length() > 3) {
            paramsMap.put("unionId", ContentUtil.UNION_ID);
        }
        paramsMap.put("identification", "1");
        AppNetConfig.RequestPost("https://api.weather-service.example/app/app_push/del", paramsMap, null,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("sky", "onError: 删除提醒失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("sky", "onResponse: 删除提醒成功");

                        // After a successful delete that left the shared list empty, the main
                        // activity re-initialises its attention state; an error is only logged.
                        if (MyApplication.getInstance().getMainActivity() != null && datas.size() == 0) {
                            MyApplication.getInstance().getMainActivity().initAttention();
                        }
                    }
                });
    }

}
