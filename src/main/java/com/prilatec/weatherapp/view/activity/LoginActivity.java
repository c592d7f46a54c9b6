/*
 * Runs a sign-in screen: a user picks WeChat, Weibo or Facebook through the UMeng share API, or
 * Google through Play services Sign-In. The provider's user id goes to the app server, which
 * returns a union id that is kept in ContentUtil and SharedPreferences. Favourite cities and push
 * subscriptions are then synced with the server: if the server has none, the locally saved ones
 * are uploaded, otherwise the server's cities are stored locally. The steps share state through
 * ContentUtil statics (UNION_ID, MAX_INDEX, MAX_PUSH) and the index/citySize counters. The
 * activity leaves through onBackPressed, and onDestroy asks the main activity to reload when
 * favourites changed.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.bean.City;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.bean.PushBean;
import com.prilatec.weatherapp.bean.PushList;
import com.prilatec.weatherapp.popWindow.DialogWindow;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    private RelativeLayout rlWeixin;
    private RelativeLayout rlWeibo;
    private RelativeLayout rlGoogle;
    private RelativeLayout rlFacebook;
    private ImageView ivBack;
    private DialogWindow dialogWindow;
    /**
     * Count of finished addFavorCity requests, successful or failed; once it reaches citySize the
     * activity leaves.
     */
    private int index = 0;
    /**
     * Number of locally saved favourite cities being uploaded; reset along with index in
     * getFavorCity before the uploads start.
     */
    private int citySize;
    /**
     * Set only after the server's favourite list has been copied locally; onDestroy reads it to
     * decide whether the main activity must reload.
     */
    private boolean favorChange = false;
    private String TAG = "sky";
    private List<CityBean> datas = new ArrayList<>();
    /**
     * Built lazily on the first Google click and reused for later clicks.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_login);

        initView();
    }

    private void initView() {
        rlWeixin = findViewById(R.id.rl_weixin_login);
        rlWeibo = findViewById(R.id.rl_weibo_login);
        rlGoogle = findViewById(R.id.rl_google_login);
        rlFacebook = findViewById(R.id.rl_facebook_login);
        ivBack = findViewById(R.id.iv_login_back);

        initOnclick();
    }

    private void initOnclick() {
        rlWeixin.setOnClickListener(this);
        rlWeibo.setOnClickListener(this);
        rlGoogle.setOnClickListener(this);
        rlFacebook.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    public void onClick(View view) {
        // WeChat, Weibo and Facebook go through authorization(); Google starts the Play services
        // sign-in intent, whose result returns in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_login_back:
                onBackPressed();
                break;
            case R.id.rl_weixin_login:
                authorization(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rl_weibo_login:
                authorization(SHARE_MEDIA.SINA);
                break;
            case R.id.rl_google_login:
                // Configure sign-in to request the user's ID, email address, and basic
                // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .build();
                // Build a GoogleApiClient with access to the Google Sign-In API and the
                // options specified by gso, once per activity: it is auto-managed under one id.
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .enableAutoManage(LoginActivity.this, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                }

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // Request code 199 must match the check in onActivityResult, or the Google result
                // is ignored.
                startActivityForResult(signInIntent,199);
                break;
            case R.id.rl_facebook_login:
                authorization(SHARE_MEDIA.FACEBOOK);
                break;
        }
    }

    /**
     * Asks UMeng for the user's profile on the given platform; the listener either logs in on the
     * app server, or closes the activity on error or cancel.
     */
    private void authorization(SHARE_MEDIA share_media) {
        //授权
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i(TAG, "onStart: 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                Log.d(TAG, "onComplete 授权完成" + platform); // 授权类型

                // Each key is read from the provider's result map; a key the platform does not
                // supply yields null, which is passed on unchanged.
                String uid = data.get("uid"); //用户id
                String openid = data.get("openid"); //用户id
                String unionid = data.get("unionid"); //用户id
                String expires_in = data.get("expires_in");
                String name = data.get("name"); //昵称
                String gender = data.get("gender"); //性别
                String iconurl = data.get("iconurl"); //头像

                Log.i(TAG, "onComplete: uid :"+uid +"openid : "+openid+"unionid: "+unionid
                +"expires : "
                +expires_in+"name : "+name+"gender : "+gender+"iconurl : "+iconurl);
                // The avatar and nickname are kept both in static fields for this run and in
                // preferences under "iconUrl" and "userName" for later runs.
                ContentUtil.iconUrl = iconurl;
                ContentUtil.USER_NAME = name;
                SpUtils.putString(LoginActivity.this,"iconUrl",iconurl);
                SpUtils.putString(LoginActivity.this,"userName",name);
                // Starts as "WeChat" and the switch overwrites it; for example SINA becomes
                // "SINA_WEIBO", and any platform not listed stays "WeChat".
                String type = "WeChat";

                switch(platform){
                    case WEIXIN:
                        type = "WeChat";
                        break;
                    case SINA:
                        type = "SINA_WEIBO";
                        break;
                    case GOOGLEPLUS:
                        type = "Google";
                        break;
                    case FACEBOOK:
                        type = "Facebook";
                        break;
                    default:
                        type = "WeChat";
                        break;
                }
                // The server login runs only when no union id is held or it has at most 5
                // characters; a longer id counts as already logged in and the screen just closes.
                if(TextUtils.isEmpty(ContentUtil.UNION_ID)|| ContentUtil.UNION_ID.length()<=5) {
                    initProgressDialog();
                    // The platform uid is sent as the unionId request field; the progress dialog
                    // shown first is dismissed in onDestroy.
                    login(uid,type,name,gender);
                } else {
                    finish();
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Authorization is cleared for all four platforms, not just the one that failed,
                // so the next attempt starts a fresh authorization.
                UMShareAPI.get(LoginActivity.this ).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(LoginActivity.this ).deleteOauth(LoginActivity.this, SHARE_MEDIA.SINA, null);
                UMShareAPI.get(LoginActivity.this ).deleteOauth(LoginActivity.this, SHARE_MEDIA.GOOGLEPLUS, null);
                UMShareAPI.get(LoginActivity.this ).deleteOauth(LoginActivity.this, SHARE_MEDIA.FACEBOOK, null);

                Toast.makeText(LoginActivity.this, "请检查是否已安装该应用", Toast.LENGTH_SHORT).show();
                finish();
                Log.i(TAG, "onError 授权失败，请检查是否已安装该应用");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                finish();
                Log.i(TAG, "onCancel 授权取消");
            }
        });
    }

    /**
     * Registers the user with the app server; on status "success" the response's msg field becomes
     * the union id, and both sync steps start.
     */
    private void login(String unionId, String type, String userName, String sex) {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionId",unionId);
        map.put("type",type);
        // The token field comes from ContentUtil.TOKEN and the sex field from getSex, so any
        // gender other than the one matched there is sent as "1".
        map.put("identification","1");
        map.put("token", ContentUtil.TOKEN);
        map.put("username",userName);
        map.put("sex",getSex(sex));

        AppNetConfig.RequestPost("https://app-service.example/app/app_user/getId",map,null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i(TAG, "login onError: ");
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.optString("msg");
                    String status = object.optString("status");
                    // Any status other than "success", or a body that is not JSON, leaves the
                    // screen without storing a union id.
                    if (!"success".equals(status)) {
                        onBackPressed();
                        return;
                    }
                    ContentUtil.UNION_ID = msg;
                    SpUtils.putString(LoginActivity.this,"unionId",ContentUtil.UNION_ID);
                    ContentUtil.LOGIN = true;
                    // Both requests start back to back and their callbacks may arrive in either
                    // order; each can close the activity on its own.
                    getFavorCity();
                    getAttention();
                } catch (JSONException e) {
                    onBackPressed();
                }
            }

        });
    }

    /**
     * Fetches the user's push subscriptions from the server; an empty list triggers a re-upload of
     * locally saved ones, a non-empty one makes the main activity reload its subscriptions.
     */
    public void getAttention() {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionId",ContentUtil.UNION_ID);
        AppNetConfig.RequestPost("https://app-service.example/app/app_push/list",map,null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onBackPressed();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "push list onResponse: "+response);
                List<PushList> pushList = new Gson().fromJson(response, PushBean.class).getPushList();
                // Reset before any sendAttention call, which increments it, so the uploads get
                // orderby values 1, 2, 3 in loop order.
                ContentUtil.MAX_PUSH = 0;
                if (pushList == null || pushList.size() == 0) {
                    // The local subscriptions are read from preferences under "attentionBean";
                    // with none saved the activity just leaves.
                    AttentionBean attentionBean = SpUtils.getBean(LoginActivity.this,"attentionBean",AttentionBean.class);
                    if(attentionBean != null) {
                        List<AttentionBeanBase> datas = attentionBean.getDatas();
                        for(int i=0;i<datas.size();i++) {
                            AttentionBeanBase attentionBeanBase = datas.get(i);
                            String cityId = attentionBeanBase.getCid();
                            String time = attentionBeanBase.getTime();
                            String type = attentionBeanBase.getAttentionType();
                            boolean isNowCity = attentionBeanBase.isNowCity();
                            // Only entries whose getType() is "0" are uploaded; the others are
                            // skipped.
                            if ("0".equals(attentionBeanBase.getType()))
                                sendAttention(cityId,time,type,isNowCity);
                        }
                    } else {
                        onBackPressed();
                    }

                } else {
                    MyApplication.getInstance().getMainActivity().initAttention();
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Uploads one push subscription, turning the stored display strings into the codes the server
     * request carries.
     */
    private void sendAttention(String cityId,String time,String type,boolean isNowCity) {
        HashMap<String, String> map = new HashMap<>();
        String token = SpUtils.getString(this,"uToken");
        // The adfa field is added only when ContentUtil.ADFA is non-empty, and unionId only when
        // the id is longer than 3 characters.
        if (!TextUtils.isEmpty(ContentUtil.ADFA)) {
            map.put("adfa", ContentUtil.ADFA);
        }
        if (ContentUtil.UNION_ID.length() > 3)
            map.put("unionId", ContentUtil.UNION_ID);
        map.put("cityId",cityId);
        //用户token
        map.put("token",token);

        map.put("identification","1");
        // "明天" or "Tomorrow" becomes "1" and "今天" or "Today" becomes "0"; any other value,
        // including empty, is sent unchanged.
        if(!TextUtils.isEmpty(time)) {
            if(time.equals("明天")||time.equals("Tomorrow")) {
                time = "1";
            } else if(time.equals("今天")||time.equals("Today")) {
                time = "0";
            }
        }

        String event = "";
        // Chinese labels must match exactly while English ones ignore case; for example "weather
        // alarm" gives "2", and an unknown label gives "3".
        if ("温度骤变".equals(type)||"temperature change".equalsIgnoreCase(type)){
            event = "1";
        } else if("灾害预警".equals(type) || "Weather Alarm".equalsIgnoreCase(type)){
            event = "2";
        } else if("雨雪天气".equals(type) || "rainy or snowy".equalsIgnoreCase(type)){
            event = "0";
        } else {
            event = "3";
        }
        map.put("positionStatus",isNowCity ? "1":"0");
        map.put("triggerTime",time);
        map.put("event",event);
        // The shared counter goes up before use, so after a reset to 0 the first upload carries
        // orderby "1".
        ContentUtil.MAX_PUSH += 1;
        map.put("orderby",String.valueOf(ContentUtil.MAX_PUSH));

        AppNetConfig.RequestPost("https://app-service.example/app/app_push/add",map,null, new StringCallback() {
            // Failures and responses are not acted on apart from logging, so one failed upload
            // does not stop the others.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "onResponse: "+response);
            }
        });
    }

    /**
     * Fetches the user's favourite cities from the server, in English only when the system
     * language is "en" and in Chinese otherwise.
     */
    private void getFavorCity() {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionId",ContentUtil.UNION_ID);
        //加载支持的语言
        map.put("language","en");
        if(!ContentUtil.SYS_LANG.equals("en")) {
            map.put("language","zh");
        }

        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/list",map,null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onBackPressed();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sky", "onResponse: "+response);
                City city = new Gson().fromJson(response, City.class);
                if ("success".equals(city.getStatus())) {

                    // Reset before use: with an empty server list, addFavorCity counts up from 0;
                    // otherwise it ends as the largest orderby among the server entries.
                    ContentUtil.MAX_INDEX = 0;
                    List<City.CityListBean> cityList = city.getCityList();
                    if (cityList == null || cityList.size() == 0) {
                        // The local list kept under "favorCity" is uploaded city by city; index
                        // and citySize let the addFavorCity callbacks tell when the last one has
                        // returned.
                        CityBeanList cityBeanList = SpUtils.getBean(LoginActivity.this,"favorCity",CityBeanList.class);
                        if(cityBeanList != null && cityBeanList.getCityBeans() != null) {
                            //将之前选择的城市添加
                            citySize = cityBeanList.getCityBeans().size();
                            index = 0;

                            for(int i=0;i<citySize;i++) {
                                String cityId = cityBeanList.getCityBeans().get(i).getCityId();
                                addFavorCity(cityId);
                            }
                        } else {
                            onBackPressed();
                        }
                    } else {
                        datas = new ArrayList<>();
                        for (int i = 0; i < cityList.size(); i++) {
                            // Only the first 11 server entries (indices 0 to 10) are processed;
                            // later entries are skipped while the loop runs on.
                            if (i < 11) {
                                City.CityListBean cityListBean = cityList.get(i);
                                City.CityListBean.BasicBean basicBean = cityListBean.getBasic();
                                String cid = basicBean.getCid();
                                String location = basicBean.getLocation();
                                String parent_city = basicBean.getParent_city();
                                // Store the list in the other language as well
                                if(ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                                    saveData(Lang.CHINESE_SIMPLIFIED,"favorCity",cid);
                                } else {
                                    saveData(Lang.ENGLISH,"favorCityEn",cid);

                                }
                                String admin_area = basicBean.getAdmin_area();
                                String cnty = basicBean.getCnty();
                                // Fallback for the prefix: parent city, then admin area, and when
                                // the admin area is empty the country replaces it even if a parent
                                // city was set.
                                if(TextUtils.isEmpty(parent_city)){
                                    parent_city = admin_area;
                                }
                                if(TextUtils.isEmpty(admin_area)) {
                                    parent_city = cnty;
                                }
                                long orderby = cityListBean.getOrderby();
                                if (orderby > ContentUtil.MAX_INDEX) {
                                    ContentUtil.MAX_INDEX = orderby;
                                }
                                CityBean cityBean = new CityBean();
                                // For example a parent city "A" and location "B" give the name "A
                                // - B".
                                cityBean.setCityName(parent_city + " - " + location);
                                cityBean.setCityId(cid);
                                cityBean.setCnty(cnty);
                                cityBean.setFavor(true);
                                datas.add(cityBean);
                            }
                            // The list is saved again after each iteration under the current
                            // language's key, so the stored list ends as every entry processed.
                            CityBeanList cityBeanList = new CityBeanList();
                            cityBeanList.setCityBeans(datas);
                            if(ContentUtil.APP_SETTING_LANG.equals("en") || (ContentUtil.APP_SETTING_LANG.equals("sys") && ContentUtil.SYS_LANG.equals("en"))) {
                                //英文
                                SpUtils.saveBean(MyApplication.getContext(),"favorCityEn",cityBeanList);
                            } else {
                                //中文
                                SpUtils.saveBean(MyApplication.getContext(),"favorCity",cityBeanList);
                            }
                        }
                        // Tells onDestroy to have the main activity reload with the new
                        // favourites.
                        favorChange = true;

                        onBackPressed();
                    }
                } else {

                    onBackPressed();
                }
            }
        });
    }

    /**
     * Uploads one local favourite with the next orderby; a failed request still counts toward
     * index, so the screen closes even if some uploads fail.
     */
    private void addFavorCity(String cityId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionId",ContentUtil.UNION_ID);
        map.put("cityId",cityId);
        map.put("appId",ContentUtil.PACAGE_NAME);
        // Incremented before use; for example, after a reset to 0, three uploads send orderby "1",
        // "2" and "3".
        ContentUtil.MAX_INDEX += 1;
        map.put("orderby",String.valueOf(ContentUtil.MAX_INDEX));
        AppNetConfig.RequestPost("https://app-service.example/app/app_user_city/add",map,null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                index++;
                // With citySize 3, the third callback to return raises index to 3 and triggers
                // onBackPressed.
                if(index >= citySize) {
                    onBackPressed();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                index++;
                if(index >= citySize) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Looks up the city in the given language through HeWeather and puts it at the front of the
     * list stored under keyName, so both language lists stay in step.
     */
    private void saveData(Lang lang,String keyName,String cityId) {
        // Searches China and overseas for cityId, asking for one result; errors are only logged.
        HeWeather.getSearch(MyApplication.getContext(), cityId, "cn,overseas", 1, lang,
                new HeWeather.OnResultSearchBeansListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.i("sky", "onError: ");
                    }

                    @Override
                    public void onSuccess(Search search) {
                        if (Code.OK.getCode().equalsIgnoreCase(search.getStatus())) {
                            List<CityBean> datas = new ArrayList<>();
                            if (!search.getStatus().equals("unknown city") && !search.getStatus().equals("noData")) {
                                Basic basicBean = search.getBasic().get(0);
                                String parentCity = basicBean.getParent_city();
                                String adminArea = basicBean.getAdmin_area();
                                String cnty = basicBean.getCnty();

                                // Same name fallback as in getFavorCity: parent city, then admin
                                // area, then the country when the admin area is empty.
                                if(TextUtils.isEmpty(parentCity)){
                                    parentCity = adminArea;
                                }
                                if(TextUtils.isEmpty(adminArea)) {
                                    parentCity = cnty;
                                }

                                CityBean cityBean = new CityBean();
                                cityBean.setCityName(parentCity + " - " + basicBean.getLocation());
                                cityBean.setCityId(basicBean.getCid());
                                cityBean.setCnty(cnty);
                                cityBean.setFavor(true);
                                cityBean.setAdminArea(adminArea);

                                // Starts from the stored list if one exists with cities, otherwise
                                // from an empty list.
                                CityBeanList cityBeanList = SpUtils.getBean(MyApplication.getContext(),keyName,CityBeanList.class);
                                if(cityBeanList != null) {
                                    if(cityBeanList.getCityBeans() != null) {
                                        datas = cityBeanList.getCityBeans();

                                    }
                                }
                                // Entries with the same city id are dropped before the city is
                                // added again at the front.
                                for(int i=0;i<datas.size();i++) {
                                    if(datas.get(i).getCityId().equals(cityId)) {
                                        datas.remove(i);
                                    }
                                }
                                // A list of exactly 10 loses its last entry, so adding the new
                                // city keeps it at 10; for example 10 becomes 9 and then 10 again.
                                if(datas.size()==10) {
                                    datas.remove(9);
                                }
                                datas.add(0,cityBean);
                                CityBeanList updatedList = new CityBeanList();
                                updatedList.setCityBeans(datas);
                                SpUtils.saveBean(MyApplication.getContext(),keyName,updatedList);
                            }
                        }

                    }

                });
    }

    /**
     * "女" maps to "2"; every other value, null included, maps to "1".
     */
    private String getSex(String sex) {
        if("女".equals(sex)) {
            return "2";
        }
        return "1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the loading popup that initProgressDialog opened, if it was shown.
        if(dialogWindow != null) {
            dialogWindow.dismiss();
        }
        // Only a server favourite list copied by getFavorCity sets this; the main activity then
        // reloads for ContentUtil.NOW_CITY_ID.
        if(favorChange) {
            MyApplication.getInstance().getMainActivity().getData(ContentUtil.NOW_CITY_ID,true,false,true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UMeng needs every activity result to finish its SSO authorization, so it gets the result
        // before the Google check.
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);

        // A missing result or account does nothing, leaving the user on this screen.
        if(requestCode==199){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.i(TAG, "onActivityResult: "+result);
            GoogleSignInAccount acct = result == null ? null : result.getSignInAccount();
            if(acct!=null) {
                // The given name is sent as the username and the account id as the uid; the photo
                // URL is stored only when present.
                String personName = acct.getGivenName();
                Uri url = acct.getPhotoUrl();
                String uid = acct.getId();
                if(url!= null) {
                    SpUtils.putString(this,"iconUrl",url.toString());
                }

                // Unlike the UMeng path, this neither checks ContentUtil.UNION_ID nor shows the
                // progress dialog; "男" maps to "1" in getSex.
                login(uid,"google",personName,"男");
            }

        }
    }

    /**
     * Shows a full-screen loading popup anchored to the WeChat row and keeps it in dialogWindow so
     * onDestroy can dismiss it.
     */
    protected void initProgressDialog() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout
                .loading_dialog, null);
        dialogWindow = new DialogWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        dialogWindow.show("正在登录...");
        dialogWindow.showAtLocation(rlWeixin, Gravity.END, 0, 0);
    }

    /**
     * Empty, but required: this activity is registered as the Google client's connection and
     * failure listener.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
