/*
 * Sends the current time to the device on each successful connection, using the configured
 * on-command, and logs any exception instead of throwing it. The view stays hidden.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.toBytes
import com.apkfuns.logutils.LogUtils

class SyncSysTimeULockController(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, View(context), config, deviceId, deviceTag) {

    init {
        view.visibility = View.GONE
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        try {
            syncTime()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    // sends the current Unix time in seconds
    private fun syncTime() {
        // After the division this already holds seconds despite its name, and toInt keeps the low
        // 32 bits. The byte order comes from toBytes.
        val currentTimeMillis = System.currentTimeMillis() / 1000
        config.on?.command?.let { sendCommand(it, currentTimeMillis.toInt().toBytes()) }
    }

}
