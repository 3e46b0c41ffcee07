/*
 * Passes the Flutter engine's binary messenger and this activity to MethodChannelCall so that Dart
 * method calls reach native code.
 */
package com.obrotix.SafeHome

import com.obrotix.SafeHome.channel.MethodChannelCall
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity: FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        MethodChannelCall(flutterEngine.dartExecutor.binaryMessenger, this)
    }
}
