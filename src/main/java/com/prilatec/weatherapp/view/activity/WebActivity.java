/*
 * Shows a web page whose title and URL arrive as the intent extras "title" and "url". onCreate
 * inflates the layout and hands both extras to initView, which sets the title and wires the back
 * icon. It configures the WebView and loads the URL only when the device reports a network
 * connection. The two client fields pass every callback to the superclass, except that link
 * loading is kept inside this WebView.
 */
package com.prilatec.weatherapp.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.utils.NetStateUtils;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();

        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        // With no intent, initView is skipped entirely, so neither the title nor the back listener
        // is set.
        if (intent != null) {
            initView(intent.getStringExtra("title"), intent.getStringExtra("url"));
        }
    }

    private void initView(String title, String url) {
        WebView webView = findViewById(R.id.web_view);
        ImageView ivBack = findViewById(R.id.iv_web_back);
        TextView tvTitle = findViewById(R.id.tv_web_title);

        tvTitle.setText(title);

        // When offline, nothing is loaded, and only the online path makes the WebView visible.
        if (NetStateUtils.isNetworkConnected(this)) {
            initWebView(webView);
            webView.loadUrl(url);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        webView.setVisibility(View.VISIBLE);
        WebSettings mWebSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because setMixedContentMode exists only from API 21. The mode lets the page
            // load some insecure subresources while on a secure page.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With caching off, every load goes to the network, which is why loading depends on the
        // connection check above.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setDatabaseEnabled(false);
        // Default font size for pages that set none, in CSS pixels.
        mWebSettings.setDefaultFontSize(24);
        // Together with overview mode, the page's own viewport width is honored and the page
        // starts zoomed out to fit the screen width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);

        // Both client fields are filled by field initializers during construction, so they are
        // non-null by the time onCreate reaches here.
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(mWebViewClient);
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load each clicked URL itself instead of handing it
            // to another app.
            return false;
        }
    };

}
