/*
 * Exposes BLE connection status as a string, a way to clear commands, and a switch that turns BLE
 * event delivery to a callback on or off.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 蓝牙能力
 */
interface IBluetoothService : IVAppService {
    /**
     * 蓝牙连接状态
     * CONNECTING("CONNECTING")
     * DISCONNECTED("DISCONNECTED")
     * READY("READY")
     */
    fun getBleConnectStatus(): String

    fun clearCommands()

    /**
     * 控制蓝牙事件数据下发
     */
    fun setBleListener(prepare: Boolean, callback: IVAppCallback)
}
