/*
 * Header contract: callers set device data and views, forward window attach and detach, and
 * request Bluetooth connections.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.view.View

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.widget.detail.BleStatusButton

interface IDynamicDetailHead {

    var deviceBean: DeviceBean?

    var deviceImageView: View?

    var bleStatusButton: BleStatusButton?

    fun onAttachToWindow()

    fun onDetachFromWindow()

    fun connectBluetooth(context: Context)
}
