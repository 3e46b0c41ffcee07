/*
 * Drives MainActivity's method channel with no Dart running. The activity is built lazily; call
 * hands a MethodCall straight to the channel's handler through the engine's messenger and returns
 * whatever success received. The tests check that the push alias is set and deleted, that
 * jumpToNative starts NewActivity with the id as jPushTitle, and that getUDP answers under
 * "receive" with the smart center's reply, or an empty string when nothing answers.
 */
package com.obrotix.SafeHome

import cn.jpush.android.api.JPushInterface
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smartcenter.SmartCenter
import unnamed.GetSmartCenter

/** Launches MainActivity and plays the Dart side on "com.obrotix.SafeHome.Call". */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup runs onCreate, which hands the engine to configureFlutterEngine, so the channel
     * handler exists before any call is sent.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun call(method: String, arguments: Map<String, Any>? = null): Any? {
        // send calls the handler on this thread, so reply holds an answer only if the handler
        // calls success before returning; otherwise call returns null.
        var reply: Any? = null
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
        }
        activity.flutterEngine.dartExecutor.binaryMessenger
            .send("com.obrotix.SafeHome.Call", MethodCall(method, arguments), result)
        return reply
    }

    @Test
    fun setsAndDeletesThePushAlias() {
        assertEquals("设置别名成功", call("setAnotherName", mapOf("phone" to "13800000000")))
        assertEquals("13800000000", JPushInterface.alias)
        assertEquals("删除别名成功", call("deleteAnotherName"))
        assertNull(JPushInterface.alias)
    }

    @Test
    fun jumpToNativeOpensTheLiveView() {
        call("jumpToNative", mapOf("id" to "alarm@12345"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewActivity::class.java.name, started.component!!.className)
        assertEquals("alarm@12345", started.getStringExtra("jPushTitle"))
    }

    @Test
    fun getUdpAnswersWithTheSmartCentersReplyOrNothing() {
        // Port 0 lets the system pick a free port, which GetSmartCenter is then pointed at.
        val center = SmartCenter(0)
        GetSmartCenter.port = center.port
        assertEquals(mapOf("receive" to "127.0.0.1"), call("getUDP", mapOf("ip" to "127.0.0.1")))
        center.close()
        // Once the socket is closed nothing answers, so getUdp waits out its timeout and reports
        // "".
        assertEquals(mapOf("receive" to ""), call("getUDP", mapOf("ip" to "127.0.0.1")))
    }
}
