package com.obrotix.SafeHome.utils

import intercom.DeviceSdk

/**
 * Wrapper of the intercom device SDK.
 */
object SdkUtils {

    /** True while this phone holds a live call with the device. */
    fun setLocalDevFlag(flag: Boolean) {
        DeviceSdk.localDevFlag = flag
    }

    /** Starts serialNo's live video and audio; "Error" when the login fails or it is not listed. */
    fun loginAndGetDevList(serialNo: String): String {
        val devices = DeviceSdk.login() ?: return "Error"
        if (serialNo !in devices) return "Error"
        DeviceSdk.startLiveAndAudio(serialNo)
        return serialNo
    }

    fun stopLiveAndAudio() {
        DeviceSdk.stopLiveAndAudio()
    }
}
