/*
 * Closed HID BR state for a missing bond: it keeps the parent's behavior but shows the device's
 * HID BR name and a bond-miss description.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hidbr.getHidBrName
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

open class HidBrBondMiss(context: Context, device: DynamicDevice) : HidBrClosed(context, device) {
    override val title: CharSequence = (device as NbBluetoothDevice).getHidBrName(context)
    override val desc: CharSequence = context.getString(R.string.hid_br_bond_miss_desc)
}
