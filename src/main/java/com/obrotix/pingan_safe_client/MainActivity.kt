/*
 * Defines an Android activity that hosts Flutter and adds nothing to FlutterActivity's behavior.
 */
package com.obrotix.pingan_safe_client

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {

}
