/*
 * Builds a pre_login event recording the network carrier and the prefetch status; neither method
 * calls track itself.
 */
package cn.valsaro.account.data.track

import cn.valsaro.commonlibs.TrackEvent

class PreLoginEvent : TrackEvent("pre_login") {

    fun addCarrier(code: Int) {
        // Codes 1 to 4 map to a carrier; anything else, such as 0 or 5, becomes Unknown.
        val carrier = when (code) {
            1 -> ECarrier.Telecom
            2 -> ECarrier.Mobile
            3 -> ECarrier.Unicom
            4 -> ECarrier.Wifi
            else -> ECarrier.Unknown
        }
        addProperty("net_carrier", carrier.name)
    }

    fun trackStatus(status: EFetchStatus) {
        addProperty("pre_fetch", status.name.lowercase())
    }

    enum class EFetchStatus {
        Start,
        Success,
        Failure,
        Timeout,
    }

    enum class ECarrier {
        Telecom,
        Mobile,
        Unicom,
        Wifi,
        Unknown
    }
}
