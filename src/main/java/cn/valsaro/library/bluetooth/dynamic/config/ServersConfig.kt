/*
 * Holds the request configs read from the servers key; only deserialization can set the list,
 * which stays null when the key is absent.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.annotations.SerializedName

class ServersConfig {

    @SerializedName("servers")
    var servers: List<RequestConfig>? = null
        private set

}
