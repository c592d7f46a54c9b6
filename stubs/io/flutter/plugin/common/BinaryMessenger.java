// Stand-in for Flutter's BinaryMessenger: keeps method-channel handlers by channel name; invoke()
// plays the Dart side.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Calls a method on a channel as Dart would; returns what the handler replied (null if none). */
    public Object invoke(String channel, String method) {
        final Object[] reply = new Object[1];
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply[0] = result;
                }
            });
        }
        return reply[0];
    }
}
