/*
 * Wraps a frame predicate as a report listener. Each reported frame is passed to the predicate,
 * and a true result removes this listener from the reporting device.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

class HidBrManagerReportListener(private val callback: (NbFrame?) -> Boolean) : NbBluetoothDevice.ReportListener {
    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        if (callback(frame)) {
            device?.removeReportListener(this)  // 回调返回 true 时移除监听器
        }
    }
}
