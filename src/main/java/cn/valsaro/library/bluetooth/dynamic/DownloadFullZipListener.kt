/*
 * Relays download events for a full config zip to an optional DeviceConfigListener: progress is
 * forwarded unchanged, download errors become load failures with code 106, and on success the zip
 * is unpacked by unzipFullFile on an IO coroutine, whose exceptions are reported with code 107.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.DownloadEngine.DownloadListener
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigListener
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadFullZipListener(
    private val listener: DeviceConfigListener?,
    private val ddc: DynamicDeviceConfig,
    private val deviceConfigManager: DeviceConfigManager,
    private val zipPath: String,
    private val configPathTemp: String,
    private val configPath: String,
    private val configBean: ConfigBean
) : DownloadListener {

    override fun onDownloadProgress(
        percent: Int,
        soFarBytes: Int,
        totalBytes: Int
    ) {
        listener?.onDownloadProgress(
            percent, soFarBytes, totalBytes
        )
    }

    override fun onDownloadError(throwable: Throwable) {
        listener?.onLoadFailed(
            ddc, 106, throwable
        )
    }

    /**
     * Returns at once; unpacking runs in GlobalScope on Dispatchers.IO, so it is not cancelled
     * with any caller scope.
     */
    override fun onDownloadSuccess() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                deviceConfigManager.unzipFullFile(
                    ddc, zipPath, configPathTemp, configPath, configBean, listener
                )
            } catch (e: Exception) {
                // Unlike download errors, unzip failures pass null instead of ddc as the config.
                listener?.onLoadFailed(
                    null,
                    107,
                    e
                )
            }
        }
    }
}
