package com.obrotix.SafeHome.utils

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Requests to the SafeHome server.
 */
object HttpUtils {

    // The server's address, a setting.
    var server = "http://127.0.0.1:8090"

    /** Asks the server to open serialNo's door, on a worker thread as callers are on the UI one. */
    fun openDoor(serialNo: String) {
        thread {
            try {
                val connection = URL("$server/openDoor?serialNo=$serialNo").openConnection() as HttpURLConnection
                Log.d("HttpUtils", "openDoor $serialNo: ${connection.responseCode}")
                connection.disconnect()
            } catch (e: IOException) {
                Log.w("HttpUtils", "openDoor $serialNo failed", e)
            }
        }
    }
}
