/*
 * After the server write succeeds, removes this device from DeviceManager by serial number and
 * brings DeviceMainFragment to the front.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.DeviceManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

class ExitFamilyAccount(
    context: Context,
    config: SwitcherViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
) : DynamicTextButtonViewHolder(context, config, attachDeviceServerId, attachDeviceTag) {

    override fun onWriteServerSuccess(on: Boolean) {
        super.onWriteServerSuccess(on)
        // When deviceSN is null, neither removal nor navigation happens.
        deviceSN?.let {
            DeviceManager.removeDevice(it)
            DeviceMainFragment.bringToFront()
        }
    }

}
