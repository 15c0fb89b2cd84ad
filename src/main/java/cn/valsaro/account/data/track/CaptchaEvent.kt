/*
 * Reports a slider verification: add the account, call recordStartTime before recordReady so
 * load_duration spans the load, then trackSuccess sends the event.
 */
package cn.valsaro.account.data.track

import cn.valsaro.commonlibs.TrackEvent

class CaptchaEvent : TrackEvent("verification_slider") {

    private var startTime: Long = 0

    fun addAccount(account: String) {
        addProperty("login_account", account)
    }

    fun recordStartTime() {
        startTime = System.currentTimeMillis()
    }

    fun recordReady() {
        addProperty("load_duration", System.currentTimeMillis() - startTime)
    }

    fun trackSuccess(isSuccess: EBooleanValue) {
        addProperty("load_is_success", isSuccess.value)
        track()
    }

}
