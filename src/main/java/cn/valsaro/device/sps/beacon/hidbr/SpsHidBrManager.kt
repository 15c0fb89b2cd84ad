/*
 * Extends HidBrManager with device-specific RSSI threshold commands and pairing MAC handling.
 * Levels 1 to 5 are converted to a raw threshold for an RSSI_SET write. A successful write then
 * triggers an RSSI_GET read, which converts the threshold back and caches the level in mRssiLevel.
 * handleGetInfoData records the pairing flag and phone MAC from an info frame. getWriteMacParams
 * later uses them to choose the six bytes to send, so that frame must be handled first for them to
 * have any effect.
 */
package cn.valsaro.device.sps.beacon.hidbr

import android.util.Log
import cn.valsaro.device.motor.beacon.hidbr.HidBrIndex
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.StringUtils
import cn.valsaro.tools.util.hexString
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

private const val TAG = "SpsHidBrManager"

class SpsHidBrManager(device: NbBluetoothDevice, userIndex: Int) : HidBrManager(device, userIndex) {
    /**
     * Maps levels 1 to 5 to 26, 46, 66, 86 and 106 in steps of 20; for example, level 3 gives 26 +
     * 2 * 20 = 66. Any other level gives null.
     */
    private fun levelToAbsThreshold(level: Int): Int? {
        return when (level) {
            in 1..5 -> 26 + (level - 1) * 20
            else -> null
        }
    }

    /**
     * Inverse of levelToAbsThreshold, using bands around each threshold so that 66 maps back to 3.
     * Values below 0 clamp to 1 and values above 96 clamp to 5.
     */
    fun absThresholdToLevel(absThreshold: Int): Int? {
        return when {
            absThreshold < 0 -> 1
            absThreshold in 0..36 -> 1
            absThreshold in 37..56 -> 2
            absThreshold in 57..76 -> 3
            absThreshold in 77..96 -> 4
            absThreshold > 96 -> 5
            else -> null
        }
    }

    override fun setRssiLevel(level: Int) {
        log("setRssiLevel: level = $level")
        val absThreshold: Int? = levelToAbsThreshold(level)
        if (absThreshold != null) {
            val progress = absThreshold and 0xFF
            // The second threshold byte is the threshold plus 20; level 5 sends 106 and 126, both
            // below 0x80.
            val dropMin = (absThreshold + 20) and 0xFF
            writeResponseCommon(HidBrIndex.RSSI_SET,
                null,
                byteArrayOf(0x01, progress.toByte(), dropMin.toByte())
            ) { response ->
                log("setRssiLevel: response = $response")
                // Read the threshold back so the cached level follows the device
                if (response != null) {
                    // Runs on a new thread because this callback is not a coroutine; runBlocking
                    // waits there for the read-back.
                    thread { runBlocking { getRssiLevel() } }
                }
            }
        } else {
            log("setRssiLevel: invalid level = $level")
        }
    }

    override suspend fun getRssiLevel(): Int? {
        log("getRssiLevel: ")
        return withContext (Dispatchers.Default) {
            suspendCancellableCoroutine { cancellableContinuation ->
                writeResponseCommon(HidBrIndex.RSSI_GET,
                    byteArrayOf(0x01),
                    null
                ) { response ->
                    log("getRssiLevel: response = $response")
                    // Stays -1 when the response or its data is null, and mRssiLevel is then left
                    // unchanged.
                    var result: Int? = -1
                    response?.data?.let {
                        // Reads the first byte as unsigned 0..255 before mapping it to a level.
                        val absThreshold = it[0].toUByte().toInt()
                        result = absThresholdToLevel(absThreshold) ?: -1
                        mRssiLevel = result!!
                    }
                    // Skips resuming a continuation that was cancelled while the command was
                    // pending.
                    if (cancellableContinuation.isActive) {
                        cancellableContinuation.resume(result)
                    }
                }
            }
        }

    }

    /**
     * Passes 2000 as the adapter's timeout argument and forwards the frame, which may be null, to
     * the caller's callback.
     */
    override fun writeResponse(index: Index, data: ByteArray, callback: ((NbFrame?) -> Unit)?) {
        adapter.sendCommand(index,
            data,
            2000
        ) { response: NbFrame? ->
            callback?.invoke(response)
        }
    }

    private var currentPhoneHasPaired = false
    private var blePhoneMac: String? = null

    override fun handleGetInfoData(data: ByteArray) {
        // Exceptions are swallowed, for example when data is shorter than 8 bytes. The pairing
        // flag may then be updated while blePhoneMac keeps its old value.
        runCatching {
            val data0 = data[0]
            // Bit 4 of the first byte: current phone is paired
            currentPhoneHasPaired = (data0.toInt() and 0x10) != 0
            // Bytes 2 to 7, six bytes in all, become the phone MAC hex string.
            blePhoneMac = (data.copyOfRange(2, 8)).hexString()
            Log.d(TAG,
                "handleGetInfoData data0: $data0, currentPhoneHasPaired: $currentPhoneHasPaired, blePhoneMac: $blePhoneMac"
            )
        }
    }

    override fun getWriteMacParams(): ByteArray {
        val savedMac = getSavedMac()
        // A saved MAC is sent only when it equals the MAC the device last reported. Otherwise, or
        // when hex conversion returns null, six zero bytes are sent.
        return if (!savedMac.isNullOrEmpty()) {
            if (savedMac == blePhoneMac) {
                StringUtils.hexToByteArray(savedMac) ?: ByteArray(6)
            } else {
                ByteArray(6)
            }
        } else if (currentPhoneHasPaired) {
            StringUtils.hexToByteArray(blePhoneMac) ?: ByteArray(6)
        } else {
            ByteArray(6)
        }
    }

    override fun handleRemoteDeviceBondedMiss(createBond: () -> Unit) {
        // Starts bonding directly whenever the bond is reported missing.
        createBond.invoke()
    }
}
