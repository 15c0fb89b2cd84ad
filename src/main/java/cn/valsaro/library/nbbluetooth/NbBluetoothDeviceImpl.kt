/*
 * Base for GATT-path devices: connects through BleConnector1 and, unless BleSdkConfig.useBleSdk is
 * set, requests an MTU of 250 during construction.
 */
package cn.valsaro.library.nbbluetooth

import android.content.Context
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.connection.BleConnector1
import cn.valsaro.library.bluetooth.connection.IBleConnector
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig

const val MTU = 250

abstract class NbBluetoothDeviceImpl(device: BluetoothDeviceWrapper) : NbBluetoothDevice(device) {
    init {
        if(!BleSdkConfig.useBleSdk){
            requestMtu(MTU)
        }
    }
    override fun createConnector(context: Context): IBleConnector {
        return BleConnector1(context)
    }

}
