package cn.valsaro.mapcapture

/**
 * isValid ignores group, so an empty group still counts as valid.
 */
data class CameraWifiP2PInfo(
    val ip: String, val group: String,
    val pn: String, val localPsk: String
) {

    /**
     * True when ip, pn and localPsk are all non-empty.
     */
    val isValid: Boolean
        get() = ip.isNotEmpty() && pn.isNotEmpty() && localPsk.isNotEmpty()

    override fun toString(): String {
        return "WifiP2PInfo(ip='$ip', group='$group', pn='$pn', localPsk='$localPsk')"
    }

}
