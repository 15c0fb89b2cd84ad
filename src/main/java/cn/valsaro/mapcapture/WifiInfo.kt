/*
 * Holds Wi-Fi credentials and a port, plus a name-to-port table where adding an existing name
 * overwrites its port.
 */
package cn.valsaro.mapcapture

class WifiInfo {
    var ssid: String? = null
    var pwd: String? = null
    var port: Int? = null
    private val portMap = HashMap<String, Int>()
    val isValid: Boolean get() = ssid != null && port != null

    override fun toString(): String {
        // Prints only whether a password is set, never its value.
        return "WifiInfo(ssid=$ssid, pwd=${!pwd.isNullOrEmpty()}, port=$port)"
    }

    fun addPort(name: String, port: Int) {
        portMap[name] = port
    }

    fun getPort(name: String): Int? = portMap[name]

    fun containsPort(name: String): Boolean = portMap.containsKey(name)
}
