/*
 * Sends an open command to the device, then resolves the suspended call with a bond result code
 * once a report frame matching the success flag arrives. enableWithTimeout builds the payload and
 * writes it. It registers a report listener and, based on the write response, either starts system
 * bonding or checks that the phone's existing bond is still present. A nonzero device result other
 * than 0x44 relaunches open with the unused part of the timeout and one fewer retry. createBond
 * falls back to discovery and pairs the device whose address equals pairDeviceMac.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import cn.valsaro.device.motor.beacon.isBonded
import cn.valsaro.device.motor.beacon.pair
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.tools.util.TAG
import cn.valsaro.tools.util.hexString
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Resolves with BOND_BT_SUCCESS, BOND_ERROR_BT_ERROR, BOND_ERROR_BT_UNPAIR_MANUAL, or the result
 * of a nested open retry.
 */
internal suspend fun HidBrManager.enableWithTimeout(
    phoneModel: Int,
    manufacturer: Int,
    index: Index,
    config: (() -> Unit)?,
    successFlag: Byte,
    startTime: Long,
    timeout: Long,
    retryCount: Int,
    context: CoroutineScope,
    applicationContext: Context
): Int = suspendCancellableCoroutine<Int> { con ->
    val data = byteArrayOf(0x01) +
            manufacturer.toByte() +
            getWriteMacParams() +
            phoneModel.toByte() +
            getOSType()
    // The payload is 0x01, the manufacturer's low byte, the MAC params, the phone model's low byte
    // and the OS type. toByte keeps only the low 8 bits, so 0x1A3 is sent as 0xA3.
    log("[z0209] enable: data=${data.hexString()}")

    val macStr = getWriteMacParams().hexString()
    // Bytes are signed, so a model of 0xFF prints as "-1" rather than "FF".
    val modelStr = phoneModel.toByte().toString(16).uppercase(Locale.ROOT)
    val manuStr = manufacturer.toByte().toString(16).uppercase(Locale.ROOT)
    val source = if (device is DynamicDevice) "yes" else "no"
    log("open: mac = $macStr, phoneModel=0x$modelStr, phoneManufacture=0x$manuStr (from config: $source)")

    // Send open command
    writeResponseCommon(index, data) { reportId ->
        log("open: response = $reportId")
        // The listener answers true only for a CMD_HID_BR frame whose index equals successFlag. It
        // answers false for every other frame. The returned function unregisters it.
        val removeReportCallback = addReportListener { _frame ->
            if (con.isActive) {
                log("open：onReport，" + _frame?.index.toString())
                
                if (_frame != null && _frame.cmd == CMD_HID_BR) {
                     if (_frame.index == successFlag) {
                        log("open：收到设备端开启完成事件, index = $index, frame = $_frame")
                        
                        // A result of 0 means success. 0x44 clears the stored phone MAC and fails.
                        // Any other value retries while time and retries remain.
                        val result = _frame.getShort()
                        if (result == 0.toShort()) {
                            queryAndSavePairInfo()
                            // targetDevice is set by the discovery callback in createBond when the
                            // scanned address matches.
                            if (targetDevice != null) hidDevice = targetDevice
                            statusChanged(true)
                            con.resume(BOND_BT_SUCCESS) // Success
                        } else {
                            log("open：配对失败$result，重试")
                            if (result == 0x44.toShort()) {
                                log("clearPhoneMac")
                                clearPhoneMac()
                                con.resume(BOND_ERROR_BT_ERROR)
                            } else {
                                // Retry with the remaining time
                                val elapsed = System.currentTimeMillis() - startTime
                                // For example, 4000 ms elapsed of a 10000 ms timeout leaves 6000
                                // ms for the nested open.
                                val remaining = timeout - elapsed
                                if (retryCount > 0 && remaining > 0) {
                                     context.launch {
                                         val subRes = open(applicationContext, remaining, retryCount - 1)
                                         // The continuation may have been cancelled while the
                                         // nested open ran, so it is resumed only if still active.
                                         if (con.isActive) con.resume(subRes)
                                     }
                                } else {
                                    con.resume(BOND_ERROR_BT_ERROR) // FAIL
                                }
                            }
                        }
                        true
                    } else false
                } else false
            } else {
                // Frames arriving after the continuation finished are logged and rejected.
                Log.e(context.TAG, "open: !con.isActive")
                false
            }
        }

        // With no pairDeviceMac this is null, and createBond then falls through to discovery.
        val remoteDevice: BluetoothDevice? =
            if (pairDeviceMac != null) BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pairDeviceMac) else null

        // A missing response or a nonzero status is treated as the device side not being paired.
        if (reportId == null || reportId.getShort() != 0.toShort()) {
            // Not paired or mismatch
            config?.invoke()
            log("open：没有配对，发起配对")
            log("open: device = $device")
            // The phone still holds a bond that the device lacks, so the user must remove it
            // manually. The listener is removed before resuming.
            if (remoteDevice != null && remoteDevice.isBonded()) {
                log("open：设备端未配对，手机端需要解除配对后重新配对")
                removeReportCallback()
                con.resume(BOND_ERROR_BT_UNPAIR_MANUAL) 
                return@writeResponseCommon
            }

            // This is null when createBond succeeded directly, because no discovery needs
            // stopping.
            var removeBondCallback = createBond(applicationContext, remoteDevice, con)
            con.invokeOnCancellation {
                log("open：取消")
                removeReportCallback()
                removeBondCallback?.invoke()
            }
        } else {
            // Already paired
            log("open：ECU端与该MAC地址已经配对，且user_index一致")
            // Skipped when remoteDevice is null, since there is no bond state to check.
            if (remoteDevice != null && !remoteDevice.isBonded()) {
                // Missing system pairing relationship
                log("手机检查配对关系实际已丢失")
                config?.invoke()
                clearPhoneMac()
                handleRemoteDeviceBondedMiss {
                    createBond(applicationContext, remoteDevice, con)
                }
            }
            con.invokeOnCancellation {
                removeReportCallback()
            }
        }
    }
}

private fun HidBrManager.createBond(
    applicationContext: Context,
    remoteDevice: BluetoothDevice?,
    con: CancellableContinuation<Int>
): (() -> Unit)? {
    // Any exception from createBond is counted as false, which sends control to discovery.
    val bonded = runCatching { remoteDevice?.createBond() ?: false }.getOrNull() ?: false
    log("open: createBond = $bonded")
    return if (!bonded) {
        startDiscovery(applicationContext) { foundDevice ->
            log("open: startDiscovery: foundDevice = ${foundDevice?.address} ${foundDevice?.name}")
            if (foundDevice?.address == pairDeviceMac) {
                targetDevice = foundDevice
                log("open: 扫描到目标设备")
                // Check if bonded then call pair
                if (foundDevice?.isBonded() == true) {
                    log("open：设备端未配对，手机端需要解除配对后重新配对")
                    if (con.isActive) con.resume(BOND_ERROR_BT_UNPAIR_MANUAL)
                } else {
                    log("open: 开始配对")
                    foundDevice?.pair()
                }
                // The callback returns true only for the device whose address matches
                // pairDeviceMac.
                true
            } else {
                false
            }
        }
    } else null
}
