/*
 * Shows the user's followed cities in a list where a row can be swiped open to delete it or
 * dragged to reorder it, with the current temperature for each city. Logged-in users get the list
 * from the server in initData, which caches it in shared preferences. Others read that cache
 * directly, under "favorCityEn" when English applies and "favorCity" otherwise. setRecyclerView
 * always rebuilds the list from that cache; getTemps then fetches weather one city at a time and,
 * when the last request succeeds, swaps in the enriched copies and attaches drag support through
 * setHelper. Deletes and drags rewrite the cache; deletes always, and drops only when logged in,
 * also post to the server, and any delete or add makes onDestroy ask the main activity to reload.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.SearchFavoriteAdapter;
import com.prilatec.weatherapp.bean.City;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

// 关注的城市
public class FollowCityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView           ivBack;
    private SwipeMenuRecyclerView recyclerView;
    private ImageView           ivSuccess;

    /**
     * Receives each loaded list, but the rows shown come from favorCities, which setRecyclerView
     * reads back from the cache.
     */
    private List<CityBean> datas = new ArrayList<>();
    /**
     * Backs the adapter and is the list that delete, reorder and the weather chain index into;
     * getTemps replaces it with a new list once all temperatures have arrived.
     */
    private List<CityBean> favorCities;

    private SearchFavoriteAdapter searchFavoriteAdapter;
    private CityBeanList          cityBeanList;

    /**
     * Set by a delete, an added city or setChangeCity; onDestroy reads it to decide whether the
     * main screen reloads.
     */
    private boolean changeCity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // "深色" selects the dark layout; the ids below are looked up in whichever layout is set.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_follow_city_dark);
        } else {
            setContentView(R.layout.activity_follow_city);
        }

        ivBack = findViewById(R.id.iv_follow_back);
        recyclerView = findViewById(R.id.recycle_follow);
        ivSuccess = findViewById(R.id.iv_add_success);
        RelativeLayout rvToAdd = findViewById(R.id.rv_to_add);
        rvToAdd.setOnClickListener(this);

        // Logged-in users load from the server; others go straight to the cache, and with nothing
        // cached the list stays empty and no weather is fetched.
        if (ContentUtil.LOGIN) {
            initData();
        } else {

            CityBeanList cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
            // && binds tighter than ||, so the English store is used when the app language is
            // "en", or when it is "sys" and the system language is "en"; e.g. "sys" on a "zh"
            // system keeps "favorCity". The same test picks the store everywhere in this class.
            if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
            }
            if (cityBeans != null) {
                datas = cityBeans.getCityBeans();
                setRecyclerView();
            }
        }

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    /**
     * Posts the runnable that hides the success icon after an add; onDestroy removes it so it
     * cannot run after the screen is gone.
     */
    private Handler  handler  = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ivSuccess.setVisibility(View.GONE);
        }
    };

    public void setChangeCity(boolean changeCity) {
        this.changeCity = changeCity;
    }

    /**
     * Fetches the followed cities for this user id from the server; an error or a non-"success"
     * status falls back to the cached list.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        params.put("language", ContentUtil.APP_SETTING_LANG);
        // The language sent is overwritten with "zh" whenever the system language is not "en", so
        // e.g. app setting "en" on a Chinese system sends "zh".
        if (!ContentUtil.SYS_LANG.equals("en")) {
            params.put("language", "zh");
        }
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/list", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                // On a network error the cached list for the active language is shown instead, if
                // one exists.
                CityBeanList cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
                if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                    cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
                }
                if (cityBeans != null) {
                    datas = cityBeans.getCityBeans();
                    setRecyclerView();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: " + response);
                Gson gson = new Gson();
                City city = gson.fromJson(response, City.class);
                datas = new ArrayList<>();
                if ("success".equals(city.getStatus())) {
                    // MAX_INDEX is reset and then raised to the largest orderby seen, so it ends
                    // as the highest order value among the kept cities, or 0 for an empty list.
                    ContentUtil.MAX_INDEX = 0;
                    List<City.CityListBean> cityList = city.getCityList();
                    for (int i = 0; i < cityList.size(); i++) {
                        // Only the first 11 cities (indices 0 to 10) are kept; later entries are
                        // skipped.
                        if (i < 11) {
                            City.CityListBean cityListBean = cityList.get(i);
                            City.CityListBean.BasicBean basic = cityListBean.getBasic();
                            String cityId = basic.getCid();
                            String cityName = basic.getLocation();
                            String parent_city = basic.getParent_city();
                            String admin_area = basic.getAdmin_area();
                            String cnty = basic.getCnty();
                            // Builds the label prefix: an empty parent city falls back to the
                            // admin area, and an empty admin area replaces it with the country
                            // even if a parent city was given; e.g. parent "", admin "Guangdong",
                            // location "Shenzhen" gives "Guangdong - Shenzhen".
                            if (TextUtils.isEmpty(parent_city)) {
                                parent_city = admin_area;
                            }
                            if (TextUtils.isEmpty(admin_area)) {
                                parent_city = cnty;
                            }
                            long orderby = cityListBean.getOrderby();
                            if (orderby > ContentUtil.MAX_INDEX) {
                                ContentUtil.MAX_INDEX = orderby;
                            }
                            CityBean cityBean = new CityBean();
                            cityBean.setCityName(parent_city + " - " + cityName);
                            cityBean.setCityId(cityId);
                            cityBean.setCnty(cnty);
                            cityBean.setFavor(true);
                            datas.add(cityBean);

                        }
                    }

                    // The fresh list overwrites only the store of the active language;
                    // setRecyclerView then reads it back from there.
                    CityBeanList beanList = new CityBeanList();
                    beanList.setCityBeans(datas);
                    if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                        SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", beanList);
                    } else {
                        SpUtils.saveBean(MyApplication.getContext(), "favorCity", beanList);
                    }
                    setRecyclerView();
                } else {
                    CityBeanList cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
                    if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                        cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
                    }
                    // Unlike the other fallbacks, this one also checks the inner list for null
                    // before using it.
                    if (cityBeans != null && cityBeans.getCityBeans() != null) {
                        datas = cityBeans.getCityBeans();
                        setRecyclerView();
                    }
                }
            }

        });

    }

    /**
     * Rebuilds the displayed list from the cache of the active language, not from datas, so it
     * shows whatever was last saved there.
     */
    private void setRecyclerView() {
        favorCities = new ArrayList<>();
        cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
        if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
            cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
        }
        // Without a stored list, favorCities stays empty, no weather is fetched and drag support
        // is not attached.
        if (cityBeanList != null && cityBeanList.getCityBeans() != null)
            favorCities = cityBeanList.getCityBeans();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The first call creates the adapter and registers the swipe menu; later calls only hand
        // the adapter the new list.
        if (searchFavoriteAdapter == null) {
            searchFavoriteAdapter = new SearchFavoriteAdapter(this, favorCities, false, true);
            recyclerView.setSwipeMenuCreator(null);
            recyclerView.setSwipeMenuItemClickListener(null);
            recyclerView.setSwipeMenuCreator(swipeMenuCreator);
            recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        } else {
            searchFavoriteAdapter.refreshData(favorCities);
        }

        recyclerView.setAdapter(searchFavoriteAdapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //通知数据变化
        searchFavoriteAdapter.notifyDataSetChanged();
        // Resets the weather chain so it starts again from the first city with an empty result
        // list; without this, a second load would keep counting and appending from the previous
        // run.
        INDEX = 0;
        tempDatas = new ArrayList<>();
        if (favorCities.size() > 0) {
            getTemps(favorCities.get(0));
        }
    }

    /**
     * Every row, whatever its position, gets the same single item in the right menu, so the click
     * listener only needs to check the direction.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The red delete item fills the row height at a width of dp_70.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            // 各种文字和图标属性设置。
            SwipeMenuItem menuItem = new SwipeMenuItem(FollowCityActivity.this).setBackground(R.color.red).setTextColor(Color.WHITE).setText("删除").setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(menuItem);
        }
    };

    /**
     * Deletes the swiped row: it posts the delete, removes the city from both caches and from
     * favorCities, and marks the change for onDestroy.
     */
    SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                searchFavoriteAdapter.notifyItemRemoved(adapterPosition);
                // The city is read from favorCities here and in both loops below, so its removal
                // from that list has to come after them.
                deleteCity(favorCities.get(adapterPosition).getCityId());
                // Drop the city by id from both the Chinese and English stores so they stay in
                // step, then save both. A store never saved counts as empty.
                CityBeanList cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
                CityBeanList cityBeans_en = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
                List<CityBean> cityZhBeans = cityBeans == null ? new ArrayList<CityBean>() : cityBeans.getCityBeans();
                List<CityBean> cityEnBeans = cityBeans_en == null ? new ArrayList<CityBean>() : cityBeans_en.getCityBeans();
                for (int i = 0; i < cityZhBeans.size(); i++) {
                    if (cityZhBeans.get(i).getCityId().equals(favorCities.get(adapterPosition).getCityId())) {
                        cityZhBeans.remove(i);
                    }
                }
                for (int i = 0; i < cityEnBeans.size(); i++) {
                    if (cityEnBeans.get(i).getCityId().equals(favorCities.get(adapterPosition).getCityId())) {
                        cityEnBeans.remove(i);
                    }
                }

                // Removing by position keeps favorCities aligned with the adapter, which was
                // already told the row is gone.
                favorCities.remove(adapterPosition);
                CityBeanList beanList_zh = new CityBeanList();
                beanList_zh.setCityBeans(cityZhBeans);


                CityBeanList beanList_en = new CityBeanList();
                beanList_en.setCityBeans(cityEnBeans);

                SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", beanList_en);
                SpUtils.saveBean(MyApplication.getContext(), "favorCity", beanList_zh);
                changeCity = true;
            }
        }
    };

    /**
     * Position of the next city in the weather chain; it advances only on success.
     */
    private int INDEX = 0;

    /**
     * Collects copies of the cities with temperature and condition code, in list order; it becomes
     * favorCities when the chain ends.
     */
    private List<CityBean> tempDatas = new ArrayList<>();

    /**
     * Created once in setHelper and kept for the activity's life.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Requests current weather for one city, then on success calls itself for the next, so
     * requests run one after another in list order. The language follows the system language only.
     */
    private void getTemps(final CityBean data) {
        Lang lang = ContentUtil.SYS_LANG.equals("en") ? Lang.ENGLISH : Lang.CHINESE_SIMPLIFIED;
        String cityId = data.getCityId();

        HeWeather.getWeatherNow(MyApplication.getContext(), cityId, lang, Unit.METRIC, new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onSuccess(Now now) {
                String temp = now.getNow().getTmp();
                String condCode = now.getNow().getCond_code();
                // A copy, not the original, gets the weather, so favorCities keeps its entries
                // untouched until the whole chain finishes.
                CityBean cityBean = new CityBean();
                cityBean.setAdminArea(data.getAdminArea());
                cityBean.setCityId(data.getCityId());
                cityBean.setCityName(data.getCityName());
                cityBean.setCnty(data.getCnty());
                cityBean.setLocation(data.getLocation());
                cityBean.setParentCity(data.getParentCity());
                cityBean.setFavor(true);
                cityBean.setTemp(temp + "°");
                cityBean.setCondCode(condCode);
                tempDatas.add(cityBean);
                INDEX++;
                // E.g. with three cities the chain requests indices 0, 1 and 2; after the third
                // success INDEX is 3, the enriched list replaces favorCities and drag support is
                // attached.
                if (INDEX < favorCities.size()) {
                    getTemps(favorCities.get(INDEX));
                } else {
                    favorCities = tempDatas;
                    searchFavoriteAdapter.refreshData(favorCities);
                    setHelper(searchFavoriteAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Posts the removal for this user; the response is only logged and does not affect the local
     * list, which is updated regardless.
     */
    private void deleteCity(String cityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        params.put("cityId", cityId);
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/del", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: 删除成功");
            }
        });
    }

    /**
     * Builds a drag-only touch callback that reorders favorCities, saves the order locally on each
     * step and posts the final order when the drag ends.
     */
    public void setHelper(final SearchFavoriteAdapter adapter) {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Up and down are the only drag directions and the swipe flags are 0, so the
                // helper never swipes rows; deleting goes through the swipe menu instead.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moves by adjacent swaps so the items in between shift by one; e.g. from 0 to 3
                // swaps (0,1), (1,2) and (2,3), which puts the dragged city at 3 and moves the old
                // 1 to 3 up to 0 to 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(favorCities, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(favorCities, i, i - 1);
                    }
                }

                // Saved on every step of a drag, into the active language's store only.
                CityBeanList saveCityList = new CityBeanList();
                saveCityList.setCityBeans(favorCities);
                if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                    SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", saveCityList);
                } else {
                    SpUtils.saveBean(MyApplication.getContext(), "favorCity", saveCityList);
                }

                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a row is being dragged, it is highlighted with the click color of the
                // current theme; clearView clears it.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {  //状态不是闲置状态
                    if (viewHolder != null) {
                        if (ContentUtil.APP_SETTING_THEME.equalsIgnoreCase("深色")) {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dark_click_color));
                        } else {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.light_click_color));
                        }
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                // On drop, a logged-in user with at least two cities sends the full order; the ids
                // are reversed first, so [A, B, C] goes out as [C, B, A].
                if (ContentUtil.LOGIN) {
                    if (favorCities.size() > 1) {
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < favorCities.size(); i++) {
                            ids.add(favorCities.get(i).getCityId());
                        }
                        Collections.reverse(ids);
                        listCity(String.valueOf(ids));
                    }
                }
                viewHolder.itemView.setScrollX(0);
            }

        };

        // Attached once: every later rebuild of the list ends here again with the same adapter.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * String.valueOf of a list gives "[C, B, A]"; stripping the brackets and all spaces leaves
     * "C,B,A" as the comma-separated cities parameter.
     */
    private void listCity(String cities) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        cities = cities.replace("[", "").replace("]", "").replaceAll(" ", "");
        params.put("cities", cities);
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/order", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("sky", "onError: ", e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "排序结果: " + response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the add row opens AddFavorActivity with request code
        // 999, whose result onActivityResult handles.
        switch (v.getId()) {
            case R.id.iv_follow_back:
                onBackPressed();
                break;

            case R.id.rv_to_add:
                Intent intent = new Intent(this, AddFavorActivity.class);
                startActivityForResult(intent, 999);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // After any delete or add, the main screen reloads its data for the current city as this
        // screen goes away.
        if (changeCity) {
            MyApplication.getInstance().getMainActivity().getData(ContentUtil.NOW_CITY_ID, true, false, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 9999 for request 999 counts as a city added: it shows the success icon for
        // 1000 ms and reloads the list the same way onCreate does.
        if ((999 == requestCode) && (9999 == resultCode)) {
            changeCity = true;
            ivSuccess.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 1000);
            if (ContentUtil.LOGIN) {
                initData();
            } else {

                CityBeanList cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
                if (ContentUtil.APP_SETTING_LANG.equals("en") || ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en")) {
                    cityBeans = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
                }
                if (cityBeans != null) {
                    datas = cityBeans.getCityBeans();
                    setRecyclerView();
                }
            }
        }
    }
}
