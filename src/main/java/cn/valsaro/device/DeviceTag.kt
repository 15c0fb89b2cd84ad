package cn.valsaro.device

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

/**
 * The tag that keys a device's data (DeviceDataManager, configs): its sn. A device without one
 * gets an empty tag.
 */
fun DeviceBean.getDeviceTag(): String = wnumber ?: ""

fun NbBluetoothDevice.getDeviceTag(): String = sn ?: ""

@JvmName("getDeviceTagOf")
fun getDeviceTag(device: NbBluetoothDevice): String = device.getDeviceTag()
