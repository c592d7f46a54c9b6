/*
 * Binds lifestyle index rows. Each row shows a title with a matching icon, a description, and four
 * colored level chips labelled with today and the next three weekdays. Layouts and icons switch
 * between dark and light variants by the app theme setting, and title matching accepts both a
 * Chinese and an English title for each index. Tapping a row opens WebActivity with a page address
 * built from the location, the system language and a numeric type code derived from the title.
 * Weekday labels are recomputed on every bind from the current clock.
 */
package com.prilatec.weatherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.BarBean;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.view.activity.WebActivity;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The adapter keeps one holder type, and every row uses the same layout.
 */
public class BarChartAdapter extends RecyclerView.Adapter<BarChartAdapter.MyViewHolder> {

    private Context context;
    private List<BarBean> data;
    /**
     * This is placed as the cid query value in the page address and is not used anywhere else.
     */
    private String location;

    public BarChartAdapter(Context context, List<BarBean> data,String location) {
        this.context = context;
        this.data = data;
        this.location = location;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {  // 创建ViewHolder
        View mView;
        // The theme is checked only when a holder is inflated, so rebound holders keep their
        // existing layout variant.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_style_layout_dark, parent, false);
        } else {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_style_layout, parent, false);
        }
        return new MyViewHolder(mView);
    }

    /**
     * Maps a title to an icon from the dark or light set. Each case pairs a Chinese title with its
     * English one, and an unmatched title falls back to the sport icon. Because this is a switch
     * on a String, a null title throws NullPointerException.
     */
    private int getTypeIcon(String type) {
        int ret;
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            switch (type) {
                case "运动":
                case "Sport":
                    ret = R.mipmap.icon_sport_dark;
                    break;
                case "穿衣":
                case "Dressing":
                    ret = R.mipmap.icon_clothes_dark;
                    break;
                case "洗车":
                case "Car Wash":
                    ret = R.mipmap.icon_car_dark;
                    break;
                case "钓鱼":
                case "Fishing":
                    ret = R.mipmap.icon_fish_dark;
                    break;
                case "紫外线":
                case "UV Index":
                    ret = R.mipmap.icon_uv_child_dark;
                    break;
                default:
                    ret = R.mipmap.icon_sport_dark;
                    break;
            }

        } else {
            switch (type) {
                case "运动":
                case "Sport":
                    ret = R.mipmap.icon_sport;
                    break;
                case "穿衣":
                case "Dressing":
                    ret = R.mipmap.icon_clothes;
                    break;
                case "洗车":
                case "Car Wash":
                    ret = R.mipmap.icon_car;
                    break;
                case "钓鱼":
                case "Fishing":
                    ret = R.mipmap.icon_fish;
                    break;
                case "紫外线":
                case "UV Index":
                    ret = R.mipmap.icon_uv;
                    break;
                default:
                    ret = R.mipmap.icon_sport;
                    break;
            }

        }
        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        BarBean barBean = data.get(i);
        String title = barBean.getTitle();
        myViewHolder.tvType.setText(title);
        myViewHolder.ivType.setImageResource(getTypeIcon(title));
        myViewHolder.tvDescribe.setText(barBean.getDescribe());
        // The bottom divider is hidden only for row index 3; a recycled holder shows it again.
        if (i==3){
            myViewHolder.ivBottomLine.setVisibility(View.GONE);
        } else {
            myViewHolder.ivBottomLine.setVisibility(View.VISIBLE);
        }
        List<Integer> levels = barBean.getLevels();
        Log.i("lifestyle", "onBindViewHolder: "+levels);
        // Chips are set only when exactly four levels arrive. A null list or a list of any other
        // size leaves the chip backgrounds untouched, so a recycled holder keeps the previous
        // row's colors.
        if (levels != null && levels.size() == 4) {
            myViewHolder.ivWeek1.setBackgroundDrawable(getLevelDrawable(levels.get(0)));
            myViewHolder.ivWeek2.setBackgroundDrawable(getLevelDrawable(levels.get(1)));
            myViewHolder.ivWeek3.setBackgroundDrawable(getLevelDrawable(levels.get(2)));
            myViewHolder.ivWeek4.setBackgroundDrawable(getLevelDrawable(levels.get(3)));
        }
        // Joda's getDayOfWeek returns 1 for Monday through 7 for Sunday, which matches getWeek's
        // cases. For example, on a Friday the days are 5, then 6, 7 and 1, since plusDays moves
        // into the next week.
        DateTime dateTime = DateTime.now();
        // The first chip gets a weekday name only when the system language is English, compared
        // case-insensitively. Otherwise it shows a fixed "today" text. The other three labels
        // follow getWeek's own language test.
        if (ContentUtil.SYS_LANG.equalsIgnoreCase("en")) {
            myViewHolder.tvWeek1.setText(getWeek(dateTime.getDayOfWeek()));
        } else {
            myViewHolder.tvWeek1.setText("今天");
        }

        myViewHolder.tvWeek2.setText(getWeek(dateTime.plusDays(1).getDayOfWeek()));
        myViewHolder.tvWeek3.setText(getWeek(dateTime.plusDays(2).getDayOfWeek()));
        myViewHolder.tvWeek4.setText(getWeek(dateTime.plusDays(3).getDayOfWeek()));
        // The title is captured for the listener, so the type code is looked up when the row is
        // tapped.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                // The page language, en or zh, comes only from the system language. The app
                // language setting is not checked here.
                if (ContentUtil.SYS_LANG.equals("en")) {
                    intent.putExtra("url", "https://pages.example/lifestyle/v1/index.html?cid=" + location + "&language=en&type=" + getType(title));
                } else {
                    intent.putExtra("url", "https://pages.example/lifestyle/v1/index.html?cid=" + location + "&language=zh" + "&type=" + getType(title));
                }
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns the page type code for a title: "1", "2", "3" or "5". A title without a case, such
     * as Fishing or an unknown title, returns an empty string, so the address ends in "type=". A
     * null title throws, as it does in getTypeIcon.
     */
    private String getType(String title) {

        String type = "";
        switch (title) {
            case "运动":
            case "Sport":
                type = "1";
                break;
            case "洗车":
            case "Car Wash":
                type = "2";
                break;
            case "穿衣":
            case "Dressing":
                type = "3";
                break;
            case "紫外线":
            case "UV Index":
                type = "5";
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Levels 1 to 6 pick shape_lifestyle1 to shape_lifestyle6. Any other value, such as 0, a
     * negative number or 7 and above, keeps the default shape_lifestyle7. For example, a level of
     * 9 shows the same shape as 7.
     */
    private Drawable getLevelDrawable(int level) {

        int ret = R.drawable.shape_lifestyle7;
        switch (level) {
            case 1:
                ret = R.drawable.shape_lifestyle1;
                break;
            case 2:
                ret = R.drawable.shape_lifestyle2;
                break;
            case 3:
                ret = R.drawable.shape_lifestyle3;
                break;
            case 4:
                ret = R.drawable.shape_lifestyle4;
                break;
            case 5:
                ret = R.drawable.shape_lifestyle5;
                break;
            case 6:
                ret = R.drawable.shape_lifestyle6;
                break;
        }
        return context.getResources().getDrawable(ret);
    }

    /**
     * Turns a weekday number from 1 to 7, Monday first, into a short label. English labels are
     * used when the app language is "en", or when it is "sys" and the system language is English.
     * Otherwise the labels are Chinese. A number outside 1 to 7 returns a single space.
     */
    private String getWeek(int week) {
        String label = " ";
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            switch (week) {
                case 1:
                    label = "Mon";
                    break;
                case 2:
                    label = "Tues";
                    break;
                case 3:
                    label = "Wed";
                    break;
                case 4:
                    label = "Thur";
                    break;
                case 5:
                    label = "Fri";
                    break;
                case 6:
                    label = "Sat";
                    break;
                case 7:
                    label = "Sun";
                    break;

            }
        } else {
            switch (week) {
                case 1:
                    label = "周一";
                    break;
                case 2:
                    label = "周二";
                    break;
                case 3:
                    label = "周三";
                    break;
                case 4:
                    label = "周四";
                    break;
                case 5:
                    label = "周五";
                    break;
                case 6:
                    label = "周六";
                    break;
                case 7:
                    label = "周日";
                    break;
            }
        }
        return label;
    }

    /**
     * Looks up the row's views once per inflated layout. The four tvWeek/ivWeek pairs are the
     * label and chip for today and the next three days, in that order.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvType;
        private final TextView tvDescribe;
        private final TextView tvWeek1, tvWeek2, tvWeek3, tvWeek4;
        private final ImageView ivType, ivBottomLine;
        private final ImageView ivWeek1, ivWeek2, ivWeek3, ivWeek4;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvDescribe = itemView.findViewById(R.id.tv_describe);

            tvWeek1 = itemView.findViewById(R.id.tv_week1);
            tvWeek2 = itemView.findViewById(R.id.tv_week2);
            tvWeek3 = itemView.findViewById(R.id.tv_week3);
            tvWeek4 = itemView.findViewById(R.id.tv_week4);

            ivWeek1 = itemView.findViewById(R.id.iv_week1);
            ivWeek2 = itemView.findViewById(R.id.iv_week2);
            ivWeek3 = itemView.findViewById(R.id.iv_week3);
            ivWeek4 = itemView.findViewById(R.id.iv_week4);

            ivType = itemView.findViewById(R.id.iv_type);
            ivBottomLine = itemView.findViewById(R.id.iv_bottom_line);
        }

    }
}
