// Stand-in for Flutter's generated plugin registrant: registers the push plugin on the engine.
package io.flutter.plugins;

import com.umeng.message.UmengPushSdkPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(UmengPushSdkPlugin.getInstance());
    }
}
