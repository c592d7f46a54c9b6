/*
 * City search and favorites screen. Typing in the box sends a HeWeather city search and shows the
 * results in the history list; an empty box shows the favorites instead. Favorites are read from
 * SpUtils under a per-language key. getTemps then fetches each city's current temperature in turn,
 * replaces the list and only then attaches drag-to-reorder through setHelper. A swipe menu deletes
 * a favorite from both stored language lists and posts the deletion to the server. A finished drag
 * is saved locally and, when logged in, its order is posted too. The intent action "add" sets
 * addCity, which is passed to both adapters.
 */
package com.prilatec.weatherapp.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.adapter.SearchFavoriteAdapter;
import com.prilatec.weatherapp.adapter.SearchHistoryAdapter;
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

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Implements OnClickListener so initView can register this activity on the back icon and the two
 * tab headers; onClick dispatches on the view id.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private AutoCompleteTextView etSearch;
    private RelativeLayout rvHisTitle, rvFavTitle, rvHistory, rvFavorite;
    private TextView tvHisTitle, tvFavTitle;
    private RecyclerView rcHistory;
    private SwipeMenuRecyclerView rcFavorite;
    private ImageView ivHistory, ivFavorite;
    private SearchFavoriteAdapter searchFavoriteAdapter;
    /**
     * Backs the favorites adapter, so its indexes match the adapter positions used by swipe-delete
     * and drag. Starts as the stored list and is replaced by tempDatas once every temperature has
     * arrived.
     */
    private List<CityBean> favorCities;
    /**
     * True only when the screen was started with intent action "add"; passed unchanged to every
     * adapter built here.
     */
    private boolean addCity = false;
    /**
     * Chosen once in onCreate. Used for search queries and to pick which stored list
     * setHistoryAdapter reads.
     */
    private Lang lang;

    /**
     * Scratch holder overwritten by setFavoriteAdapter and setHistoryAdapter each time they load
     * from SpUtils, so the initial instance is not kept.
     */
    CityBeanList cityBeanList = new CityBeanList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        Intent intent = getIntent();
        addCity = false;
        // TextUtils.isEmpty also covers a null action, so equals is never called on null.
        if (!TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("add")) {
                addCity = true;
            }
        }
        // The layout is picked by the theme setting: activity_search when it matches the checked
        // value, otherwise activity_search_light.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_search);
        } else {
            setContentView(R.layout.activity_search_light);
        }
        // English applies when the app setting is "en", or when it is "sys" and the system
        // language is "en"; anything else falls back to Chinese. Example: setting "sys" with
        // system "fr" gives CHINESE_SIMPLIFIED.
        if ((ContentUtil.APP_SETTING_LANG.equals("en"))
                || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            lang = Lang.ENGLISH;
        } else {
            lang = Lang.CHINESE_SIMPLIFIED;
        }
        // initView must come first, because setFavoriteAdapter uses rcFavorite and initView also
        // installs the search text watcher.
        initView();
        setFavoriteAdapter();
    }


    private void initView() {
        ivBack = findViewById(R.id.iv_search_back);
        etSearch = findViewById(R.id.et_search);
        rvHisTitle = findViewById(R.id.rv_search_history_title);
        rvFavTitle = findViewById(R.id.rv_search_favorite_title);
        tvHisTitle = findViewById(R.id.tv_search_history);
        tvFavTitle = findViewById(R.id.tv_search_favorite);
        rvHistory = findViewById(R.id.rv_search_history);
        rvFavorite = findViewById(R.id.rv_search_favorite);
        rcHistory = findViewById(R.id.recycle_search_history);
        rcFavorite = findViewById(R.id.recycle_search_favorite);
        ivHistory = findViewById(R.id.iv_history);
        ivFavorite = findViewById(R.id.iv_favorite);
        ivBack.setOnClickListener(this);
        rvHisTitle.setOnClickListener(this);
        rvFavTitle.setOnClickListener(this);
        initSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so entries saved while the screen was away show up when it
        // returns; lang is already set by onCreate at this point.
        setHistoryAdapter();
        setPopView(ivBack);
    }

    private void initSearch() {
        // With a threshold of 1, the view's own completion dropdown starts from the first
        // character typed.
        etSearch.setThreshold(1);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text. Each change that leaves non-empty text sends its
                // own search request.
                String search = etSearch.getText().toString();
                // Non-empty text swaps the favorites panel for the results panel (rvHistory);
                // clearing the box swaps them back.
                if (!TextUtils.isEmpty(search)) {
                    getSearchResult(search);
                    rvFavorite.setVisibility(View.GONE);
                    rvHistory.setVisibility(View.VISIBLE);
                } else {
                    rvFavorite.setVisibility(View.VISIBLE);
                    rvHistory.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getSearchResult(String search) {
        // Searches both scopes "cn,overseas", asks for at most 10 matches and uses the screen's
        // lang. Errors are ignored, so the list keeps whatever it showed before.
        HeWeather.getSearch(MyApplication.getContext(), search, "cn,overseas", 10, lang, new HeWeather.OnResultSearchBeansListener() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSuccess(final Search dataObject) {
                if (dataObject.getStatus().equalsIgnoreCase(Code.OK.getCode())
                        && !dataObject.getStatus().equals("unknown city") && !dataObject.getStatus().equals("noData")) {
                    List<Basic> list = dataObject.getBasic();
                    List<CityBean> data = new ArrayList<>();
                    // A null or empty result list leaves the previous adapter in place.
                    if (list != null && list.size() > 0) {
                        if (data.size() > 0) {
                            data.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            Basic basic = list.get(i);
                            String parentCity = basic.getParent_city();
                            String province = basic.getAdmin_area();
                            String cnty = basic.getCnty();
                            // Builds the label prefix. Parent city is used first, then province;
                            // an empty province makes the country win even over a parent city.
                            // Example: parent "", admin "Guangdong", location "Shenzhen" gives
                            // "Guangdong - Shenzhen", while admin "" with country "Japan" gives
                            // "Japan - Tokyo".
                            if (TextUtils.isEmpty(parentCity)) {
                                parentCity = province;
                            }
                            if (TextUtils.isEmpty(province)) {
                                parentCity = cnty;
                            }
                            CityBean bean = new CityBean();
                            bean.setCityName(parentCity + " - " + basic.getLocation());
                            bean.setCityId(basic.getCid());
                            bean.setCnty(cnty);
                            bean.setAdminArea(province);
                            data.add(bean);
                        }

                        // A new adapter is built for every successful response, carrying the
                        // current query text and addCity.
                        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this,
                                data, etSearch.getText().toString(), addCity);
                        rcHistory.setAdapter(searchHistoryAdapter);
                        searchHistoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setFavoriteAdapter() {
        // Starting with an empty list means the adapter and the size check below still work when
        // nothing is stored.
        favorCities = new ArrayList<>();
        // The Chinese key is read first, then replaced by the English key under the same language
        // rule as onCreate. A missing stored list leaves favorCities empty.
        cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
        if (ContentUtil.APP_SETTING_LANG.equals("en")
                || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
            cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
        }
        if (cityBeanList != null && cityBeanList.getCityBeans() != null) {
            favorCities = cityBeanList.getCityBeans();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is created only when none exists yet.
        if (searchFavoriteAdapter == null) {
            searchFavoriteAdapter = new SearchFavoriteAdapter(this, favorCities, addCity, false);
        }

        // The swipe menu creator and its click listener are both installed ahead of setAdapter
        // below.
        rcFavorite.setSwipeMenuCreator(null);
        rcFavorite.setSwipeMenuItemClickListener(null);
        //设置侧滑
        rcFavorite.setSwipeMenuCreator(swipeMenuCreator);
        rcFavorite.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        rcFavorite.setAdapter(searchFavoriteAdapter);
        rcFavorite.setLayoutManager(layoutManager);
        rcFavorite.setItemAnimator(new DefaultItemAnimator());
        searchFavoriteAdapter.notifyDataSetChanged();
        // Any touch on the favorites list hides the keyboard. Returning false lets the touch go on
        // to scrolling and the swipe menu.
        rcFavorite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        // Starts the temperature chain at index 0 only when at least one favorite exists. With
        // none, setHelper is never reached, so drag is not enabled.
        if (favorCities.size() > 0) {
            getTemps(favorCities.get(0));
        }
    }


    //历史搜索
    private void setHistoryAdapter() {
        // Stays empty when nothing is stored under the chosen key.
        List<CityBean> list = new ArrayList<>();
        // History is stored per language by SearchHistoryAdapter.saveBean, under "favorCity" or
        // "favorCityEn". With nothing stored, an empty list is shown.
        if (lang.equals(Lang.CHINESE_SIMPLIFIED)) {
            cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
        } else {
            cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
        }
        if (cityBeanList != null && cityBeanList.getCityBeans() != null) {
            list = cityBeanList.getCityBeans();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcHistory.setLayoutManager(layoutManager);
        // History mode uses an empty query string, unlike the search results built in
        // getSearchResult.
        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(this, list, "", addCity);
        rcHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.notifyDataSetChanged();

    }


    /**
     * Focus is requested first so that the soft keyboard has a target; SHOW_IMPLICIT marks the
     * request as not explicitly asked for by the user.
     */
    public void showInput(EditText view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    protected void hideInput() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the decor view exists; in that case nothing is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Adds one red "delete" item to the right menu of every row, with its width taken from dp_70
     * and full row height. The left menu gets nothing, so only the right side opens.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 添加右侧的,如果不添加，则右侧不会出现菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(SearchActivity.this)
                    .setBackground(R.color.red)
                    .setTextColor(Color.WHITE)
                    .setText("删除")
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };


    SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first; only the right-side direction leads to a deletion.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Order matters here. The city id is read from favorCities at position while the
                // entry is still present, both stored lists are filtered against it, and
                // favorCities.remove comes last because the loops still call
                // favorCities.get(position).
                searchFavoriteAdapter.notifyItemRemoved(position);
                deleteCity(favorCities.get(position).getCityId());
                // Both the Chinese and English favorite lists are edited, so a city deleted in one
                // language is gone from the other too. A list never saved counts as empty.
                CityBeanList cityBeanList = SpUtils.getBean(MyApplication.getContext(), "favorCity", CityBeanList.class);
                CityBeanList cityBeanEn = SpUtils.getBean(MyApplication.getContext(), "favorCityEn", CityBeanList.class);
                List<CityBean> cityBeans = cityBeanList == null ? new ArrayList<CityBean>() : cityBeanList.getCityBeans();
                List<CityBean> cityBeansEn = cityBeanEn == null ? new ArrayList<CityBean>() : cityBeanEn.getCityBeans();
                for (int i = 0; i < cityBeans.size(); i++) {
                    if (cityBeans.get(i).getCityId().equals(favorCities.get(position).getCityId())) {
                        cityBeans.remove(i);
                    }
                }
                for (int i = 0; i < cityBeansEn.size(); i++) {
                    if (cityBeansEn.get(i).getCityId().equals(favorCities.get(position).getCityId())) {
                        cityBeansEn.remove(i);
                    }
                }
                favorCities.remove(position);
                // Both stored lists are saved back even when no entry matched.
                CityBeanList list = new CityBeanList();
                list.setCityBeans(cityBeans);
                CityBeanList listEn = new CityBeanList();
                listEn.setCityBeans(cityBeansEn);
                SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", listEn);
                SpUtils.saveBean(MyApplication.getContext(), "favorCity", list);

            }
        }
    };

    /**
     * Posts unionId and cityId to the delete endpoint. The local removal does not wait for the
     * reply; a success is only logged and errors are ignored.
     */
    private void deleteCity(String cityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        params.put("cityId", cityId);
        AppNetConfig.RequestPost("https://api.example/app/app_user_city/del", params, null,
                new StringCallback() {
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
     * Attaches an ItemTouchHelper to rcFavorite for vertical drag only. Swipe flags are 0, so
     * horizontal gestures stay with the swipe menu. It is called from getTemps once all
     * temperatures are loaded.
     */
    public void setHelper(final SearchFavoriteAdapter searchFavoriteAdapter) {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            //首先回调的方法 返回int表示是否监听该方向
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder dragged, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = dragged.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // Adjacent swaps carry the item from fromPosition to toPosition and keep the
                // others in order. Example: [A,B,C] moving 0 to 2 becomes [B,A,C] and then
                // [B,C,A].
                if (fromPosition < toPosition) {//分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(favorCities, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(favorCities, i, i - 1);
                    }
                }
                // Saved on each move step, but only under the current language's key; deletion
                // edits both keys.
                CityBeanList saveCityList = new CityBeanList();
                saveCityList.setCityBeans(favorCities);
                if ((ContentUtil.APP_SETTING_LANG.equals("en"))
                        || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                    SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", saveCityList);
                } else {
                    SpUtils.saveBean(MyApplication.getContext(), "favorCity", saveCityList);
                }
                // The adapter is notified after the list has changed; returning true tells the
                // helper the move was accepted.
                searchFavoriteAdapter.notifyItemMoved(fromPosition, toPosition);//通知Adapter位置交换
                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a row is dragged, its background takes the click color of the current
                // theme.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {//不是静止状态
                    if (viewHolder != null) {
                        if (ContentUtil.APP_SETTING_THEME.equalsIgnoreCase("深色")) {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dark_click_color));//设置选中item的背景色
                        } else {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.light_click_color));//设置选中item的背景色
                        }

                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when the drag ends. The highlight and any horizontal scroll left on the row
                // are cleared.
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                // The server order is sent only when logged in and when there are at least two
                // cities. Ids are reversed first, so [A,B,C] is sent as "C,B,A".
                if (ContentUtil.LOGIN) {
                    if (favorCities.size() > 1) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < favorCities.size(); i++) {
                            list.add(favorCities.get(i).getCityId());
                        }
                        Collections.reverse(list);
                        listCity(String.valueOf(list));
                    }
                }
                viewHolder.itemView.setScrollX(0);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rcFavorite);

    }

    /**
     * Progress of the getTemps chain: INDEX counts completed fetches and tempDatas collects the
     * enriched copies in list order.
     */
    private int INDEX = 0;
    private List<CityBean> tempDatas = new ArrayList<>();

    // 依次获取每个收藏城市的实时温度，全部完成后刷新列表
    private void getTemps(final CityBean data) {
        // Language here follows only the system language, not the app setting used in onCreate.
        Lang lang = Lang.CHINESE_SIMPLIFIED;
        if (ContentUtil.SYS_LANG.equals("en")) {
            lang = Lang.ENGLISH;
        }
        String cityId = data.getCityId();
        HeWeather.getWeatherNow(MyApplication.getContext(), cityId, lang, Unit.METRIC, new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onSuccess(Now dataObject) {
                if (dataObject != null && dataObject.getNow() != null) {
                    String temp = dataObject.getNow().getTmp();
                    String iconId = dataObject.getNow().getCond_code();
                    // A new bean is built instead of changing the stored one; it carries the
                    // fields of the original plus favor=true, the temperature with a degree sign
                    // and the condition code.
                    CityBean cityBean = new CityBean();
                    cityBean.setAdminArea(data.getAdminArea());
                    cityBean.setCityId(data.getCityId());
                    cityBean.setCityName(data.getCityName());
                    cityBean.setCnty(data.getCnty());
                    cityBean.setLocation(data.getLocation());
                    cityBean.setParentCity(data.getParentCity());
                    cityBean.setFavor(true);
                    cityBean.setTemp(temp + "°");
                    cityBean.setCondCode(iconId);
                    tempDatas.add(cityBean);
                    // Requests run one after another, so tempDatas keeps the order of favorCities.
                    // A failure or a missing "now" block stops the chain: the list is not
                    // refreshed and drag is not attached.
                    INDEX++;
                    if (INDEX < favorCities.size()) {
                        getTemps(favorCities.get(INDEX));
                    } else {
                        // The list with temperatures becomes the adapter's data, so later swipe
                        // and drag work on it. Drag is enabled only at this point.
                        favorCities = tempDatas;
                        searchFavoriteAdapter.refreshData(favorCities);
                        setHelper(searchFavoriteAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void listCity(String cities) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", ContentUtil.UNION_ID);
        // String.valueOf of a list gives "[c1, c2]"; removing the brackets and spaces leaves
        // "c1,c2" for the server.
        params.put("cities", cities.replace("[", "")
                .replace("]", "").replaceAll(" ", ""));
        AppNetConfig.RequestPost("https://api.example/app/app_user_city/order", params, null,
                new StringCallback() {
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
    public void onClick(View view) {
        // The two headers act as tabs: each shows its own panel and indicator icon, hides the
        // other's, and swaps the title colors for the current theme.
        switch (view.getId()) {
            case R.id.iv_search_back:
                onBackPressed();
                break;
            case R.id.rv_search_history_title:
                rvHistory.setVisibility(View.VISIBLE);
                rvFavorite.setVisibility(View.GONE);
                ivHistory.setVisibility(View.VISIBLE);
                ivFavorite.setVisibility(View.GONE);
                //切换日月
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    tvFavTitle.setTextColor(getResources().getColor(R.color.edit_hint_color));
                    tvHisTitle.setTextColor(getResources().getColor(R.color.dark_text_color));
                } else {
                    tvHisTitle.setTextColor(getResources().getColor(R.color.search_click_light_color));
                    tvFavTitle.setTextColor(getResources().getColor(R.color.cover_unclick));
                }
                // Only the tapped header's background is cleared.
                rvHisTitle.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rv_search_favorite_title:
                rvHistory.setVisibility(View.GONE);
                rvFavorite.setVisibility(View.VISIBLE);
                ivHistory.setVisibility(View.GONE);
                ivFavorite.setVisibility(View.VISIBLE);
                //切换日月
                if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
                    tvFavTitle.setTextColor(getResources().getColor(R.color.dark_text_color));
                    tvHisTitle.setTextColor(getResources().getColor(R.color.edit_hint_color));
                } else {
                    tvHisTitle.setTextColor(getResources().getColor(R.color.cover_unclick));
                    tvFavTitle.setTextColor(getResources().getColor(R.color.search_click_light_color));
                }
                rvFavTitle.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }
}
