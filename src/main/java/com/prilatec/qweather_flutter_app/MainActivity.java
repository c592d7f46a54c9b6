/*
 * Flutter host activity that adds nothing to FlutterActivity's default behaviour.
 */
package com.prilatec.qweather_flutter_app;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity{
}
