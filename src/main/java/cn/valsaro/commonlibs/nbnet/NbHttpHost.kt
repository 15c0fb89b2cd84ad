/*
 * Enumerates backend host keys, each holding a mutable saveHost that starts null.
 */
package cn.valsaro.commonlibs.nbnet

enum class NbHttpHost(
    val hostName: String,
    var saveHost: String?
) {
    PHP("php", null),
    JAVA1("java1", null),
    JAVA2("java2", null),
    STEELDUST("steeldust", null),
    EBIKE("ebike", null),
    ASSISTED_EBIKE("assisted_ebike", null),
    WEB_URL_V1("web_url_v1", null),
    WEB_URL_V2("web_url_v2", null),
    WEB_URL_SERVICE("web_url_service", null);

    /**
     * For example, PHP gives "host_test_php".
     */
    val hostSpKey: String
        get() = "host_test_$hostName"

    fun clearSaveHost() {
        saveHost = null
    }
}
