// Stand-in for Flutter's generated plugin registrant: registers the push plugin on the engine.
package io.flutter.plugins;

import com.umeng.message.UmengPushSdkPlugin;

import io.flutter.embedding.engine.a_2;

public final class GeneratedPluginRegistrant {
    public static void registerWith(a_2 flutterEngine) {
        flutterEngine.getPlugins().add(UmengPushSdkPlugin.getInstance());
    }
}
