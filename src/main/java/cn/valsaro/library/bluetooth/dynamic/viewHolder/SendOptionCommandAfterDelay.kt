/*
 * Waits five seconds, then hides loading, calls doRequest on the cloud device, and reports success
 * to the callback.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.CloudDevice
import kotlinx.coroutines.delay

private suspend fun DynamicSwitcherViewHolder<*>.sendOptionCommandAfterDelay(
        cloudDevice: CloudDevice,
        callback: ((Boolean) -> Unit)?
) {
    delay(5000)
    dismissLoading()
    cloudDevice.doRequest()
    callback?.invoke(true)
}
