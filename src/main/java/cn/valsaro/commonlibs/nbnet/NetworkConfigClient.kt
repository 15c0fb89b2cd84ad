/*
 * Keeps the current SSL config and network-error-event config parsed from a JSON array, and
 * notifies registered listeners when either one changes. applyConfig picks the first entry whose
 * name matches each constant. It falls back to a built-in default when nothing matches or the
 * input is null, and compares each result with the previous value using NetworkConfig.equals.
 */
package cn.valsaro.commonlibs.nbnet

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.concurrent.CopyOnWriteArrayList

object NetworkConfigClient {

    const val CONFIG_CUSTOM_SSL = "custom_sslsocket"
    const val CONFIG_NET_ERROR_EVENT = "net_error_event"

    /**
     * 自定义ssl配置
     */
    var customSslsocketConfig: NetworkConfig? = null

    /**
     * 网络错误事件配置
     */
    var netErrorEventConfig: NetworkConfig? = null
    private val listeners = CopyOnWriteArrayList<NetworkConfigListener>()

    /**
     * The explicit false switch makes isWorkingTime return false for this default.
     */
    private val defSslSocketConfig = NetworkConfig().apply {
        name = CONFIG_CUSTOM_SSL
        switch = false
    }

    // 通过配置控制埋点功能，默认打开配置
    private val defNetErrorEventConfig = NetworkConfig().apply {
        name = CONFIG_NET_ERROR_EVENT
        switch = true
        startTime = "00:00"
        endTime = "23:59"
    }

    private var mNetworkConfig: String? = null


    fun applyConfig(networkConfig: String?) {
        Log.d("NetworkEventInterceptor", "applyConfig: $defNetErrorEventConfig")
        val oldSslConfig = customSslsocketConfig
        val oldNetErrorEventConfig = netErrorEventConfig

        mNetworkConfig = networkConfig
        // Malformed JSON throws here after mNetworkConfig has already been replaced, leaving both
        // configs at their old values.
        val fromJson =
            if (networkConfig != null) Gson().fromJson<List<NetworkConfig>>(
                networkConfig,
                object : TypeToken<List<NetworkConfig>>() {}.type
            ) else null

        customSslsocketConfig = fromJson?.firstOrNull { it.name == CONFIG_CUSTOM_SSL } ?: defSslSocketConfig

        netErrorEventConfig = fromJson?.firstOrNull { it.name == CONFIG_NET_ERROR_EVENT } ?: defNetErrorEventConfig
        Log.d("NetworkEventInterceptor", "applyConfig: 1 $netErrorEventConfig")

        // On the first call both old values are null, so listeners hear both configs. Each
        // listener gets either config through the same callback and can tell them apart by name.
        if (oldSslConfig == null || !oldSslConfig.equals(customSslsocketConfig)) {
            Log.d("NetworkConfig", "applyConfig: 配置变化")
            listeners.forEach {
                it.onConfigChanged(customSslsocketConfig)
            }
        }

        if (oldNetErrorEventConfig == null || !oldNetErrorEventConfig.equals(netErrorEventConfig)) {
            listeners.forEach {
                it.onConfigChanged(netErrorEventConfig)
            }
        }

    }


    fun addListener(listener: NetworkConfigListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: NetworkConfigListener) {
        listeners.remove(listener)
    }

    interface NetworkConfigListener {
        fun onConfigChanged(config: NetworkConfig?)
    }
}
