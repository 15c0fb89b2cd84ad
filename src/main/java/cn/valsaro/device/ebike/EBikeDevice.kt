/*
 * Represents an e-bike that reuses the motor device's protocol. Both sendCommand overrides swap in
 * identifierData for commands whose config asks for it, then hand off to the parent. onResponse
 * caches the engine-enable flag from replies to CONFIG_COMMAND_QUK_BOOL before passing each frame
 * on. startEngineEnable sends that command and reads the cached flag once the reply callback
 * fires.
 */
package cn.valsaro.device.ebike

import android.content.Context

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.blelibrary.BleDevice

import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class EBikeDevice(
    device: BluetoothDeviceWrapper,
    config: DynamicDeviceConfig,
    bleSdkDevice: BleDevice? = null
) : MotorDevice(device, config, bleSdkDevice) {
    init {
        //加速度变更指令的重试次数
        accRetryCount = 10
    }

    override fun sendCommand(
        commandName: String,
        arr: ByteArray?,
        addToFirst: Boolean,
        callback: ((NbFrame?) -> Unit)?
    ) {
        var buff: ByteArray? = arr
        // When the config's data key is $ident, identifierData replaces arr. If identifierData is
        // null, arr is sent unchanged. The backslash keeps $ident a literal rather than a string
        // template.
        val commandConfig = getCommandConfig(commandName)
        if (commandConfig?.dataValueKey == "\$ident") {
            buff = (identifierData ?: buff)
        }
        super.sendCommand(commandName, buff, addToFirst, callback)
    }

    override fun sendCommand(
        commandName: String,
        arr: ByteArray?,
        addToFirst: Boolean,
        timeoutRetryTime: Int?,
        callback: ((NbFrame?) -> Unit)?
    ) {
        var buff: ByteArray? = arr
        val commandConfig = getCommandConfig(commandName)
        // Same substitution as the four-argument overload, with timeoutRetryTime passed through
        // untouched.
        if (commandConfig?.dataValueKey == "\$ident") {
            buff = (identifierData ?: buff)
        }
        super.sendCommand(commandName, buff, addToFirst, timeoutRetryTime, callback)
    }

    override fun onResponse(frame: NbFrame) {
        when (frame.command?.tag) {
            EbikeConst.CONFIG_COMMAND_QUK_BOOL -> {
                // Cached here so startEngineEnable can read it; the frame still reaches the parent
                // afterwards.
                engineEnable = MotorBoolMark.LOCK.bool(frame.getShort())
            }
        }
        super.onResponse(frame)
    }

    override suspend fun startEngineEnable(timeout: Long): Boolean {
        // Yields false when no reply arrives within timeout milliseconds.
        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Boolean> { con ->
                sendCommand(EbikeConst.CONFIG_COMMAND_QUK_BOOL) {
                    // After a timeout cancels the wait, this skips both the pause and the resume.
                    if (!con.isActive) {
                        return@sendCommand
                    }
                    Thread.sleep(500)
                    con.resume(engineEnable)
                }
            }
        } ?: false
    }

    /**
     * True means identifierData existed and the command was sent, not that the device answered.
     */
    fun sendSyncBindCommand(commandName: String): Boolean {
        val data = identifierData
        return if (data != null) {
            sendCommand(commandName, data)
            true
        } else {
            false
        }
    }

    companion object {
        suspend fun changeEngine(
            context: Context,
            device: DeviceBean,
            lock: Boolean,
            callback: ((Int) -> Unit)? = null
        ) = MotorDevice.changeEngine(context, device, lock, null, callback)
    }
}
