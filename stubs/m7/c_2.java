// Stand-in for Flutter's BinaryMessenger (named in the style the app uses): keeps method-channel
// handlers by channel name; invoke() plays the Dart side.
package m7;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<String, l_2.c> handlers = new HashMap<>();

    void setHandler(String channel, l_2.c handler) {
        handlers.put(channel, handler);
    }

    /** Calls a method on a channel as Dart would; returns what the handler replied (null if none). */
    public Object invoke(String channel, String method) {
        final Object[] reply = new Object[1];
        l_2.c handler = handlers.get(channel);
        if (handler != null) {
            handler.a(new k_2(method), new l_2.d() {
                @Override
                public void a(Object result) {
                    reply[0] = result;
                }
            });
        }
        return reply[0];
    }
}
