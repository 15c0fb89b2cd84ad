/*
 * Sends the on/off server request for a switcher and mirrors the outcome in the UI. Without a
 * device config it returns false before any loading. Success switches to the requested state,
 * stores it when a server key exists, runs onWriteServerSuccess and returns true. A failed
 * response reverts the switch, a thrown error also shows alert code 1, and a null response leaves
 * it; loading is dismissed on each of these paths.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

internal suspend fun DynamicSwitcherViewHolder<*>.writeByServerRequest(
        serverConfig: RequestConfig,
        params: MutableMap<String, Any?>,
        on: Boolean,
        showNetworkPageLoading:Boolean
): Boolean {
    val md = deviceConfig ?: return false
    if (showNetworkPageLoading) {
        showLoading()
    }
    var result = false
    try {
        val result1 = serverConfig.request(
            md,
            deviceTag,
            params,
            true,
            true,
            false
        )
        if (result1 != null) {
            if (result1.success) {
                onSwitch(on)
                getServerKey()?.let {
                    saveStateToSp(on)
                }
                result = true
                onWriteServerSuccess(on)
                result = true
            } else {
                onSwitch(!on)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        showAlert(1)
        onSwitch(!on)
    }
    dismissLoading()
    return result
}
