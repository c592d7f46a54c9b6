// Stand-in for Flutter's FlutterActivity (names as the app calls them): makes an engine and lets
// the subclass configure it; the Dart side is played through the engine's messenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
    private a_2 flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new a_2();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(a_2 flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    public a_2 getFlutterEngine() {
        return flutterEngine;
    }
}
