/*
 * Sends a command to the device, which must be a DynamicDevice or the cast fails, and suspends
 * until the callback delivers an NbFrame.
 */
package cn.valsaro.mapcapture

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlin.coroutines.resume

/**
 * 动态化蓝牙命令读取帧信息
 *
 * @param command 串口回话命令
 * @return 回调参数
 */
suspend fun NBWifiClient.read(command: String): NbFrame? {
    return suspendCoroutineWithTimeout<NbFrame?> {
        (this.device as DynamicDevice).sendCommand(command, timeoutRetryTime = 5) { result ->
            log("read: result = $result, isActive = ${it.isActive}")
            // isActive turns false once resumed or cancelled, so later callbacks are ignored.
            if (it.isActive) {
                it.resume(result)
            }
        }
    }
}
