/*
 * Reads a local file, optionally prefixes a WAV header, and wraps the bytes as a single Firmware
 * in a FirmwareBundle for a caller-supplied FirmwareUpdater. The updater's state callbacks are
 * translated into UploadFile2VehicleListener calls. Work runs on Dispatchers.IO in a coroutine
 * launched from the helper's scope. The updater is cancelled, given the bundle, then given the
 * listener, and only then started. The short overload fills in zero ids and the default transfer
 * settings.
 */
package cn.valsaro.library.bluetooth.dynamic.filetransfer

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.firmware.FirmwareBundle
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.toByteArray
import cn.valsaro.library.nbbluetooth.toBytes
import cn.valsaro.tools.util.getPreWavFileHeaderByteArray

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileTransferHelper private constructor(private val scope: CoroutineScope) {
    /**
     * onProgress receives a fraction from 0 to 1 and a byte count; onComplete receives the
     * updater's result, or -1 when preparation throws.
     */
    interface UploadFile2VehicleListener {
        fun onStart()
        fun onProgress(process: Float, updatedSize: Int)
        fun onComplete(state: Int)
    }

    companion object {
        const val INS_TYPE_5 = 2
        const val INS_TYPE_2_4 = 3
        const val INS_TYPE_7 = 5
        const val INS_TYPE_4_3 = 6
        const val INS_TYPE_FP = 7

        const val IAP_LENGTH = 128
        const val IAP_LENGTH_7 = 32768
        const val IAP_LENGTH_4_3 = 8192

        /**
         * Created once, on first read of instance, with a Default-dispatcher scope shared by every
         * caller of instance.
         */
        private val innerInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FileTransferHelper(CoroutineScope(Dispatchers.Default))
        }

        val instance: FileTransferHelper
            get() = innerInstance

        /**
         * Builds a new, uncached helper on each call, so its jobs belong to the caller's scope.
         */
        fun getInstance(customScope: CoroutineScope): FileTransferHelper {
            return FileTransferHelper(customScope)
        }
    }

    fun sendFile2Vehicle(
        connectedDevice: NbBluetoothDevice?,
        path: String,
        module: String,
        index: Int,
        fileId: Int,
        fileVersion: Int,
        addHeader: Boolean,
        firmwareUpdater: FirmwareUpdater,
        listener: UploadFile2VehicleListener?,
        transferChannel: Int = 1,
        _transferProtocol: Int = 1,
        instrumentType: Int = INS_TYPE_5,
        customLength: Int = -1
    ) {
        // An empty path or a missing file returns silently, with no listener callback at all.
        if (path.isEmpty()) return
        val file = File(path)
        if (!file.exists()) {
            return
        }
        scope.launch(Dispatchers.IO) {
            try {
                // A null device also ends the job without any callback.
                connectedDevice ?: return@launch
                val updater = firmwareUpdater
                // Cancels any running update before the bundle and listener are replaced.
                updater.cancelUpdate()
                // With addHeader, a header for the file's byte count at 8000 Hz, 1 channel and 16
                // bits is placed before the file bytes; otherwise the bytes are sent unchanged.
                val bytes: ByteArray =
                    file.readBytes().let { byteArray ->
                        return@let if (addHeader) {
                            // 以8k/16位/单声道为默认量化值
                            val header = getPreWavFileHeaderByteArray(
                                byteArray.size.toLong(),
                                8000,
                                1,
                                16
                            )
                            val byteArray2 = ByteArray(header.size + byteArray.size)
                            System.arraycopy(header, 0, byteArray2, 0, header.size)
                            System.arraycopy(byteArray, 0, byteArray2, header.size, byteArray.size)
                            byteArray2
                        } else {
                            byteArray
                        }
                    }
                // A positive customLength always wins. Otherwise protocol 2 uses 8192 for
                // INS_TYPE_4_3 and 32768 for other types, and any other protocol uses 128. For
                // example, customLength 4096 gives 4096, and protocol 1 with customLength -1 gives
                // 128.
                var length =
                    if (customLength > 0) customLength else if (_transferProtocol == 2) {
                        if (instrumentType == INS_TYPE_4_3) {
                            IAP_LENGTH_4_3
                        } else IAP_LENGTH_7
                    } else IAP_LENGTH
                val firmware = Firmware(
                    module,
                    "",
                    0,
                    "",
                    0,
                    "",
                    index,
                    bytes
                ).apply {
                    iapLength = length
                    channel = transferChannel
                    this.transferProtocol = _transferProtocol
                    isNeedReset = true
                    this.resId = fileId
                    this.resVersion = fileVersion
                    // 通道2时，开始超时时间拉长
                    if (transferChannel == 2) {
                        // Only channel 2 sets beginTimeout, to 10000 ms; other channels keep the
                        // Firmware default.
                        beginTimeout = 1000L * 10
                    }
                }
                updater.setFirmwareBundle(FirmwareBundle(
                    arrayListOf(firmware)
                ))
                updater.setUpdateListener { updateState ->
                    when (updateState.state) {
                        FirmwareUpdater.OnUpdateListener.STATE_START -> listener?.onStart()
                        FirmwareUpdater.OnUpdateListener.STATE_UPDATING -> {
                            // When totalProgress reaches 100, the fraction is 1 and the size is
                            // the full byte count. Otherwise the fraction comes from
                            // currentProgress, while the size comes from totalProgress: 2000 bytes
                            // at totalProgress 40 gives 40 * 2000 / 100 = 800.
                            val process =
                                if (updateState.totalProgress == 100) {
                                    1F
                                } else updateState.currentProgress / 100F
                            val updatedSize =
                                if (updateState.totalProgress == 100) {
                                    bytes.size
                                } else updateState.totalProgress * bytes.size / 100
                            listener?.onProgress(process = process, updatedSize = updatedSize)
                        }

                        FirmwareUpdater.OnUpdateListener.STATE_COMPLETED -> listener?.onComplete(updateState.result)
                    }
                }
                updater.startUpdate()
            } catch (e: Exception) {
                // Any exception from reading or setup reports -1 through onComplete on the main
                // dispatcher.
                withContext(Dispatchers.Main) {
                    listener?.onComplete(-1)
                }
            }
        }
    }

    fun sendFile2Vehicle(
        connectedDevice: NbBluetoothDevice,
        path: String,
        module: String,
        index: Int,
        addHeader: Boolean,
        firmwareUpdater: FirmwareUpdater,
        listener: UploadFile2VehicleListener?
    ) {
        // Passes 0 for fileId and fileVersion and keeps the defaults: channel 1, protocol 1 and
        // INS_TYPE_5, so the length is 128.
        sendFile2Vehicle(
            connectedDevice,
            path,
            module,
            index,
            0,
            0,
            addHeader,
            firmwareUpdater = firmwareUpdater,
            listener = listener
        )
    }

    /**
     * Concatenates the id's bytes with the version narrowed to Short, so only the version's low 16
     * bits survive.
     */
    fun encodeBytes(resId: Int, resVersion: Int): ByteArray {
        return resId.toBytes() + resVersion.toShort().toByteArray()
    }

}
