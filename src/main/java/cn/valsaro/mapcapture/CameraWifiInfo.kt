package cn.valsaro.mapcapture

class CameraWifiInfo {
    var ssid: String? = null
    var pwd: String? = null
    var pn: String? = null
    var localPsk: String? = null

    /**
     * True when ssid, pwd, pn and localPsk are all non-empty.
     */
    val isValid: Boolean
        get() = !(ssid.isNullOrEmpty() ||
                pwd.isNullOrEmpty() || pn.isNullOrEmpty() || localPsk.isNullOrEmpty())

    /**
     * Leaves localPsk out of the string, although isValid requires it.
     */
    override fun toString(): String {
        return "CameraWifiInfo(ssid=$ssid, pwd=$pwd, pn=$pn)"
    }
}
