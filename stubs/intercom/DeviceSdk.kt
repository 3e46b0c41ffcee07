// Stand-in for the intercom device SDK, which no registry serves: it keeps the devices that a login
// returns, the local-device flag and which device is live.
package intercom

object DeviceSdk {
    /** Put here by whatever plays the device; null fails the login. */
    var devices: List<String>? = null
    var localDevFlag = false
    var liveDevice: String? = null

    fun login(): List<String>? = devices

    fun startLiveAndAudio(serialNo: String) {
        liveDevice = serialNo
    }

    fun stopLiveAndAudio() {
        liveDevice = null
    }
}
