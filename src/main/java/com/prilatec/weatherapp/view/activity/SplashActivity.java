/*
 * Acts as the startup gate. onCreate records device and language flags, marks a login when a long
 * enough union ID exists, asks the server for a client ID and seeds default favourite cities once.
 * Each onResume then walks a permission chain of location, phone state and external storage. A
 * missing phone-state or storage permission is explained in a DetailWindow popup posted on
 * rvSplash, whose button triggers the system request, and onRequestPermissionsResult continues the
 * same chain. Once both are granted, startIntent derives the device identifier, persists it and
 * opens MainActivity. State is shared through ContentUtil statics mirrored into SpUtils
 * preferences.
 */
package com.prilatec.weatherapp.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.CityBean;
import com.prilatec.weatherapp.bean.CityBeanList;
import com.prilatec.weatherapp.popWindow.DetailWindow;
import com.prilatec.weatherapp.utils.APKVersionCodeUtils;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.CactusUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.DeviceUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes tie each permission request to its case in onRequestPermissionsResult.
     * LOCATION is used for the combined three-permission request sent from the rv_next button.
     */
    final int REQUEST_PERMISSION_LOCATION = 10;
    final int REQUEST_PERMISSION_STATE = 11;
    final int REQUEST_PERMISSION_STORAGE = 12;
    /**
     * Lets the location explanation panel appear only on the first initPermission of this activity
     * instance. Later resumes go straight to the phone-state and storage checks even if location
     * is still denied.
     */
    private boolean isFirst = true;
    private RelativeLayout rvSplash, rvOpen;
    /**
     * At most one of these popups is on screen, because each runnable dismisses and clears both
     * before creating its own.
     */
    private DetailWindow stateWindow, storageWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // ISPAD is only raised here, never cleared, so on a non-pad device it keeps whatever value
        // it already had.
        if (CactusUtil.isPad(this)) {
            ContentUtil.ISPAD = true;
        }

        String sysLanguage = Locale.getDefault().getLanguage();
        // Only an English system language changes SYS_LANG; for any other language it keeps its
        // existing value.
        if ("en".equals(sysLanguage)) {
            ContentUtil.SYS_LANG = "en";
        }

        rvSplash = findViewById(R.id.rv_splash);
        rvOpen = findViewById(R.id.rv_open_permission);
        RelativeLayout rvNext = findViewById(R.id.rv_next);
        rvNext.setOnClickListener(this);

        // Login is inferred when UNION_ID is non-null and longer than five characters; otherwise
        // LOGIN is left as it was.
        if (ContentUtil.UNION_ID != null && ContentUtil.UNION_ID.length() > 5) {
            ContentUtil.LOGIN = true;
        }

        // The previously saved client ID, possibly empty, is passed in. The request is
        // asynchronous and does not hold up the rest of startup.
        getClient(SpUtils.getString(getApplicationContext(), "client"));

        //设置默认收藏城市
        if (ContentUtil.FIRST_DEFAULT) {
            setDefaultCity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Coming back from the app settings screen or
        // from the system permission dialog re-checks everything and either prompts again or moves
        // on.
        initPermission();
    }

    /**
     * Seeds two favourite-city lists with the same five city IDs in the same order: Chinese names
     * under "favorCity" and English names under "favorCityEn".
     */
    private void setDefaultCity() {
        List<CityBean> favorList = new ArrayList<>();
        CityBean beijing = new CityBean();
        beijing.setCityName("北京");
        beijing.setCityId("CN101010100");
        favorList.add(beijing);
        CityBean shanghai = new CityBean();
        shanghai.setCityName("上海");
        shanghai.setCityId("CN101020100");
        favorList.add(shanghai);
        CityBean newYork = new CityBean();
        newYork.setCityName("纽约");
        newYork.setCityId("US3290117");
        favorList.add(newYork);
        CityBean london = new CityBean();
        london.setCityName("伦敦");
        london.setCityId("GB2643741");
        favorList.add(london);
        CityBean paris = new CityBean();
        paris.setCityName("巴黎");
        paris.setCityId("FR2988507");
        favorList.add(paris);
        CityBeanList cityBeanList = new CityBeanList();
        cityBeanList.setCityBeans(favorList);
        SpUtils.saveBean(MyApplication.getContext(), "favorCity", cityBeanList);

        // The English list reuses the same five bean objects, renaming them after the Chinese list
        // has already been passed to saveBean.
        List<CityBean> favorEnList = new ArrayList<>();
        beijing.setCityName("Beijing");
        favorEnList.add(beijing);
        shanghai.setCityName("Shanghai");
        favorEnList.add(shanghai);
        newYork.setCityName("New York");
        favorEnList.add(newYork);
        london.setCityName("London");
        favorEnList.add(london);
        paris.setCityName("Paris");
        favorEnList.add(paris);
        CityBeanList cityBeanListEn = new CityBeanList();
        cityBeanListEn.setCityBeans(favorEnList);
        SpUtils.saveBean(MyApplication.getContext(), "favorCityEn", cityBeanListEn);

        // FIRST_DEFAULT is cleared both in memory and in preferences, so onCreate skips this
        // seeding while the flag stays false.
        ContentUtil.FIRST_DEFAULT = false;
        SpUtils.putBoolean(MyApplication.getContext(), "first_default", false);
    }

    /**
     * 获取client
     */
    private void getClient(String client) {
        // Sends the package name, version code, version name and app name, and adds the stored
        // client only when it is non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("appId", getPackageName());
        params.put("versionCode", String.valueOf(APKVersionCodeUtils.getVersionCode(getApplicationContext())));
        params.put("versionName", APKVersionCodeUtils.getVersionName(getApplicationContext()));
        params.put("appName", APKVersionCodeUtils.getAppName(getApplicationContext()));
        if (!TextUtils.isEmpty(client)) {
            params.put("client", client);
        }
        AppNetConfig.RequestPost("https://api.weather.example/app/client", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when the field is missing, and that empty
                    // value is stored too. A network error or a body that is not JSON leaves the
                    // stored client unchanged.
                    String client = jsonObject.optString("client");
                    SpUtils.putString(getApplicationContext(), "client", client);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Checks the current ADFA with the server. Only a status of "success", compared ignoring case,
     * clears FIRST_CHECK in memory and in preferences, so startIntent stops calling this once one
     * check succeeds. Any other reply leaves the flag set.
     */
    private void checkToken() {
        Map<String, String> params = new HashMap<>();
        params.put("adfa", ContentUtil.ADFA);
        AppNetConfig.RequestPost("https://service.weather.example/app/app_user/check", params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("success".equalsIgnoreCase(status)) {
                        ContentUtil.FIRST_CHECK = false;
                        SpUtils.putBoolean(getApplicationContext(), "first_check", false);
                        Log.i("sky", "检验token成功");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 权限管理：位置，电话状态，外部存储
     */
    private void initPermission() {
        // Location is checked first but only gates the explanation panel. When it is missing on
        // the first pass and FIRST_OPEN holds, rvOpen is shown and the chain stops until rv_next
        // is tapped. On any other pass a missing location permission is not requested again: the
        // chain moves to phone state, then storage, and startIntent runs once both of those are
        // granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //第一次打开该功能，询问权限
            if (isFirst && ContentUtil.FIRST_OPEN) {
                rvOpen.setVisibility(View.VISIBLE);
                isFirst = false;
            } else {
                //电话状态
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    rvSplash.post(stateRunnable);
                } else {
                    //外部存储
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        rvSplash.post(storageRunnable);
                    } else {
                        startIntent();
                    }
                }
            }
        } else {
            //电话状态
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                rvSplash.post(stateRunnable);
            } else {
                //外部存储
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    rvSplash.post(storageRunnable);
                } else {
                    startIntent();
                }
            }
            // rvOpen is hidden only in the location-granted branch; in the other branch its
            // visibility is left as it was.
            rvOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the phone-state explanation popup. Its button sends the actual system request under
     * REQUEST_PERMISSION_STATE, so the answer arrives in that case of onRequestPermissionsResult.
     */
    Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            // onRequestPermissionsResult and the following onResume can both post a prompt, so
            // clearing any open popup first means only the latest one stays visible.
            if (null != stateWindow) {
                stateWindow.dismiss();
                stateWindow = null;
            }
            if (null != storageWindow) {
                storageWindow.dismiss();
                storageWindow = null;
            }
            // The popup fills the screen in both directions, and its message is the title string
            // followed by the detail string.
            View viewState = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_detail, null);
            stateWindow = new DetailWindow(viewState, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            String mess = getString(R.string.state) + getString(R.string.state_detail);
            stateWindow.show(mess);
            TextView stateEnter = viewState.findViewById(R.id.tv_pop_detail_enter);
            stateEnter.setText(getString(R.string.next));
            stateEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PERMISSION_STATE);
                    stateWindow.dismiss();
                }
            });
            // Showing happens inside a runnable posted through rvSplash, so it runs on the UI
            // thread once that view is attached and the window can host a popup.
            stateWindow.showAtLocation(rvSplash, Gravity.END, 0, 0);
        }
    };

    /**
     * Same flow as stateRunnable, but for external storage and reporting under
     * REQUEST_PERMISSION_STORAGE.
     */
    Runnable storageRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != stateWindow) {
                stateWindow.dismiss();
                stateWindow = null;
            }
            if (null != storageWindow) {
                storageWindow.dismiss();
                storageWindow = null;
            }
            View viewStorage = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_detail, null);
            storageWindow = new DetailWindow(viewStorage, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            String mess = getString(R.string.storage) + getString(R.string.storage_detail);
            storageWindow.show(mess);
            TextView storageEnter = viewStorage.findViewById(R.id.tv_pop_detail_enter);
            storageEnter.setText(getString(R.string.next));
            storageEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_STORAGE);
                    storageWindow.dismiss();
                }
            });
            storageWindow.showAtLocation(rvSplash, Gravity.END, 0, 0);
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Result of the combined rv_next request. Location's own result is not inspected, and
            // storage is checked before phone state here, the reverse of initPermission's order,
            // so the first popup shown can differ.
            case REQUEST_PERMISSION_LOCATION: {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    rvSplash.post(storageRunnable);
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        rvSplash.post(stateRunnable);
                    } else {
                        startIntent();
                    }
                }
                break;
            }
            case REQUEST_PERMISSION_STATE: {
                //拒绝，且点击不在询问
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[i]);
                        if (!shouldShowRequestPermissionRationale) {
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.to_setting_state)
                                    .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            initPermission();
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                }
                //电话状态
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    rvSplash.post(stateRunnable);
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        rvSplash.post(storageRunnable);
                    } else {
                        startIntent();
                    }
                }

                break;
            }
            // Mirror of the phone-state case for storage. A permanent denial offers settings or
            // exit, an ordinary denial reposts storageRunnable, and phone state is checked only
            // after storage is granted.
            case REQUEST_PERMISSION_STORAGE: {
                //拒绝，且点击不在询问
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[i]);
                        if (!shouldShowRequestPermissionRationale) {
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.to_setting_storage)
                                    .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            initPermission();
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                }

                //外部存储
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    rvSplash.post(storageRunnable);
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        rvSplash.post(stateRunnable);
                    } else {
                        startIntent();
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 进入主页面
     */
    private void startIntent() {
        //表示已经走过启动页
        ContentUtil.FIRST_IN = false;
        // FIRST_IN is cleared in memory and persisted before leaving, marking the splash as
        // completed.
        SpUtils.putBoolean(getApplicationContext(), "first_in", false);

        // Without phone-state permission, the session TOKEN is used as ADFA. With it, the CPU
        // serial from DeviceUtil is used, and the check below falls back to TOKEN when that serial
        // is empty.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ContentUtil.ADFA = ContentUtil.TOKEN;
        } else {
            ContentUtil.ADFA = DeviceUtil.getCPUSerial(SplashActivity.this);
        }

        // When ADFA is still empty, nothing is saved, sent or checked. uToken below is stored
        // either way.
        if (TextUtils.isEmpty(ContentUtil.ADFA)) {
            ContentUtil.ADFA = ContentUtil.TOKEN;
        }
        // checkToken sends ContentUtil.ADFA, so ADFA must be assigned before this block. sendData
        // and the check run only when ADFA is non-empty, and the check only while FIRST_CHECK is
        // set.
        if (!TextUtils.isEmpty(ContentUtil.ADFA)) {
            SpUtils.putString(MyApplication.getInstance(), "ADFA", ContentUtil.ADFA);
            sendData();
            //检验token
            if (ContentUtil.FIRST_CHECK) {
                checkToken();
            }
        }
        SpUtils.putString(MyApplication.getInstance(), "uToken", ContentUtil.TOKEN);

        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a popup from outliving the activity window it was shown over.
        super.onDestroy();

        if (null != stateWindow) {
            stateWindow.dismiss();
            stateWindow = null;
        }

        if (null != storageWindow) {
            storageWindow.dismiss();
            storageWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_next:
                // All three permissions go out in one system request under
                // REQUEST_PERMISSION_LOCATION, so whichever are granted, the answer lands in the
                // location case. The explanation panel is hidden straight away.
                ActivityCompat.requestPermissions(SplashActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSION_LOCATION);
                rvOpen.setVisibility(View.GONE);
                break;
        }
    }
}
