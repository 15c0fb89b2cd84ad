/*
 * Applies a downloaded relative config zip via unzipRelativeFile; if that throws, a full download
 * from fullUrl is started instead, and if no full URL exists the error goes to the listener with
 * code 107.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig

internal suspend fun DynamicConfigManager.DeviceConfigManager.downloadRelativeZipOnDownloadSuccess(
    ddc: DynamicDeviceConfig,
    zipPath: String,
    fullUrl: String?,
    configPathTemp: String,
    configPath: String,
    configBean: ConfigBean,
    listener: DynamicConfigManager.DeviceConfigListener?
) {
    try {
        unzipRelativeFile(
            ddc,
            zipPath,
            fullUrl,
            configPathTemp,
            configPath,
            configBean,
            listener
        )
    } catch (e: Exception) {
        // Fall back to the full package when the relative one can't be applied
        if (!fullUrl.isNullOrBlank()) {
            // The same zipPath and config paths are reused for the full package.
            downloadFullZip(
                ddc,
                zipPath, fullUrl,
                configPathTemp,
                configPath, configBean, listener
            )
        } else {
            // Failure reports carry a null config rather than ddc.
            listener?.onLoadFailed(
                null, 107, e
            )
        }
    }
}
