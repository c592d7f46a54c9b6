/*
 * Shows the About screen: the installed version, links that open the terms, privacy and
 * data-source pages in WebActivity, and an update check that starts as soon as the views are
 * wired. The check is two chained POST requests. The first registers or refreshes a client id,
 * which is saved through SpUtils. The second sends that id with the version code and returns an
 * update flag, a version and a download URL. A flag of 1 or -1 opens a full-window popup whose
 * confirm button downloads the APK, checks its signature against the installed app and hands it to
 * the system installer.
 */
package com.prilatec.weatherapp.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilatec.weatherapp.MyApplication;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.UpdateResponse;
import com.prilatec.weatherapp.utils.APKVersionCodeUtils;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack, ivCheckVersion;
    private TextView tvReminder1, tvReminder2, tvTerm, tvPrivacy, tvDataFrom, tvCheckVersion;
    /**
     * Set by showPop and dismissed by the tv_exit branch of onClick; it stays null until an update
     * popup has been shown.
     */
    private PopupWindow popWindow;
    /**
     * Created anew by initProgressDialog for each download and used by the download callbacks, so
     * it must exist before the request starts.
     */
    private ProgressDialog mProgressDialog;
    private long[] mHints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // The dark layout is chosen when the theme setting equals the dark value; both layouts
        // must hold the same view ids, because initView looks them up the same way.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_about_dark);
        } else {
            setContentView(R.layout.activity_about);
        }
        initView();
        mHints = new long[3];
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_about_back);
        tvReminder1 = findViewById(R.id.tv_reminder1);

        tvReminder2 = findViewById(R.id.tv_reminder2);

        tvTerm = findViewById(R.id.tv_term);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvDataFrom = findViewById(R.id.tv_data_from);

        ivCheckVersion = findViewById(R.id.iv_check_version);
        tvCheckVersion = findViewById(R.id.tv_check_version);


        TextView tvVersion = findViewById(R.id.tv_version);
        String versionName = getVersionName(this);
        tvVersion.setText(versionName);
        initOnclick();
    }

    private void initOnclick() {
        ivBack.setOnClickListener(this);

        tvReminder1.setOnClickListener(this);
        tvReminder2.setOnClickListener(this);
        tvTerm.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvDataFrom.setOnClickListener(this);
        tvCheckVersion.setOnClickListener(this);
        // Simulates a tap so that the update check runs on every onCreate, through the same
        // onClick branch that a manual tap uses.
        tvCheckVersion.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPopView(ivBack);
    }

    @Override
    public void onClick(View v) {
        String url;
        switch (v.getId()) {
            case R.id.iv_about_back:
                onBackPressed();
                break;
            case R.id.tv_term:
                url = "https://www.vendor.example/terms/tos";
                toWebActivity(getString(R.string.terms), url);
                break;
            case R.id.tv_privacy:
                url = "https://www.vendor.example/terms/privacy";
                toWebActivity(getString(R.string.privacy), url);
                break;
            case R.id.tv_data_from:
                url = "https://www.vendor.example/about/data-source";
                toWebActivity(getString(R.string.data_from), url);
                break;
            case R.id.tv_check_version:
                // The saved client id may be empty on first run; getClient then leaves it out of
                // the request and the server's reply supplies one.
                String client = SpUtils.getString(MyApplication.getContext(), "client");
                getClient(client);
                break;
            // This view lives in the popup layout, not in the activity; showPop registers this
            // activity as its click listener.
            case R.id.tv_exit:
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                break;
            default:
                break;

        }
    }

    private void toWebActivity(String title, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    private void showPop(final String url, String version) {
        // Once an update is found, the check-version label turns green and shows the new version
        // instead of its normal text.
        tvCheckVersion.setTextColor(getResources().getColor(R.color.color_32ad5a));
        tvCheckVersion.setText(getString(R.string.new_version) + " " + version);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        // Both sizes are MATCH_PARENT, so the popup fills the window.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the popup do not close it; the exit button, handled in onClick, does.
        popWindow.setOutsideTouchable(false);
        final TextView tvEnter, tvExit;
        tvEnter = contentView.findViewById(R.id.tv_enter);
        tvExit = contentView.findViewById(R.id.tv_exit);
        TextView tvDialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(getString(R.string.new_version) + " " + version);
        tvExit.setOnClickListener(this);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadApk(url);
            }
        });

        // Anchored under the back icon; because both sizes are full-window, it covers everything
        // below that icon.
        popWindow.showAsDropDown(ivBack);
    }

    /**
     * 获取唯一辨识码
     *
     * @param client client
     */
    private void getClient(String client) {
        // The registration request carries the package name, version code, version name and app
        // name, and a client id only when one is stored.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", getPackageName());
        params.put("versionCode", String.valueOf(APKVersionCodeUtils.getVersionCode(this)));
        params.put("versionName", APKVersionCodeUtils.getVersionName(this));
        params.put("appName", APKVersionCodeUtils.getAppName(this));
        if (!TextUtils.isEmpty(client)) {
            params.put("client", client);
        }
        String url = "https://autoapi.vendor-api.example/app/client";
        AppNetConfig.RequestPost(url, params, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showText();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String jsonClient = object.getString("client");
                    // The returned id is stored so later checks reuse it; a reply without a client
                    // key throws JSONException and ends in showText.
                    SpUtils.putString(AboutActivity.this, "client", jsonClient);
                    getAutoUpdate(jsonClient);
                } catch (Exception e) {
                    showText();
                }

            }
        });
    }

    /**
     * 获取自动更新信息
     *
     * @param client client
     */
    private void getAutoUpdate(String client) {
        // An empty client id skips the network call and only reveals the label.
        if (!TextUtils.isEmpty(client)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("client", client);
            params.put("appId", getPackageName());
            params.put("versionCode", String.valueOf(APKVersionCodeUtils.getVersionCode(this)));
            String url = "https://auth.vendor-api.example/app/update";
            AppNetConfig.RequestPost(url, params, null, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showText();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // Called first so the label is revealed whatever the parse result is;
                        // showPop later overwrites the label's text and colour.
                        showText();
                        UpdateResponse updateResponse = new Gson().fromJson(response, UpdateResponse.class);
                        String version = updateResponse.getVersion();
                        Log.i("sky", "onResponse: " + response);
                        int update = updateResponse.getUpdate();
                        // Flags 1 and -1 both open the same popup with the reply's URL and
                        // version; any other value, such as 0, only shows the label.
                        switch (update) {
                            case 1:
                                showPop(updateResponse.getUrl(), version);
                                break;

                            case -1:
                                showPop(updateResponse.getUrl(), version);
                                break;
                            default:
                                showText();
                                break;
                        }
                    } catch (Exception e) {
                        showText();
                    }
                }
            });
        } else {
            showText();
        }
    }

    /**
     * Hides the check icon and shows the label; it is posted through runOnUiThread, so the network
     * callbacks may call it from any thread.
     */
    private void showText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivCheckVersion.setVisibility(View.GONE);
                tvCheckVersion.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadApk(String url) {
        initProgressDialog();
        // The download folder is cache/heweather under the external storage root; it is created
        // when missing.
        String appPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/heweather";
        File file = new File(appPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // A leftover update.apk from an earlier download is removed first, so that the
            // signature check and the installer see only the new file.
            File apkFile = new File(appPath + "/update.apk");
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            Log.e("sky", "loadApk: ", e);
        }
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(appPath, "update.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("info: ", "onError :" + e.getMessage());
                mProgressDialog.dismiss();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Bytes are shown as whole megabytes, and progress is scaled by total, so it is
                // read as a fraction. Example: total 5,242,880 and progress 0.5 give max 5 and
                // progress 2560 / 1024 = 2.
                mProgressDialog.setMax((int) (total / 1024) / 1024);
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setProgress(((int) (progress * total / 1024)) / 1024);
            }

            @Override
            public void onResponse(File response, int id) {
                // The APK is installed only if it passes the signature check; otherwise the file
                // is removed. The dialog is closed either way.
                if (!isSignedLikeThisApp(response)) {
                    Log.e("sky", "loadApk: package signature mismatch");
                    mProgressDialog.dismiss();
                    // A rejected file is deleted so it does not stay in the download folder.
                    response.delete();
                    return;
                }
                mProgressDialog.dismiss();
                installApk(response);

            }
        });
    }

    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the downloaded archive with its signatures; null means the file could not be
            // parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The archive must carry at least one signature and declare the same package name as
            // this app, or it is refused before any comparison.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order does not matter and duplicates collapse;
            // any exception along the way also yields false.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            Log.e("sky", "isSignedLikeThisApp: ", e);
            return false;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, the file is shared as a FileProvider content URI with a read grant,
        // because a file URI can't be passed to another app there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.prilatec.weatherapp.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The result comes back to onActivityResult, which closes this screen whatever the result
        // code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sky", "onActivityResult: 安装完成了");
        finish();
    }

    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.update_progress));
        // The two numbers are the megabyte values that inProgress supplies through setMax and
        // setProgress.
        mProgressDialog.setProgressNumberFormat("%1d Mb /%2d Mb");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled by the user; only the download callbacks dismiss it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
}
