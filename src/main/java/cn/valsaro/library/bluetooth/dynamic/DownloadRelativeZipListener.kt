/*
 * Bridges download callbacks for a relative archive to the device config listener and manager:
 * progress is forwarded unchanged, an error falls back to a full download when a full URL exists,
 * and success hands the archive to the manager off the calling thread.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DownloadRelativeZipListener(
    private val listener: DynamicConfigManager.DeviceConfigListener?,
    private val fullUrl: String?,
    private val manager: DynamicConfigManager.DeviceConfigManager,
    private val ddc: DynamicDeviceConfig,
    private val zipPath: String,
    private val configPathTemp: String,
    private val configPath: String,
    private val configBean: ConfigBean
) : DownloadEngine.DownloadListener {
    override fun onDownloadProgress(percent: Int, soFarBytes: Int, totalBytes: Int) {
        listener?.onDownloadProgress(percent, soFarBytes, totalBytes)
    }

    override fun onDownloadError(e: Throwable) {
        // Fall back to the full archive when the relative one cannot be downloaded
        if (!fullUrl.isNullOrBlank()) {
            manager.downloadFullZip(ddc, zipPath, fullUrl, configPathTemp, configPath, configBean, listener)
        } else {
            // Reached when fullUrl is null, empty or blank, so failure is reported with code 106
            // and the original error.
            listener?.onLoadFailed(ddc, 106, e)
        }
    }

    override fun onDownloadSuccess() {
        // GlobalScope on the IO dispatcher lets this callback return at once, and nothing here
        // waits for or cancels the follow-up.
        GlobalScope.launch(Dispatchers.IO) {
            manager.downloadRelativeZipOnDownloadSuccess(ddc, zipPath, fullUrl, configPathTemp, configPath, configBean, listener)
        }
    }
}
