// Stand-in for Flutter's FlutterEngine: its Dart executor and plugins.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<Object> plugins = new ArrayList<>();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * A plain list here, unlike Flutter's PluginRegistry, which attaches each added plugin to the
     * engine.
     */
    public List<Object> getPlugins() {
        return plugins;
    }
}
