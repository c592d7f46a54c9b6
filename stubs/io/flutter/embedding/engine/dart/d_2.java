// Stand-in for Flutter's DartExecutor (named in the style the app uses): holds the binary messenger.
package io.flutter.embedding.engine.dart;

import m7.c_2;

public class d_2 {
    private final c_2 messenger = new c_2();

    /** The binary messenger. */
    public c_2 j() {
        return messenger;
    }
}
