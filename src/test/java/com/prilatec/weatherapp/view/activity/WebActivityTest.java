/*
 * Robolectric tests of the page viewer, which takes a url and a title as intent extras and loads
 * that url into its WebView only when the connectivity manager reports a connected active network.
 * The network state is set on the connectivity shadow before each launch, because the check has
 * already run by the time setup() returns.
 */
package com.prilatec.weatherapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {
    private static final String URL = "https://www.vendor.example/terms/tos";

    /**
     * Each call builds a fresh activity from the same extras, so every launch sees the network
     * state that was set just before it.
     */
    private WebActivity open() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", URL).putExtra("title", "Terms");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * null stands for no active network at all, as opposed to one that is present but not
     * connected.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    // With a network the given URL is loaded (JavaScript on) under the given title; back closes the page
    @Test
    public void loadsGivenUrlWithNetwork() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebActivity a = open();
        WebView web = a.findViewById(R.id.web_view);
        // The WebView shadow records loadUrl calls without loading anything, so the last recorded
        // url is what gets checked.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("Terms", ((TextView) a.findViewById(R.id.tv_web_title)).getText().toString());
        a.findViewById(R.id.iv_web_back).performClick();
        assertTrue(a.isFinishing());
    }

    // No network (none, or one not connected) loads nothing and leaves the page hidden
    @Test
    public void nothingLoadedWithoutNetwork() {
        network(null);
        WebView web = open().findViewById(R.id.web_view);
        assertNull(shadowOf(web).getLastLoadedUrl());
        // INVISIBLE rather than GONE, so the view keeps its place in the layout.
        assertEquals(View.INVISIBLE, web.getVisibility());
        // A second launch covers a network that exists but reports DISCONNECTED.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertNull(shadowOf((WebView) open().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
