/*
 * Holds a production host and a test host read by Gson; each getter builds its result on every
 * read, adding a slash at the end when the raw value lacks one.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

data class ServerHostConfig(
    @SerializedName("test_host") val _test_host: String,
    @SerializedName("host") val _host: String
) {
    val host: String
        get() = valid(_host)
    val testHost: String
        get() = valid(_test_host)

    // Ensures the host always ends with a trailing slash
    private fun valid(host: String): String {
        return if (!host.endsWith('/')) {
            "$host/"
        } else {
            host
        }
    }

}
