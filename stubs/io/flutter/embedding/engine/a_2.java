// Stand-in for Flutter's FlutterEngine (named as the app calls it): its Dart executor and plugins.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.d_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final d_2 dartExecutor = new d_2();
    private final List<Object> plugins = new ArrayList<>();

    /** The Dart executor. */
    public d_2 j() {
        return dartExecutor;
    }

    public List<Object> getPlugins() {
        return plugins;
    }
}
