/*
 * Shows an eight-day forecast strip as one RecyclerView item: day labels, day and night condition
 * icons, wind direction and force, air-quality badges, and a two-line temperature chart drawn with
 * MPAndroidChart. onCreateViewHolder picks a light or dark layout from the theme setting and
 * records the choice in darkTheme. onBindViewHolder, setTvWeeks and setChartData all read that
 * flag later, so binding depends on creation having run first. The holder sizes the row and the
 * chart from the screen width captured in the constructor. onBindViewHolder gathers the eight
 * slots of each view kind into lists and fills them from the daily and air forecasts, collecting
 * high and low temperatures along the way; those lists then go to initChart for axis limits and to
 * setChartData for the curves.
 */
package com.prilatec.weatherapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.DashPathEffect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.CactusUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.DisplayUtil;
import com.prilatec.weatherapp.utils.IconUtils;
import com.prilatec.weatherapp.utils.TransUnitUtil;

import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecastBase;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.ForecastBase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Each column's views are separate fields in the layout rather than recycled rows, so the adapter
 * binds one holder that covers all eight days at once.
 */
public class SevenAdapter extends RecyclerView.Adapter<SevenAdapter.MyViewHolder> {

    private Context context;
    /**
     * Source of the daily forecast; onBindViewHolder reads getDaily_forecast() and uses at most
     * its first eight days.
     */
    private Forecast bean;
    /**
     * Written in onCreateViewHolder and read during binding and chart setup, so it reflects the
     * theme setting at the moment the holder was created, not at bind time.
     */
    private boolean darkTheme = false;
    /**
     * May be null. Badges are filled only when it holds exactly eight entries; otherwise all of
     * them are hidden.
     */
    private List<AirForecastBase> airForecast;
    /**
     * Screen width in pixels, read once at construction. The holder divides it into column widths,
     * so a later change in display width is not seen by this adapter instance.
     */
    private int widthPixels;
    /**
     * It is 400 dp in pixels, used only as the reference width for
     * landscape columns.
     */
    private final int referenceWidth;

    public SevenAdapter(Context context, Forecast bean, List<AirForecastBase> airForecast) {
        this.context = context;
        this.bean = bean;
        this.airForecast = airForecast;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        referenceWidth = DisplayUtil.dip2px(context, 400);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The theme setting is compared with the literal "深色"; any other value falls through to
        // the light layout.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_seven_dark, parent, false);
            // The flag is set here, not in onBindViewHolder, so whichever layout was inflated also
            // decides the icon and color sets chosen later.
            darkTheme = true;
        } else {
            darkTheme = false;
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_seven, parent, false);
        }
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Chart values, one per bound day. Both lists grow in the same loop iteration, so they
        // always have the same length.
        List<Short> maxTmpList = new ArrayList<>();
        List<Short> minTmpList = new ArrayList<>();
        List<TextView> tvWeeks = new ArrayList<>();
        List<TextView> tvWinds = new ArrayList<>();
        List<TextView> tvAqis = new ArrayList<>();
        List<ImageView> ivDayWeathers = new ArrayList<>();
        List<ImageView> ivNightWeathers = new ArrayList<>();
        List<ImageView> ivWinds = new ArrayList<>();

        // The holder exposes eight separate fields per view kind. Putting them into index-ordered
        // lists lets the loops below treat day i as list index i.
        tvWeeks.add(holder.tvWeek1);
        tvWeeks.add(holder.tvWeek2);
        tvWeeks.add(holder.tvWeek3);
        tvWeeks.add(holder.tvWeek4);
        tvWeeks.add(holder.tvWeek5);
        tvWeeks.add(holder.tvWeek6);
        tvWeeks.add(holder.tvWeek7);
        tvWeeks.add(holder.tvWeek8);

        tvWinds.add(holder.tvWind1);
        tvWinds.add(holder.tvWind2);
        tvWinds.add(holder.tvWind3);
        tvWinds.add(holder.tvWind4);
        tvWinds.add(holder.tvWind5);
        tvWinds.add(holder.tvWind6);
        tvWinds.add(holder.tvWind7);
        tvWinds.add(holder.tvWind8);

        tvAqis.add(holder.tvAqi1);
        tvAqis.add(holder.tvAqi2);
        tvAqis.add(holder.tvAqi3);
        tvAqis.add(holder.tvAqi4);
        tvAqis.add(holder.tvAqi5);
        tvAqis.add(holder.tvAqi6);
        tvAqis.add(holder.tvAqi7);
        tvAqis.add(holder.tvAqi8);

        ivDayWeathers.add(holder.ivWeatherD1);
        ivDayWeathers.add(holder.ivWeatherD2);
        ivDayWeathers.add(holder.ivWeatherD3);
        ivDayWeathers.add(holder.ivWeatherD4);
        ivDayWeathers.add(holder.ivWeatherD5);
        ivDayWeathers.add(holder.ivWeatherD6);
        ivDayWeathers.add(holder.ivWeatherD7);
        ivDayWeathers.add(holder.ivWeatherD8);

        ivNightWeathers.add(holder.ivWeatherN1);
        ivNightWeathers.add(holder.ivWeatherN2);
        ivNightWeathers.add(holder.ivWeatherN3);
        ivNightWeathers.add(holder.ivWeatherN4);
        ivNightWeathers.add(holder.ivWeatherN5);
        ivNightWeathers.add(holder.ivWeatherN6);
        ivNightWeathers.add(holder.ivWeatherN7);
        ivNightWeathers.add(holder.ivWeatherN8);

        ivWinds.add(holder.ivWind1);
        ivWinds.add(holder.ivWind2);
        ivWinds.add(holder.ivWind3);
        ivWinds.add(holder.ivWind4);
        ivWinds.add(holder.ivWind5);
        ivWinds.add(holder.ivWind6);
        ivWinds.add(holder.ivWind7);
        ivWinds.add(holder.ivWind8);

        //设置第一个textView为“昨天”，第二个为“今天”，第三个为“明天”，
        setTvWeeks(tvWeeks);
        // Days past the eighth are skipped by the check against ivWinds.size(), which is 8. With
        // fewer than eight days, the trailing columns keep their layout defaults and the
        // temperature lists are shorter than eight.
        for (int i = 0; i < bean.getDaily_forecast().size(); i++) {
            if (i < ivWinds.size()) {
                ForecastBase day = bean.getDaily_forecast().get(i);
                //设置风向
                if (darkTheme) {
                    ivWinds.get(i).setImageResource(IconUtils.getWindIconDark(day.getWind_dir()));
                } else {
                    ivWinds.get(i).setImageResource(IconUtils.getWindIcon(day.getWind_dir()));
                }
                //设置风力等级
                tvWinds.get(i).setText(day.getWind_sc() + "级");
                //设置具体风速
                if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                    // In English mode, the force text set just above is overwritten with the wind
                    // speed, so each day shows only one of the two, for example "15km/h" instead
                    // of "3级".
                    tvWinds.get(i).setText(day.getWind_spd() + "km/h");
                }
                //设置天气图标
                if (darkTheme) {
                    // Condition icons are applied as backgrounds, while the wind icons above go
                    // through setImageResource.
                    ivDayWeathers.get(i).setBackgroundResource(IconUtils.getDayIconDark(day.getCond_code_d()));
                    ivNightWeathers.get(i).setBackgroundResource(IconUtils.getNightIconDark(day.getCond_code_n()));
                } else {
                    ivDayWeathers.get(i).setBackgroundResource(IconUtils.getDayIconLight
                            (day.getCond_code_d()));
                    ivNightWeathers.get(i).setBackgroundResource(IconUtils.getNightIconLight
                            (day.getCond_code_n()));
                }
                //添加曲线的y轴坐标
                if (ContentUtil.APP_SETTING_UNIT.equals("华氏度")) {
                    // Fahrenheit mode: each temperature is converted by TransUnitUtil.getF, boxed
                    // through Long.valueOf and turned into a Short by CactusUtil.object2Short. The
                    // chart then plots and labels these converted values.
                    maxTmpList.add(CactusUtil.object2Short(Long.valueOf(TransUnitUtil.getF(day.getTmp_max()))));
                    minTmpList.add(CactusUtil.object2Short(Long.valueOf(TransUnitUtil.getF(day.getTmp_min()))));
                } else {
                    // Otherwise the API values go straight to CactusUtil.object2Short, and the
                    // chart shows them unconverted.
                    maxTmpList.add(CactusUtil.object2Short(day.getTmp_max()));
                    minTmpList.add(CactusUtil.object2Short(day.getTmp_min()));
                }
            }

        }
        //设置空气质量指数以及背景
        if (airForecast != null && airForecast.size() == 8) {
            for (int i = 0; i < airForecast.size(); i++) {
                // English shows the numeric index, for example "AQI 42". Other languages show the
                // quality text with the substring "污染" removed.
                if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                    tvAqis.get(i).setText("AQI " + airForecast.get(i).getAqi());
                } else {
                    tvAqis.get(i).setText(airForecast.get(i).getQlty().replaceAll("污染", ""));
                }

                // An aqi of "-1" replaces the text with "--" and hides the badge. The background
                // below is still applied, and getBack("-1") returns shape_aqi_excellent because -1
                // <= 50.
                if (airForecast.get(i).getAqi().equals("-1")) {
                    tvAqis.get(i).setText("--");
                    tvAqis.get(i).setVisibility(View.INVISIBLE);
                }

                // The badge shape follows the numeric aqi through getBack, so every entry's
                // getAqi() must parse as an integer.
                tvAqis.get(i).setBackgroundDrawable(context.getResources().getDrawable(getBack(airForecast.get(i).getAqi())));
            }
        } else {
            // Hiding all eight keeps the row's layout slots in place while showing no badges.
            for (int i = 0; i < tvAqis.size(); i++) {
                tvAqis.get(i).setVisibility(View.INVISIBLE);
            }
        }
        //初始化曲线图
        initChart(maxTmpList, minTmpList, holder.lcLine);
        //填充曲线图数据
        setChartData(maxTmpList, minTmpList, holder.lcLine);
    }

    /**
     * Maps an AQI string to a badge shape by bands whose upper bounds are inclusive: up to 50, 51
     * to 100, 101 to 150, 151 to 200, 201 to 300, and above 300. For example, "120" fails the
     * first two checks and returns shape_aqi_low. Integer.parseInt throws NumberFormatException
     * for a non-numeric string, so callers must pass a plain, optionally signed, integer.
     */
    private int getBack(String aqi) {
        int aqiValue = Integer.parseInt(aqi);
        if (aqiValue <= 50) {
            return R.drawable.shape_aqi_excellent;
        } else if (aqiValue <= 100) {
            return R.drawable.shape_aqi_good;
        } else if (aqiValue <= 150) {

            return R.drawable.shape_aqi_low;
        } else if (aqiValue <= 200) {
            return R.drawable.shape_aqi_mid;
        } else if (aqiValue <= 300) {
            return R.drawable.shape_aqi_bad;
        } else {
            return R.drawable.shape_aqi_serious;
        }
    }

    /**
     * Labels the eight columns relative to a single DateTime.now() snapshot. Index 0 is yesterday,
     * 1 is today and 2 is tomorrow; in English these three get weekday names instead of the fixed
     * words. From index 3 on, the offset is i - 1 days, so index 3 is two days ahead and index 7
     * is six days ahead.
     */
    @SuppressLint("SetTextI18n")
    private void setTvWeeks(List<TextView> tvWeeks) {
        //时间类
        DateTime datetime = DateTime.now();
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            tvWeeks.get(0).setText(getWeek(datetime.plusDays(-1).getDayOfWeek()));
            tvWeeks.get(1).setText(getWeek(datetime.getDayOfWeek()));
            tvWeeks.get(2).setText(getWeek(datetime.plusDays(1).getDayOfWeek()));
        } else {
            tvWeeks.get(0).setText("昨天");
            tvWeeks.get(1).setText("今天");
            tvWeeks.get(2).setText("明天");
        }


        // Only indexes 1 and 2 are colored here, and the loop below colors index 3 onward. Index 0
        // keeps whatever text color the inflated layout gives it.
        if (darkTheme) {
            tvWeeks.get(1).setTextColor(context.getResources().getColor(R.color.dark_text_color));
            tvWeeks.get(2).setTextColor(context.getResources().getColor(R.color.dark_text_color));
        } else {
            tvWeeks.get(1).setTextColor(context.getResources().getColor(R.color.black));
            tvWeeks.get(2).setTextColor(context.getResources().getColor(R.color.black));
        }

        for (int i = 3; i < tvWeeks.size(); i++) {
            // Example: on a Wednesday, index 3 is plusDays(2), a Friday. Joda reports that as 5,
            // which getWeek turns into "Fri" or "周五".
            tvWeeks.get(i).setText(getWeek(datetime.plusDays(i - 1).getDayOfWeek()));
            if (darkTheme) {
                tvWeeks.get(i).setTextColor(context.getResources().getColor(R.color.dark_text_color));
            } else {
                tvWeeks.get(i).setTextColor(context.getResources().getColor(R.color.black));
            }

        }
    }

    /**
     * Turns a Joda day-of-week number, where 1 is Monday and 7 is Sunday, into a short English or
     * Chinese label, using the same language test as the rest of the adapter. A number outside 1
     * to 7 hits the default and returns a single space.
     */
    private String getWeek(int i) {
        String week = " ";
        if (ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            switch (i) {
                case 1:
                    week = "Mon";
                    break;
                case 2:
                    week = "Tues";
                    break;
                case 3:
                    week = "Wed";
                    break;
                case 4:
                    week = "Thur";
                    break;
                case 5:
                    week = "Fri";
                    break;
                case 6:
                    week = "Sat";
                    break;
                case 7:
                    week = "Sun";
                    break;
                default:
                    break;
            }
        } else {
            switch (i) {
                case 1:
                    week = "周一";
                    break;
                case 2:
                    week = "周二";
                    break;
                case 3:
                    week = "周三";
                    break;
                case 4:
                    week = "周四";
                    break;
                case 5:
                    week = "周五";
                    break;
                case 6:
                    week = "周六";
                    break;
                case 7:
                    week = "周日";
                    break;
                default:
                    break;
            }
        }
        return week;
    }

    /**
     * Sets the left Y axis range from the extremes of both temperature lists. It then turns off
     * borders, touch, the description, both axes, the legend and the grid lines, so only the
     * curves and their value labels are drawn. The loop reads minTmpList within maxTmpList's
     * bounds; this holds because onBindViewHolder fills both lists together.
     */
    private void initChart(List<Short> maxTmpList, List<Short> minTmpList, LineChart mLineChart) {
        // With empty lists both extremes start at 0, which after the adjustments below gives an
        // axis from -1 to 2.
        short temHigh = maxTmpList.size() > 0 ? maxTmpList.get(0) : 0;
        int temLow = minTmpList.size() > 0 ? minTmpList.get(0) : 0;
        for (int i = 0; i < maxTmpList.size(); i++) {
            if (maxTmpList.get(i) > temHigh) {
                temHigh = maxTmpList.get(i);
            }
            if (minTmpList.get(i) < temLow) {
                temLow = minTmpList.get(i);
            }
        }
        // Two degrees of headroom above the highest point and one below the lowest keep the curves
        // and their labels inside the chart. Example: highs 28, 32, 30 and lows 18, 15, 20 give an
        // axis from 14 to 34.
        temHigh = (short) (temHigh + 2);
        temLow = temLow - 1;
        //隐藏图表边框
        mLineChart.setDrawBorders(false);
        //禁止曲线图的标记点击
        mLineChart.setTouchEnabled(false);
        //不显示Description
        mLineChart.getDescription().setEnabled(false);
        //y坐标轴
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setAxisMaximum(temHigh);
        // temLow is held as an int. The short cast followed by widening to float leaves its value
        // unchanged for any temperature within the short range.
        yAxis.setAxisMinimum((short) temLow);
        //禁止左边的y轴
        yAxis.setEnabled(false);
        //x坐标轴
        XAxis xAxis = mLineChart.getXAxis();
        //隐藏X轴
        xAxis.setEnabled(false);
        //隐藏右边的y轴
        mLineChart.getAxisRight().setEnabled(false);
        // The animation replays on every bind, because onBindViewHolder calls initChart each time.
        mLineChart.animateY(1500);
        //图表左下角不显示图例内容
        mLineChart.getLegend().setEnabled(false);

        // A zero highlight distance means no touch point can ever be close enough to select a
        // value, on top of touch being disabled above.
        mLineChart.setMaxHighlightDistance(0f);

        mLineChart.getXAxis().setDrawGridLines(false);


    }

    /**
     * Builds two cubic Bezier data sets, high and low, with X as the day index and Y as the
     * temperature, and installs them as the chart's data. The first point of each line and its
     * value label use muted colors, setting yesterday apart from the days after it.
     */
    private void setChartData(final List<Short> maxTmpList, final List<Short> minTmpList, LineChart mChart) {
        List<Entry> highEntryList = new ArrayList<>();
        List<Entry> lowEntryList = new ArrayList<>();
        for (int i = 0; i < maxTmpList.size(); i++) {
            // Entry X is the list index; the value formatters below cast it back to int to look up
            // the original Short.
            Entry highEntry = new Entry(i, maxTmpList.get(i));
            highEntryList.add(highEntry);
        }

        for (int i = 0; i < minTmpList.size(); i++) {
            Entry lowEntry = new Entry(i, minTmpList.get(i));
            lowEntryList.add(lowEntry);
        }

        LineDataSet highLine = new LineDataSet(highEntryList, "maxLine");
        highLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置为曲线
        highLine.setColor(context.getResources().getColor(R.color.color_weather_chart_high));

        //设置曲线顶点颜色
        List<Integer> highCircleColors = new ArrayList<>();
        List<Integer> lowCircleColors = new ArrayList<>();
        // Both circle color lists are fixed at eight entries, one per column. Index 0 gets a
        // theme-dependent muted shade, and the rest get the line's own color.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                if (darkTheme) {
                    highCircleColors.add(context.getResources().getColor(R.color.color_56544B));
                    lowCircleColors.add(context.getResources().getColor(R.color.color_32446A));
                } else {
                    highCircleColors.add(context.getResources().getColor(R.color.color_FDF2DD));
                    lowCircleColors.add(context.getResources().getColor(R.color.color_D9E2FC));
                }
            } else {
                highCircleColors.add(context.getResources().getColor(R.color.color_weather_chart_high));
                lowCircleColors.add(context.getResources().getColor(R.color.color_weather_chart_low));
            }
        }
        highLine.setCircleColors(highCircleColors);
        List<Integer> valueTextColor = new ArrayList<>();
        // Value label colors follow the same pattern, with a gray shade at index 0 and the theme's
        // normal text color for the rest. Both lines share this one list.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                if (darkTheme) {
                    valueTextColor.add(context.getResources().getColor(R.color.edit_hint_color));
                } else {

                    valueTextColor.add(context.getResources().getColor(R.color.text_gray));
                }
            } else {
                if (darkTheme) {
                    valueTextColor.add(context.getResources().getColor(R.color.dark_text_color));
                } else {

                    valueTextColor.add(context.getResources().getColor(R.color.black));
                }
            }
        }
        highLine.setValueTextColors(valueTextColor);
        highLine.setDrawCircleHole(false);//设置是否空心
        highLine.setLineWidth(2f);//设置线宽
        highLine.setDrawCircles(true);
        highLine.setValueTextSize(12f);
        // 12f is the default size. The text-size setting "小" lowers it to 11f and "大" raises it to
        // 13f, both compared ignoring case.
        if (ContentUtil.APP_SETTING_TESI.equalsIgnoreCase("小")) {
            highLine.setValueTextSize(11f);
        } else if (ContentUtil.APP_SETTING_TESI.equalsIgnoreCase("大")) {
            highLine.setValueTextSize(13f);
        }
        highLine.setFormLineWidth(2f);
        highLine.setCircleRadius(3f);
        // The high and low lines use different value Y offsets, -4f here and 23f on the low line,
        // so their two sets of labels are placed apart.
        highLine.setValueYOffset(-4f);//数值显示位置
        highLine.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        highLine.setFormSize(15.f);
        // Each label shows the stored Short plus a degree sign, for example "25°", rather than the
        // float the chart passes in as value.
        highLine.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                return maxTmpList.get((int) entry.getX()) + "°";
            }
        });

        // Mirrors the high line but uses the low color, its own circle colors, a 1f legend form
        // line and a larger label offset.
        LineDataSet lowLine = new LineDataSet(lowEntryList, "minLine");
        lowLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置为曲线
        lowLine.setColor(context.getResources().getColor(R.color.color_weather_chart_low));
        //设置曲线顶点颜色
        lowLine.setCircleColors(lowCircleColors);
        lowLine.setValueTextColors(valueTextColor);
        lowLine.setLineWidth(2f);//设置线宽
        lowLine.setDrawCircles(true);
        lowLine.setDrawCircleHole(false);
        lowLine.setValueTextSize(12f);

        if (ContentUtil.APP_SETTING_TESI.equalsIgnoreCase("小")) {
            lowLine.setValueTextSize(11f);
        } else if (ContentUtil.APP_SETTING_TESI.equalsIgnoreCase("大")) {
            lowLine.setValueTextSize(13f);
        }
        lowLine.setFormLineWidth(1f);
        lowLine.setCircleRadius(3f);
        lowLine.setValueYOffset(23f);
        lowLine.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        lowLine.setFormSize(15.f);
        lowLine.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                return minTmpList.get((int) entry.getX()) + "°";
            }
        });


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(highLine);
        dataSets.add(lowLine);

        // Both data sets go into one LineData and use the default left axis, so they share the
        // limits set in initChart.
        LineData data = new LineData(dataSets);
        mChart.setData(data);
        // With an empty no-data text, a chart without entries shows nothing instead of the
        // library's placeholder message.
        mChart.setNoDataText("");

    }

    @Override
    public int getItemCount() {
        // Always one: the whole eight-day strip is a single holder.
        return 1;
    }

    /**
     * Holds the eight fixed slots of each view kind. While constructing, it sizes the row and the
     * chart so that the chart's width and margins derive from the same column width.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row container; the constructor sets its width to eight column widths.
         */
        private final LinearLayout llSeven;
        private final LineChart lcLine;
        private final TextView tvWeek1;
        private final TextView tvWeek2;
        private final TextView tvWeek3;
        private final TextView tvWeek4;
        private final TextView tvWeek5;
        private final TextView tvWeek6;
        private final TextView tvWeek7;
        private final TextView tvWeek8;
        private final ImageView ivWeatherD1;
        private final ImageView ivWeatherD2;
        private final ImageView ivWeatherD3;
        private final ImageView ivWeatherD4;
        private final ImageView ivWeatherD5;
        private final ImageView ivWeatherD6;
        private final ImageView ivWeatherD7;
        private final ImageView ivWeatherD8;
        private final ImageView ivWeatherN1;
        private final ImageView ivWeatherN2;
        private final ImageView ivWeatherN3;
        private final ImageView ivWeatherN4;
        private final ImageView ivWeatherN5;
        private final ImageView ivWeatherN6;
        private final ImageView ivWeatherN7;
        private final ImageView ivWeatherN8;
        private final ImageView ivWind1;
        private final ImageView ivWind2;
        private final ImageView ivWind3;
        private final ImageView ivWind4;
        private final ImageView ivWind5;
        private final ImageView ivWind6;
        private final ImageView ivWind7;
        private final ImageView ivWind8;
        private final TextView tvWind1;
        private final TextView tvWind2;
        private final TextView tvWind3;
        private final TextView tvWind4;
        private final TextView tvWind5;
        private final TextView tvWind6;
        private final TextView tvWind7;
        private final TextView tvWind8;
        private final TextView tvAqi1;
        private final TextView tvAqi2;
        private final TextView tvAqi3;
        private final TextView tvAqi4;
        private final TextView tvAqi5;
        private final TextView tvAqi6;
        private final TextView tvAqi7;
        private final TextView tvAqi8;

        /**
         * This is an inner class because it reads the adapter's context, widthPixels and
         * referenceWidth while sizing the layout. llSeven and lcLine must sit in a RelativeLayout,
         * or the casts to RelativeLayout.LayoutParams fail.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llSeven = itemView.findViewById(R.id.ll_seven);
            lcLine = itemView.findViewById(R.id.lc_line);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) llSeven.getLayoutParams();

            // Per-column width is the screen width divided by 5.5, so eight columns overflow the
            // screen and the row scrolls horizontally. For example, 1080 px / 5.5 ≈ 196.36 px per
            // column, and the row is about 1570 px wide.
            double width = widthPixels / 5.5d;
            if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, the column width comes from referenceWidth, which is a fixed 400 dp
                // converted to px. That keeps columns from growing with the wide landscape screen.
                width = referenceWidth / 5.5d;

            } else if (ContentUtil.ISPAD && context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                // On a pad in portrait, the width is split by eight, so all columns fit on screen
                // without scrolling; for example, 1600 px gives 200 px per column.
                width = widthPixels / 8d;
            }

            // The row is eight columns wide. With the 1080 px portrait example, (int)(196.36 * 8)
            // gives 1570 px.
            params.width = (int) ((width * 8));
            llSeven.setLayoutParams(params);


            RelativeLayout.LayoutParams chartParams =
                    (RelativeLayout.LayoutParams) lcLine.getLayoutParams();

            // The cast binds before the multiplication, so this is ((int) width * 2) / 3. With
            // width 196.36, that is 196 * 2 / 3 = 130, giving a 1440 px chart inside a 1570 px
            // row.
            chartParams.width = params.width - ((int) width * 2 / 3);

            // Left and right margins of a third of a column, 65 px each in that example, add up to
            // the 130 px taken off the width. The top and bottom margins are fixed dp values that
            // do not depend on column width.
            chartParams.setMargins(((int) width) / 3, DisplayUtil.dip2px(context,
                    65), ((int) width) / 3, DisplayUtil.dip2px(context, 135));
            lcLine.setLayoutParams(chartParams);
            // Either the light or the dark layout may be the itemView, so both must define every
            // id looked up from here on.
            tvWeek1 = itemView.findViewById(R.id.tv_week_01);
            tvWeek2 = itemView.findViewById(R.id.tv_week_02);
            tvWeek3 = itemView.findViewById(R.id.tv_week_03);
            tvWeek4 = itemView.findViewById(R.id.tv_week_04);
            tvWeek5 = itemView.findViewById(R.id.tv_week_05);
            tvWeek6 = itemView.findViewById(R.id.tv_week_06);
            tvWeek7 = itemView.findViewById(R.id.tv_week_07);
            tvWeek8 = itemView.findViewById(R.id.tv_week_08);

            ivWeatherD1 = itemView.findViewById(R.id.iv_weather_d1);
            ivWeatherD2 = itemView.findViewById(R.id.iv_weather_d2);
            ivWeatherD3 = itemView.findViewById(R.id.iv_weather_d3);
            ivWeatherD4 = itemView.findViewById(R.id.iv_weather_d4);
            ivWeatherD5 = itemView.findViewById(R.id.iv_weather_d5);
            ivWeatherD6 = itemView.findViewById(R.id.iv_weather_d6);
            ivWeatherD7 = itemView.findViewById(R.id.iv_weather_d7);
            ivWeatherD8 = itemView.findViewById(R.id.iv_weather_d8);

            ivWeatherN1 = itemView.findViewById(R.id.iv_weather_n1);
            ivWeatherN2 = itemView.findViewById(R.id.iv_weather_n2);
            ivWeatherN3 = itemView.findViewById(R.id.iv_weather_n3);
            ivWeatherN4 = itemView.findViewById(R.id.iv_weather_n4);
            ivWeatherN5 = itemView.findViewById(R.id.iv_weather_n5);
            ivWeatherN6 = itemView.findViewById(R.id.iv_weather_n6);
            ivWeatherN7 = itemView.findViewById(R.id.iv_weather_n7);
            ivWeatherN8 = itemView.findViewById(R.id.iv_weather_n8);

            ivWind1 = itemView.findViewById(R.id.iv_wind_dir_01);
            ivWind2 = itemView.findViewById(R.id.iv_wind_dir_02);
            ivWind3 = itemView.findViewById(R.id.iv_wind_dir_03);
            ivWind4 = itemView.findViewById(R.id.iv_wind_dir_04);
            ivWind5 = itemView.findViewById(R.id.iv_wind_dir_05);
            ivWind6 = itemView.findViewById(R.id.iv_wind_dir_06);
            ivWind7 = itemView.findViewById(R.id.iv_wind_dir_07);
            ivWind8 = itemView.findViewById(R.id.iv_wind_dir_08);


            tvWind1 = itemView.findViewById(R.id.tv_wind_sc_01);
            tvWind2 = itemView.findViewById(R.id.tv_wind_sc_02);
            tvWind3 = itemView.findViewById(R.id.tv_wind_sc_03);
            tvWind4 = itemView.findViewById(R.id.tv_wind_sc_04);
            tvWind5 = itemView.findViewById(R.id.tv_wind_sc_05);
            tvWind6 = itemView.findViewById(R.id.tv_wind_sc_06);
            tvWind7 = itemView.findViewById(R.id.tv_wind_sc_07);
            tvWind8 = itemView.findViewById(R.id.tv_wind_sc_08);

            tvAqi1 = itemView.findViewById(R.id.tv_aqi_01);
            tvAqi2 = itemView.findViewById(R.id.tv_aqi_02);
            tvAqi3 = itemView.findViewById(R.id.tv_aqi_03);
            tvAqi4 = itemView.findViewById(R.id.tv_aqi_04);
            tvAqi5 = itemView.findViewById(R.id.tv_aqi_05);
            tvAqi6 = itemView.findViewById(R.id.tv_aqi_06);
            tvAqi7 = itemView.findViewById(R.id.tv_aqi_07);
            tvAqi8 = itemView.findViewById(R.id.tv_aqi_08);

        }
    }
}
