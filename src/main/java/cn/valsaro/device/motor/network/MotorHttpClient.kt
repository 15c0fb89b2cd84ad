/*
 * Motor-server HTTP client: cached responses go under cache/post/motor, and hosts map to server
 * codes from the MotorHttpClientKt tables. A custom SSL socket is turned on or off from remote
 * config. The listener registered in init recomputes the flag on each custom_sslsocket change.
 * When the flag flips, the listener drops this base URL's pooled connections and calls
 * clearCacheServer.
 */
package cn.valsaro.device.motor.network

import android.content.Context
import cn.valsaro.commonlibs.nbnet.CommonHttpClient
import cn.valsaro.commonlibs.nbnet.NetworkConfig
import cn.valsaro.commonlibs.nbnet.NetworkConfigClient
import cn.valsaro.commonlibs.nbnet.connectionPoolMap
import cn.valsaro.lib.network.core.ServerRegion
import java.io.File

class MotorHttpClient(defRegion: ServerRegion, useTestServer: Boolean):
    CommonHttpClient(defRegion, useTestServer) {

    /**
     * This is read once at construction. Later config changes are compared against it inside
     * the listener, which updates it when they differ.
     */
    override var useCustomSslSocket: Boolean = customSsl

    // 动态配置是否对motor服务启用自定义SSL
    private val customSsl: Boolean
        get() {
            // Recomputed on every read. It is true only when the config exists, lists motor in
            // applyServers and isWorkingTime() returns true; a missing config or list gives false.
            val networkConfig = NetworkConfigClient.customSslsocketConfig
            if (networkConfig != null && networkConfig.applyServers != null) {
                if (networkConfig?.applyServers?.contains("motor") == true) {
                    val isWorking = networkConfig?.isWorkingTime()
                    if (isWorking == true) {
                        return true
                    }
                }
            }
            return false
        }

    private val networkConfigListener = object : NetworkConfigClient.NetworkConfigListener {
        override fun onConfigChanged(config: NetworkConfig?) {
            if (config?.name == "custom_sslsocket") {
                if (useCustomSslSocket != customSsl) {
                    // 自定义SSL发生了改变
                    useCustomSslSocket = customSsl
                    // Removes this base URL's entry from the shared connectionPoolMap, so later
                    // requests don't reuse connections opened under the old SSL setting.
                    connectionPoolMap.remove(baseUrl)
                    clearCacheServer()
                }
            }
        }
    }

    override fun getCacheDir(context: Context) = File(File(context.cacheDir, "post"), "motor")

    override fun getServerCode(host: String): String? {
        return when {
            isTestServer -> {
                // Each mode searches the sd map first, then ebike; an unknown host yields null.
                sdTestServerCodeMap[host] ?: ebikeTestServerCodeMap[host]
            }
            else -> {
                sdFormalServerCodeMap[host] ?: ebikeFormalServerCodeMap[host]
            }
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so networkConfigListener is already set when
     * it is registered here.
     */
    init {
        NetworkConfigClient.addListener(networkConfigListener)
    }
}
