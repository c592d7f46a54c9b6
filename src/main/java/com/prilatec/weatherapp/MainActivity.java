package com.prilatec.weatherapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.umeng.message.UmengPushSdkPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.a_2;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.logging.Logger;

import m7.l_2;

public class MainActivity extends FlutterActivity {
    static final String TAG = "com.prilatec.weatherapp/MainActivity";
    /**
     * Must match the channel name used on the Dart side character for character.
     */
    private static final String CHANNEL_DATAMIRGRATION = "com.prilatec.weatherapp/DataMirgtationHelper";

    @Override
    public void configureFlutterEngine(a_2 flutterEngine) {
        // Overriding configureFlutterEngine replaces the base implementation, so plugins must be
        // registered here explicitly.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        new l_2(flutterEngine.j().j(), CHANNEL_DATAMIRGRATION)
                .e((call, result) -> {
                    // Each branch replies once with the helper's result. After cleanOldCache,
                    // whetherMigrationRequired returns false.
                    if (call.a.equals("whetherMigrationRequired")) {
                        result.a(DataMigrationHelper.whetherMigrationRequired());
                    } else if (call.a.equals("getPreferences")) {
                        result.a(DataMigrationHelper.getPreferences());
                    } else if  (call.a.equals("getUser")) {
                        result.a(DataMigrationHelper.getUser());
                    } else if  (call.a.equals("getFavarites")) {
                        result.a(DataMigrationHelper.getFavarites());
                    } else if  (call.a.equals("cleanOldCache")) {
                        result.a(DataMigrationHelper.deleteCache());
                    }
                });
    }

    /**
     * Copies a notification payload from the launch intent into the push plugin's shared instance.
     * Intents without noticeExtra leave it unchanged.
     */
    private void handleNoticeExtra() {
        Intent mainActivityIntent = getIntent();
        if (mainActivityIntent != null) {
            String noticeExtraString = mainActivityIntent.getStringExtra("noticeExtra");
            if (noticeExtraString != null) {
                Logger.getLogger(TAG).info(noticeExtraString);
                UmengPushSdkPlugin tmp = UmengPushSdkPlugin.getInstance();
                tmp.noticeExtraJsonString = noticeExtraString;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the intent that created this activity is checked.
        handleNoticeExtra();
    }

}
