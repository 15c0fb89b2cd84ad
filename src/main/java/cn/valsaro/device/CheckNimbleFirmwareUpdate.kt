/*
 * Checks for a firmware OS update and forwards only the update info and error, turning null info
 * into an empty string.
 */
package cn.valsaro.device

suspend fun DeviceProviderImpl.checkNimbleFirmwareUpdateBody(
    params: Map<String, Any?>,
    callback: (updateInfo: String, th: Throwable?) -> Unit
) {
    DeviceManager.checkNimbleFirmwareOsUpdate(params) { _, th, updateInfo ->
        callback(updateInfo ?: "", th)
    }
}
