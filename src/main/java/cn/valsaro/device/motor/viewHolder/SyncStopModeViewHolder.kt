/*
 * Keeps StopModeManager in step for a hidden holder backed by a blank View. At construction it
 * hands the manager this switch config and the device config. After that, control-unit updates
 * refresh stop mode from IoT data, and each Bluetooth response is passed on to the manager.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

@Keep
class SyncStopModeViewHolder(
    context: Context, config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String,
) : BtDynamicViewHolderImpl<SwitcherViewConfig>(
    context, View(context), config, deviceServerId, deviceTag
) {

    init {
        StopModeManager.initStopModeConfig(config, deviceConfig)
    }

    override fun onControlUnitsUpdate() {
        super.onControlUnitsUpdate()
        // With no attached device, or a disconnected one, the IoT values are used; while the
        // device is connected they are skipped.
        if (attachDevice?.isConnected() == true) return
        StopModeManager.updateStopModeFromIot()
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Every frame that reaches this holder is forwarded without filtering by command tag.
        StopModeManager.updateStopModeFromBt(frame)
    }
}
