/*
 * Lets a VApp host check whether a Bluetooth device is connected, clear its pending commands, and
 * register this service as a response listener on it. The device comes from
 * NbBluetoothClient.connectedDevice on every access and is never stored, so each method sees the
 * connection as it is at call time.
 */
package com.valsaro.libble

import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice.OnResponseListener
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.service.IBluetoothService

@VAppService
class BluetoothService : IBluetoothService, OnResponseListener{

  /**
   * Recomputed on each read, so two reads in one method can see different devices if the
   * connection changes in between.
   */
  private val bluetoothDevice: NbBluetoothDevice? get() {
    return NbBluetoothClient.connectedDevice
  }

  override fun clearCommands() {
    bluetoothDevice?.clear()
  }

  override fun onTimeout(device: NbBluetoothDevice, command: Command) {
  }

  override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
     
  }

  override fun setBleListener(enable: Boolean, callback: IVAppCallback) {
    // With no device, the listener change is rejected with code 30001 and no success is reported.
    if (bluetoothDevice == null){
      callback.invoke(
        VAppFailure(
          ErrorInfo("30001", "没有连接的蓝牙设备")
        )
      )
      return
    }
    if (enable){
      bluetoothDevice?.addResponseListener(this)
    }else{
      bluetoothDevice?.removeResponseListener(this)
    }
    callback.invoke(emptySuccess)
  }

  override fun getBleConnectStatus(): String {
    return if (bluetoothDevice != null){
      STATUS_CONNECTED
    }else{
      STATUS_DISCONNECTED
    }
  }
}
