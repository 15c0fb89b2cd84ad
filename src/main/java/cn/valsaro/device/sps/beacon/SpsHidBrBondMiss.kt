/*
 * Variant of the closed HID-over-BR result for a lost bond: it keeps the parent's dialog and
 * navigation but titles the card with the device's HID-BR name.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context

import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hidbr.getHidBrName
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

/**
 * Desc: 经典蓝牙配对丢失
 */
open class SpsHidBrBondMiss(context: Context, device: DynamicDevice) :
    SpsHidBrClosed(context, device) {

    override val title: CharSequence = device.getHidBrName(context)

    override val desc: CharSequence = context.getString(R.string.unopened)

}
