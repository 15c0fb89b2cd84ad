/*
 * Immutable record of a peer service's address, port and group name, with its own string form
 * replacing the generated one.
 */
package cn.valsaro.mapcapture

data class WifiP2PInfo(
    /**
     * 服务的ip
     */
    val ip: String,

    /**
     * 服务的端口
     */
    val port: Int,

    val group: String
) {
    override fun toString(): String {
        return "WifiP2PInfo(ip='$ip', port=$port, group='$group')"
    }
}
