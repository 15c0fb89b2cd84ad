/*
 * Gson maps the JSON keys named in the annotations to these per-client strategies; a missing key
 * leaves that strategy null.
 */
package cn.valsaro.valsaro.network.track

import com.google.gson.annotations.SerializedName

class NetworkTrackConfig {
    @SerializedName("okhttp3Strategy")
    var okhttp3: HttpTrackStrategy? = null
        private set

    @SerializedName("urlConnectionStrategy")
    var urlConnection: HttpTrackStrategy? = null
        private set

    @SerializedName("socketChannelStrategy")
    var socketChannel: SocketTrackStrategy? = null
        private set

    /**
     * With this no-argument class, a JSON object without this key keeps the initializer's true.
     */
    val singletonConnectionPool: Boolean = true
}
