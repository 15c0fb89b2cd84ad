/*
 * Holds process-wide SDK settings in a companion object. updateBleSdkConfig parses a JSON string
 * with Gson into the private Config class and replaces all three settings together.
 * updateBleSdkFlag overrides only the enable flag.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import com.google.gson.Gson
import com.valsaro.logger.NBlog

class BleSdkConfig {
    companion object {
        var analyticsBlackList: List<String>? = null
            private set
        var sdkCfg: Map<String, Any?>? = null
            private set
        /**
         * 是否使用 BleSdk
         */
        var useBleSdk: Boolean = true
            private set

        fun updateBleSdkFlag(useBleSdk: Boolean) {
            this.useBleSdk = useBleSdk
        }

        /**
         * A null or empty string leaves every setting unchanged. A parse failure is logged and
         * also leaves the settings unchanged, because assignment happens only after parsing
         * succeeds.
         */
        fun updateBleSdkConfig(config: String?) {
            if (!config.isNullOrEmpty()) {
                try {
                    val parsed = Gson().fromJson<Config>(config, Config::class.java)
                    // A payload without enable keeps Config's default of false, which turns the
                    // SDK off even though useBleSdk starts as true.
                    useBleSdk = parsed.enable
                    analyticsBlackList = parsed.analyticsBlackList
                    sdkCfg = parsed.sdkcfg
                    NBlog.i("BleSdkClient", "updateBleSdkConfig useBleSdk=${useBleSdk} analyticsBlackList=${analyticsBlackList} sdkCfg=${sdkCfg}")
                } catch (ex: Exception) {
                    NBlog.i("BleSdkClient", "updateBleSdkConfig error: $ex")
                }
            }
        }

        /**
         * Gson maps JSON keys to these field names exactly, so the remote key for the SDK map must
         * be spelled sdkcfg.
         */
        private class Config {
            var enable: Boolean = false
            var analyticsBlackList: List<String>? = null
            var sdkcfg: Map<String, Any?>? = null
        }
    }
}
