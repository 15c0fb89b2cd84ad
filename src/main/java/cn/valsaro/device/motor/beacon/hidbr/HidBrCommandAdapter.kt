package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.NbFrame

interface HidBrCommandAdapter {
    fun getDevice(): NbBluetoothDevice
    /**
     * Both timeoutMillis and callback default to null; replies arrive as NbFrame (null on timeout).
     */
    fun sendCommand(index: Index, data: ByteArray, timeoutMillis: Int? = null, callback: ((NbFrame?) -> Unit)? = null)
}
