/*
 * Gson-mapped page description holding a raw view JSON object, command queues, one-off and
 * refreshing server requests, cached value commands and a firmware update strategy.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.update.FwUpdateStrategyConfig
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class PageConfig {
    @SerializedName("view")
    var view: JsonObject? = null

    /**
     * Both are read from the raw view object on every access and are null when view or the key is
     * missing.
     */
    val title: String? get() = view?.get("title")?.asString
    val tips: String? get() = view?.get("tips")?.asString

    @SerializedName("queue")
    var queue: List<CommandQueueConfig>? = null

    @SerializedName("servers")
    val serverRequests: List<RequestConfig>? = null

    @SerializedName("refresh_servers")
    val dynamicServerRequests: List<RequestConfig>? = null

    @SerializedName("cache_values")
    val cacheDataCommandList: List<ValueCommandConfig>? = null

    @SerializedName("strategy")
    var updateStrategy: FwUpdateStrategyConfig? = null
}
