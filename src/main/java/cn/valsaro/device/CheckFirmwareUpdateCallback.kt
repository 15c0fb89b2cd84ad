/*
 * Runs a firmware update check for a device and flattens the result for the callback: the firmware
 * list as a JSON string plus two flags.
 */
package cn.valsaro.device

import com.google.gson.Gson

suspend fun DeviceProviderImpl.checkFirmwareUpdateCallback(
    sn: String,
    type: Int,
    downloadBin: Boolean,
    kitMode: Int,
    channel: String?,
    callback: (updateInfo: String, transition: Boolean, showTips: Boolean, th: Throwable?) -> Unit
) {
    DeviceManager.checkFirmwareUpdate(
        sn,
        type,
        downloadBin,
        false,
        true,
        kitMode,
        channel
    ) { bundle, th ->
        callback(Gson().toJson(bundle?.mFirmwares), bundle?.transition == true, bundle?.showSuitTip == true, th)
    }
}
