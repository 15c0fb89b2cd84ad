/*
 * Mix-in for airlock states that listen to a device's HID BR manager. addListener and
 * removeListener attach and detach this object, and both bond callbacks default to doing nothing,
 * so implementers override only what they need.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.os.Handler

import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

interface HidBrEvent : HidBrManager.HidBrListener {
    val device: DynamicDevice
    val context: Context
    fun onNavigate()
    val handler: Handler
    /**
     * device must be an NbBluetoothDevice, or the cast throws.
     */
    fun addListener() {
        (device as NbBluetoothDevice).getHidBtManager().addListener(this)
    }

    fun removeListener() {
        (device as NbBluetoothDevice).getHidBtManager().removeListener(this)
    }

    override fun onBondSuccess(phoneMac: String) {
    }

    override fun onDeviceSideBondMiss() {
    }
}
