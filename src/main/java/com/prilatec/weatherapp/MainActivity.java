/*
 * Hosts the Flutter UI and exposes DataMigrationHelper to Dart over a method channel. Through it
 * Dart can check for legacy data, fetch favourites, the user and preferences, and then clear the
 * old store. configureFlutterEngine registers the generated plugins and installs the channel
 * handler. onCreate, after the base setup, copies any push-notification payload from the launching
 * intent onto the push plugin singleton.
 */
package com.prilatec.weatherapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.umeng.message.UmengPushSdkPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.logging.Logger;

public class MainActivity extends FlutterActivity {
    static final String TAG = "com.prilatec.weatherapp/MainActivity";
    private static final String CHANNEL_DATAMIRGRATION = "com.prilatec.weatherapp/DataMirgtationHelper";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Plugins are registered here explicitly because this override replaces the default engine
        // configuration.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // The channel name must match the Dart side's string exactly, misspelling included.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL_DATAMIRGRATION)
                .setMethodCallHandler((call, result) -> {
                    if (call.method.equals("whetherMigrationRequired")) {
                        // Each branch replies synchronously with its helper's value; the JSON
                        // results reach Dart as plain strings.
                        result.success(DataMigrationHelper.whetherMigrationRequired());
                    } else if (call.method.equals("getPreferences")) {
                        result.success(DataMigrationHelper.getPreferences());
                    } else if  (call.method.equals("getUser")) {
                        result.success(DataMigrationHelper.getUser());
                    } else if  (call.method.equals("getFavarites")) {
                        result.success(DataMigrationHelper.getFavarites());
                    } else if  (call.method.equals("cleanOldCache")) {
                        result.success(DataMigrationHelper.deleteCache());
                    }
                });
    }

    private void handleNoticeExtra() {
        Intent mainActivityIntent = getIntent();
        if (mainActivityIntent != null) {
            // Only the intent this activity was created with is read, and only its noticeExtra
            // string extra.
            String noticeExtraString = mainActivityIntent.getStringExtra("noticeExtra");
            if (noticeExtraString != null) {
                Logger.getLogger(TAG).info(noticeExtraString);
                // The payload is just assigned to the plugin singleton's field; nothing here
                // processes it further.
                UmengPushSdkPlugin.getInstance().noticeExtraJsonString = noticeExtraString;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleNoticeExtra();
    }

}
