/*
 * Shows the call screen for one device, whose serial number is the text after the last "@" in the
 * "jPushTitle" extra or in the notification JSON's title. onCreate reads the extra first and then
 * the JSON, so an "@" in the JSON title replaces the extra's value. Tapping start hides the
 * connect panel and runs SdkUtils.loginAndGetDevList on a worker thread, posting view changes back
 * through handler. A "Error" result returns to MainActivity. A 30-second timer also returns to
 * MainActivity if start was never tapped. The back key is swallowed, so the stop button is the way
 * out.
 */
package com.obrotix.SafeHome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.obrotix.SafeHome.utils.CPlayView
import com.obrotix.SafeHome.utils.HttpUtils
import com.obrotix.SafeHome.utils.SdkUtils
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class NewActivity: Activity() {

    private val TAG = "NewActivity"
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"
    private var serialNo: String = ""
    /**
     * The activity is constructed on the main thread, so this handler posts to the UI thread; the
     * worker thread below uses it for every view change.
     */
    private val handler = Handler()
    var isConnect = true
    private var timer: CountDownTimer? = null

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new)
        JPushInterface.clearAllNotifications(this)

        val jPushTitleValue = intent.extras?.getString("jPushTitle")
        // If the value has no "@", serialNo stays "" unless handleOpenClick finds one in the
        // notification title.
        jPushTitleValue?.let { value ->
            // 判断是否包含 “@”
            if (value.contains("@", ignoreCase = true)) {
                // 拆分字符串
                val parts = value.split("@")
                // 获取最后一部分
                serialNo = parts.last()
            }
            Log.d("打印转成serialNo的值:", serialNo)
        }
        // initView starts the timeout before handleOpenClick runs, and the click handlers read
        // serialNo only when tapped, so they see the final value.
        initView()
        handleOpenClick()
    }

    private fun initView() {
        // 设置超时计时器
        timer = MyCountDownTimer(30000,1000).start()

        // 开启监控直播
        findViewById<ImageView>(R.id.startLive).setOnClickListener {
            // 设置本地设备状态
            SdkUtils.setLocalDevFlag(true)
            // 本地设备执行
            findViewById<LinearLayout>(R.id.connect).visibility = View.INVISIBLE
            // Replaces the start button with the open-door button for the rest of the call.
            findViewById<ImageView>(R.id.startLive).visibility = View.GONE
            findViewById<ImageView>(R.id.openDoor).visibility = View.VISIBLE
            thread {
                handler.post {
                    findViewById<CPlayView>(R.id.liveview_View).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.live_loading).visibility =
                        View.VISIBLE
                }
                // Runs off the UI thread because this SDK login runs on the tap, and its "Error"
                // return string is the only failure signal checked.
                if (SdkUtils.loginAndGetDevList(serialNo) == "Error") {
                    // Gives this worker thread a message queue so a Toast can be created here.
                    // quitSafely before loop makes loop return once already-due messages are
                    // handled, so the thread can end.
                    Looper.prepare()
                    isConnect = false
                    Toast.makeText(
                        this,
                        "通话失败！",
                        Toast.LENGTH_SHORT
                    ).show()
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    this.startActivity(intent)
                    finish()
                    Looper.myLooper()!!.quitSafely()
                    Looper.loop()
                } else {
                    handler.post {
                        findViewById<LinearLayout>(R.id.live_loading).visibility =
                            View.GONE
                    }
                }
            }
        }
        // 停止直播监控
        findViewById<ImageView>(R.id.stopLive).setOnClickListener {
            // 设置本地设备状态
            SdkUtils.setLocalDevFlag(false)
            SdkUtils.stopLiveAndAudio()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            this.startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.openDoorText).setOnClickListener {
            HttpUtils.openDoor(serialNo)
        }
        findViewById<ImageView>(R.id.openDoor).setOnClickListener {
            HttpUtils.openDoor(serialNo)
        }

    }
    /**
     * Only onFinish does anything; ticks every second are ignored.
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            cancel()
            findViewById<LinearLayout>(R.id.connect).let {
                // The start click sets the connect panel INVISIBLE, so this leaves the screen only
                // when start was not tapped within the 30 seconds.
                if (it.visibility != View.INVISIBLE) {
                    val intent = Intent(this@NewActivity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    this@NewActivity.startActivity(intent)
                    finish()
                }
            }

        }
    }

    override fun onDestroy() {
        // Cancels the timer so that onFinish cannot start MainActivity after this activity is
        // gone.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * 处理点击事件
     */
    private fun handleOpenClick() {
        // The intent's data URI string is the default payload; with no data the empty string makes
        // JSONObject throw, and the catch leaves serialNo as set from the extra.
        var extra = if (intent?.data != null) intent.data!!.toString().also {
            Log.d(TAG, it)
        } else ""

        // 存在JMessageExtra时以其为准
        val fcm_extra = intent?.extras?.getString("JMessageExtra")
        if (null != fcm_extra) {
            extra = intent.extras!!.getString("JMessageExtra")!!
                .also { Log.d(TAG, it) }
        }
        try {
            val jsonObject = JSONObject(extra)
            val msgId = jsonObject.optString(KEY_MSGID)
            val title = jsonObject.optString(KEY_TITLE)
            val content = jsonObject.optString(KEY_CONTENT)
            // optString returns "" for a missing key, so title is never null and the let block
            // below always runs.
            val extras = jsonObject.optString(KEY_EXTRAS)
            title?.let { Log.d(TAG, it) }
            title?.let {
                // 判断是否包含 “@”
                if (it.contains("@", ignoreCase = true)) {
                    // 拆分字符串
                    val parts = title.split("@")
                    // 获取最后一部分
                    // The last part is used, so "a@b@789" gives "789".
                    serialNo = parts.last()
                }

                Log.d(TAG, serialNo)

            }
        } catch (e: JSONException) {
            // On bad JSON, serialNo keeps whatever onCreate derived from "jPushTitle".
            Log.w(TAG, "parse notification error")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when {

            // 拦截返回键，使其不可用
            keyCode == KeyEvent.KEYCODE_BACK -> true

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
