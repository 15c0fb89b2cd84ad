package cn.valsaro.device.dynamic

import android.content.Context
import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.util.DynamicUpdate
import cn.valsaro.device.util.EventFlow
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import kotlinx.coroutines.runBlocking

/**
 * Shared by every call; each updateDeviceConfig call overwrites it, so a reported duration runs
 * from the most recent start.
 */
private var startTime: Long? = null
fun isNeedUpdateAppError(error: Throwable): Boolean {
    return error is ServerException && error.code == "12028"
}

suspend fun updateConfig(deviceConfig: DynamicDeviceConfig, context: Context) {
    cn.valsaro.device.dynamic.updateDeviceConfig(
        deviceServerId = deviceConfig.serverId,
        listener = object : DynamicConfigManager.DeviceConfigListener {
            override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
            }

            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                // Blocks the callback thread until the DynamicUpdate has been emitted on
                // EventFlow.
                runBlocking {
                    DynamicUpdate(config).let {
                        EventFlow.emit(it)
                    }
                }
            }

            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
            }

        }
    )
}

suspend fun updateDeviceConfig(
    deviceServerId: Int,
    sn: String? = null,
    listener: DynamicConfigManager.DeviceConfigListener? = null
) {
    Log.d("LoadConfigFragment", "updateDeviceConfig:1")
    DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceServerId)?.let {
        it.getVersion()
    }
    Log.d("LoadConfigFragment", "updateDeviceConfig: 2")
    // Must be set before the update starts; the success path reads it with !! to compute the
    // duration.
    startTime = System.currentTimeMillis()
    DynamicConfigManager.getInstance().updateDeviceConfig(
        deviceServerId,
        sn,
        object : DynamicConfigManager.DeviceConfigListener {
            override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
                listener?.onDownloadProgress(percent, soFarBytes, totalBytes)
            }

            // The caller's listener is notified first, then the analytics event is recorded.
            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                listener?.onLoadSuccess(config)
                trackConfigUpdateEvent(config)
            }

            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
                listener?.onLoadFailed(config, code, error)
                trackConfigUpdateEvent(config, code)
            }
        }
    )

}

/**
 * runCatching swallows any exception from building or sending the event, so analytics never break
 * the update callbacks.
 */
private fun trackConfigUpdateEvent(config: DynamicDeviceConfig?, errorCode: Int? = null) =
    kotlin.runCatching {
        // Error code 105 is not reported
        if (errorCode == 105) return@runCatching
        // A null errorCode means success; only the failure path passes a code.
        val isSuccess = errorCode == null;
        val attributes: MutableMap<String, Any> = mutableMapOf(
            "is_success" to if (isSuccess) 1 else 2
        )
        if (!isSuccess) {
            attributes["fail_code"] = errorCode!!
        } else {
            runBlocking {
                attributes["dynamic_version_before"] = config!!.getVersion() ?: 0;
                attributes["dynamic_version_after"] = config!!.newVersion!!;
                // Milliseconds converted to seconds, e.g. 1500 ms elapsed gives 1.5.
                attributes["dynamic_update_duration"] =
                    (System.currentTimeMillis() - startTime!!).toFloat() / 1000
            }
        }
        // -1 when no config is available, which the failure callback allows.
        attributes["dynamic_version_size"] = config?.configZipSize ?: -1;
        attributes["dynamic_version_isIncrement"] = 1;
        AnalyticsClient.track("dynamic_update_enter", attributes)
    }
