/*
 * Sends setNaviStart with the cast type and suspends until the device answers; devices without
 * that command count as started.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun startNaviCommand(
    device: NbBluetoothDevice,
    type: ScreenCastType,
    cmdResponse: (() -> Unit)?
) =
    if ((device as DynamicDevice).hasCommand("setNaviStart")) {
        // type.value is sent as one byte, which keeps its low 8 bits; StartFrameCallback turns the
        // reply into the result.
        suspendCancellableCoroutine { con ->
            device.sendCommand(
                "setNaviStart", byteArrayOf(type.value.toByte()), true, StartFrameCallback(con, cmdResponse)
            )
        }
    } else {
        true // 设备不支持该命令，直接返回开启成功
    }
