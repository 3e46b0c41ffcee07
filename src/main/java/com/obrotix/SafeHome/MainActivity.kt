package com.obrotix.SafeHome

import io.flutter.embedding.android.FlutterActivity

/**
 * Flutter host screen. NewActivity returns here with FLAG_ACTIVITY_CLEAR_TOP, and
 * MethodChannelCall takes this type.
 */
class MainActivity: FlutterActivity() {
}
