/*
 * Tests NewActivity when it is opened with a jPushTitle extra, as jumpToNative does. The activity
 * works with the intercom SDK object, a local door server and Robolectric's main looper. Some work
 * runs on other threads, so waitFor polls a condition and drains the main looper between checks.
 * The tests cover starting and stopping the live view, an unknown device, and which serial number
 * reaches the door server for each title or payload. They also cover the timeout back to
 * MainActivity and the back key.
 */
package com.obrotix.SafeHome

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.obrotix.SafeHome.utils.HttpUtils
import doorserver.DoorServer
import intercom.DeviceSdk
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** NewActivity opened with an intent like jumpToNative's. */
@RunWith(RobolectricTestRunner::class)
class NewActivityTest {
    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    /**
     * setUp runs on the intent after jPushTitle is put, so a test can add extras or data.
     */
    private fun open(title: String = "alarm@12345", setUp: Intent.() -> Unit = {}): NewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewActivity::class.java)
        intent.putExtra("jPushTitle", title).setUp()
        return Robolectric.buildActivity(NewActivity::class.java, intent).setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            // The test fails once ten seconds pass without the condition holding.
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            // Runs main-thread work that worker threads posted, so their view changes take effect.
            mainLooper.idle()
        }
    }

    private fun NewActivity.shown(id: Int) = findViewById<View>(id).visibility

    private fun NewActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun NewActivity.startLive() {
        // The device list must hold "12345" before the click, or the login finds no matching
        // serial number.
        DeviceSdk.devices = listOf("12345")
        click(R.id.startLive)
        waitFor { shown(R.id.liveview_View) == View.VISIBLE && shown(R.id.live_loading) == View.GONE }
    }

    /**
     * nextStartedActivity consumes the recorded intent, and the !! throws if no activity was
     * started.
     */
    private fun NewActivity.returnedToMain() =
        isFinishing && shadowOf(this).nextStartedActivity.component!!.className == MainActivity::class.java.name

    @Test
    fun startLiveShowsTheKnownDevice() {
        val activity = open()
        activity.startLive()
        assertEquals(View.INVISIBLE, activity.shown(R.id.connect))
        assertEquals(View.VISIBLE, activity.shown(R.id.openDoor))
        assertEquals("12345", DeviceSdk.liveDevice)
        assertTrue(DeviceSdk.localDevFlag)
    }

    @Test
    fun startLiveWithAnUnknownDeviceFails() {
        DeviceSdk.devices = listOf("12345")
        // Serial number 999 is not in the device list, so the login wrapper returns "Error".
        val activity = open("alarm@999")
        activity.click(R.id.startLive)
        waitFor { activity.isFinishing }
        assertEquals("通话失败！", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.returnedToMain())
    }

    @Test
    fun stopLiveEndsTheCall() {
        val activity = open()
        activity.startLive()
        activity.click(R.id.stopLive)
        assertNull(DeviceSdk.liveDevice)
        assertFalse(DeviceSdk.localDevFlag)
        assertTrue(activity.returnedToMain())
    }

    @Test
    fun openDoorAndTheSerialNumberRules() {
        val server = DoorServer(0)
        HttpUtils.server = "http://127.0.0.1:${server.port}"
        // Opens a fresh activity, clicks a door control and waits for a request. It then removes
        // that serial number so the next case starts from an empty list.
        fun opened(title: String, door: Int = R.id.openDoorText, setUp: Intent.() -> Unit = {}): String {
            open(title, setUp).click(door)
            waitFor { server.opened.isNotEmpty() }
            return server.opened.removeAt(0)
        }
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // This notification must be gone after openDoor is clicked.
        notifications.notify(1, Notification())
        assertEquals("12345", opened("alarm@12345", R.id.openDoor))
        assertEquals(0, shadowOf(notifications).size())
        assertEquals("789", opened("a@b@789"))
        // A title without '@' sends an empty serial number.
        assertEquals("", opened("12345"))
        // A JSON n_title in JMessageExtra or in the intent's data wins over the title; text that
        // is not JSON falls back to the title.
        assertEquals("555", opened("x") { putExtra("JMessageExtra", "{\"n_title\":\"call@555\"}") })
        assertEquals("666", opened("x") { data = Uri.parse("{\"n_title\":\"call@666\"}") })
        assertEquals("7", opened("a@7") { putExtra("JMessageExtra", "not json") })
        server.stop()
    }

    @Test
    fun timeoutReturnsToMainUnlessLiveViewStarted() {
        val idle = open()
        // Advances virtual time past the activity's delayed timeout; once the live view has
        // started, that timeout must not finish it.
        mainLooper.idleFor(Duration.ofSeconds(31))
        assertTrue(idle.returnedToMain())
        val live = open()
        live.startLive()
        mainLooper.idleFor(Duration.ofSeconds(31))
        assertFalse(live.isFinishing)
    }

    @Test
    fun backKeyDoesNothing() {
        val activity = open()
        // Both key-down and key-up are sent, so neither may close the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
    }
}
