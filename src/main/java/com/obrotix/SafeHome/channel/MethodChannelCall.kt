/*
 * Registers itself on the "com.obrotix.SafeHome.Call" channel when constructed and dispatches Dart
 * calls by method name. It can set or delete the JPush alias, return the GetSmartCenter.getUdp
 * result for an IP, or open NewActivity for a device id. The stored activity is the context for
 * JPush and for starting NewActivity.
 */
package com.obrotix.SafeHome.channel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.obrotix.SafeHome.MainActivity
import com.obrotix.SafeHome.NewActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.GetSmartCenter

class MethodChannelCall(messenger: BinaryMessenger, activity: MainActivity) :
    MethodChannel.MethodCallHandler {

    // 用于连接flutter 的调用通道对象
    private val channel = MethodChannel(messenger, "com.obrotix.SafeHome.Call")

    // 极光推送的序列号
    private val sequence: Int = 1

    private val activity: Activity

    init {
        channel.setMethodCallHandler(this)
        this.activity = activity
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setAnotherName") {
            //设置别名
            val phone = call.argument<Any>("phone").toString()
            JPushInterface.setAlias(activity, sequence, phone)
            result.success("设置别名成功")
            Log.d(
                "设置别名成功: ",
                "true"
            )
        } else if (call.method == "deleteAnotherName") {
            // 删除别名
            JPushInterface.deleteAlias(this.activity, sequence)
            result.success("删除别名成功")
        } else if (call.method == "getUDP") {
            // 获取UDP广播后的结果
            val ip = call.argument<Any>("ip").toString()
            // Wraps the lookup result in a map under "receive", so Dart reads it by that key.
            result.success(
                mapOf(
                    "receive" to GetSmartCenter.getUdp(
                        ip
                    )
                )
            )
        } else if (call.method == "jumpToNative") {
            val id = call.argument<Any>("id").toString()
            val intent = Intent(this.activity, NewActivity::class.java)
            val bundle = Bundle()
            // NewActivity takes the text after the last "@" of this value as the device serial
            // number, so an id "x@123" selects device "123".
            bundle.putString("jPushTitle", id)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            this.activity.startActivity(intent)
            result.success(null)
        }
    }
}
