/*
 * Collects a feedback form and posts it to the feedback endpoint: a suggestion or question type, a
 * description, and an email or phone number to reply to. On submit, the fields are checked and a
 * popup shows the first problem found. The code then sends either a multipart upload with a
 * screenshot and log file or a plain form post. The screenshot path is used only when the starting
 * intent flagged a screenshot and the checkbox is still ticked. A response that parses as JSON
 * sets hasSubmit and hides the form and submit button; after that, the popup's OK button also
 * clears the text fields.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.popWindow.DetailWindow;
import com.prilatec.weatherapp.utils.AppNetConfig;
import com.prilatec.weatherapp.utils.BitmapUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView etFeedTitle;
    private TextView etSugDescription;
    private TextView etEmail;
    private TextView tvSubmit;
    private ImageView ivSug;
    private ImageView ivQue;

    private boolean isDark;
    private TextView tvQuestion;
    private TextView tvSuggestion;
    //1：代表是建议 2：代表是问题
    private String type = "1";
    /**
     * Becomes true only after a response that parses as JSON; showPop's OK handler reads it to
     * decide whether to clear the inputs.
     */
    private boolean hasSubmit = false;
    private ImageView ivScreen;
    private boolean hasScreenshot = false;
    /**
     * Stays null unless a screenshot was flagged; only the screenshot upload path reads it.
     */
    private String fileName;
    /**
     * Name of the log file sent with the screenshot, taken from the same folder.
     */
    private String logFileName = "feed.log";
    private CheckBox checkBox;
    private RelativeLayout rvFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // isDark is set here only to choose the popup layout in showPop.
        if (ContentUtil.APP_SETTING_THEME.equals("深色")) {
            setContentView(R.layout.activity_feedback_dark);
            isDark = true;
        } else {
            isDark = false;
            setContentView(R.layout.activity_feedback);

        }

        Intent intent = getIntent();
        if (intent != null) {
            // When true, "screen.jpg" is shown, and attached while check_screen is ticked.
            // sendImageFeedback needs the fileName set in initView, which is assigned only in this
            // case.
            hasScreenshot = intent.getBooleanExtra("bitmap", false);

        }

        initView();
    }


    private void initView() {
        ivBack = findViewById(R.id.iv_feed_back);
        tvSuggestion = findViewById(R.id.tv_suggestion);
        tvQuestion = findViewById(R.id.tv_question);
        etFeedTitle = findViewById(R.id.et_feed_title);
        etSugDescription = findViewById(R.id.et_sug_description);
        etEmail = findViewById(R.id.et_feed_email);
        tvSubmit = findViewById(R.id.tv_submit);
        ivSug = findViewById(R.id.iv_suggestion);
        ivQue = findViewById(R.id.iv_question);
        ivScreen = findViewById(R.id.iv_screen);
        checkBox = findViewById(R.id.check_screen);
        rvFeed = findViewById(R.id.rv_feed);
        // Shows the saved screenshot as a preview and ticks the checkbox by default; unticking it
        // makes submit use the plain post instead.
        if (hasScreenshot) {
            Bitmap bitmapByName = BitmapUtil.getBitmapFromLocal("screen.jpg");
            ivScreen.setImageBitmap(bitmapByName);
            checkBox.setChecked(true);
            fileName = "screen.jpg";

        }

        initOnclick();
    }


    private void initOnclick() {
        ivBack.setOnClickListener(this);
        tvSuggestion.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feed_back:
                onBackPressed();
                break;
            case R.id.tv_suggestion:
                type = "1";
                tvSuggestion.setTextColor(getResources().getColor(R.color.color_eff0f1));
                tvQuestion.setTextColor(getResources().getColor(R.color.edit_hint_color));
                ivSug.setVisibility(View.VISIBLE);
                ivQue.setVisibility(View.GONE);
                break;
            case R.id.tv_question:
                type = "2";
                tvQuestion.setTextColor(getResources().getColor(R.color.color_eff0f1));
                tvSuggestion.setTextColor(getResources().getColor(R.color.edit_hint_color));
                ivSug.setVisibility(View.GONE);
                ivQue.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                //提交数据
                String email = etEmail.getText().toString();
                String description = etSugDescription.getText().toString();
                // The checks run in order: email present, description present, then email or phone
                // format. They stop at the first failure with a popup, so each tap shows at most
                // one message.
                if (TextUtils.isEmpty(email)) {
                    showPop(getString(R.string.no_email));
                    return;
                }
                if (TextUtils.isEmpty(description)) {
                    showPop(getString(R.string.no_description));
                    return;
                }
                if (!isEmail(email)) {
                    showPop(getString(R.string.email_invalid));
                    return;
                }
                // Both conditions are needed. hasScreenshot means fileName was set in initView,
                // and the checkbox lets the user leave the image out.
                if (hasScreenshot && checkBox.isChecked()) {
                    sendImageFeedback(type, email, description);

                } else {
                    sendFeedback(type, email, description);
                }
                break;
        }

    }

    private void showPop(String detail) {
        // The dark popup layout is inflated first and is replaced by the light one when the theme
        // is light.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_detail_dark, null);
        if (!isDark) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_detail, null);

        }
        DetailWindow detailWindow = new DetailWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        detailWindow.show(detail);
        // The OK button closes the popup. Once a submission has succeeded, it also empties the
        // title, email and description fields.
        popView.findViewById(R.id.tv_pop_detail_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailWindow.dismiss();
                if (hasSubmit) {
                    etFeedTitle.setText("");
                    etEmail.setText("");
                    etSugDescription.setText("");
                }
            }
        });
        detailWindow.showAtLocation(ivBack, Gravity.END, 0, 0);
    }

    public static final String REGEX_EMAIL = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";


    public static boolean isEmail(String email) {
        // Either an email or a mobile number passes, so the email field accepts both kinds of
        // contact.
        return Pattern.matches(REGEX_EMAIL, email) || isMobileNumber(email);
    }

    private static boolean isMobileNumber(String mobileNums) {
        // Needs eleven characters: a prefix of 13 plus a digit, 15 plus any character other than
        // 4, 18 plus a digit, 170 to 178, 145 or 147, then exactly eight digits. Example:
        // "13812345678" passes (138 then eight digits), while "15412345678" fails.
        return !TextUtils.isEmpty(mobileNums) && mobileNums.matches("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$");
    }

    /**
     * Sends the form fields as a multipart post with the screenshot and the log file, using a
     * 60-second write timeout (1000 * 60 ms).
     */
    private void sendImageFeedback(String type, String email, String description) {
        Map<String, String> map = new HashMap<>();
        map.put("unionId", ContentUtil.UNION_ID);
        map.put("type", type);
        map.put("email", email);
        map.put("content", description);
        map.put("phoneBrand", getBrand());
        map.put("phoneModel", getPhoneModel());
        map.put("phoneRatio", getScreenResolution());
        map.put("phoneSoftwareRelease", getVersionName(this));
        // The location is built by concatenation: "location" holds longitude and latitude as one
        // string, separated by a comma, and the city name is quoted and escaped.
        map.put("other", "{\"location\":\"" + ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT + "\",\"locationName\":" + JSONObject.quote(ContentUtil.NOW_CITY_NAME) + "} ");
        // Both files are found under ContentUtil.FILE_PATH; fileName comes from initView, which
        // sets it only when a screenshot was flagged.
        File screenFile = new File(ContentUtil.FILE_PATH , fileName);

        // If building or starting the request with the log file throws, the catch block sends the
        // same fields with only the screenshot attached.
        try {
            File logFile = new File(ContentUtil.FILE_PATH , logFileName);
            OkHttpUtils.post()
                    .addFile("file", fileName, screenFile)
                    .addFile("logfile", logFileName, logFile)
                    .params(map)
                    .url("https://api.example/app/app_feedback/add")
                    .build().writeTimeOut(1000 * 60)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("sky", "feedback onError: ", e);
                            // The form stays shown on error, so the user can send it again.
                            // hasSubmit stays false, so the popup will not clear the fields.
                            rvFeed.setVisibility(View.VISIBLE);
                            tvSubmit.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // Parsing serves as the success check: a body that is not JSON
                                // falls into the empty catch and the form stays visible. The
                                // response content is only logged.
                                JSONObject jsonObject = new JSONObject(response);
                                Log.i("sky", "feedback success: " + jsonObject.toString());
                                hasSubmit = true;
                                rvFeed.setVisibility(View.GONE);
                                tvSubmit.setVisibility(View.GONE);
                            } catch (JSONException e) {

                            }
                        }
                    });
        } catch (Exception e) {
            // This fallback request hides the form on a JSON response, as the main path does, but
            // its onError only logs and leaves the views as they are.
            OkHttpUtils.post()
                    .addFile("file", fileName, screenFile)
                    .params(map)
                    .url("https://api.example/app/app_feedback/add")
                    .build().writeTimeOut(1000 * 60)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("sky", "feedback onError: ", e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {

                                Log.i("sky", "feedback success: ");
                                JSONObject jsonObject = new JSONObject(response);

                                hasSubmit = true;
                                rvFeed.setVisibility(View.GONE);
                                tvSubmit.setVisibility(View.GONE);
                            } catch (JSONException e) {

                            }
                        }
                    });
        }

    }

    /**
     * Sends a plain form post with no files, used when no screenshot was flagged or the checkbox
     * is unticked. Unlike the upload path it also sends appId, and it goes through
     * AppNetConfig.RequestPost instead of building the request here.
     */
    private void sendFeedback(String type, String email, String description) {
        Map<String, String> map = new HashMap<>();
        map.put("unionId", ContentUtil.UNION_ID);
        map.put("type", type);
        map.put("email", email);
        map.put("content", description);
        map.put("phoneBrand", getBrand());
        map.put("phoneModel", getPhoneModel());
        map.put("phoneRatio", getScreenResolution());
        map.put("appId", ContentUtil.PACAGE_NAME);
        map.put("other", "{\"location\":\"" + ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT + "\",\"locationName\":" + JSONObject.quote(ContentUtil.NOW_CITY_NAME) + "} ");
        map.put("phoneSoftwareRelease", getVersionName(this));
        AppNetConfig.RequestPost("https://api.example/app/app_feedback/add",

                map, null, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("sky", "onError: ", e);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // As in the upload path, only a body that parses as JSON counts as
                            // success; errors are only logged, so the form stays open for another
                            // try.
                            JSONObject jsonObject = new JSONObject(response);
                            hasSubmit = true;
                            rvFeed.setVisibility(View.GONE);
                            tvSubmit.setVisibility(View.GONE);
                        } catch (JSONException e) {
                        }
                    }
                });

    }

}
