/*
 * Sends firmware images to a board over a TCP socket using a four-step IAP exchange: begin (length
 * plus MD5), chunked transfer, CRC, then done. The sending thread writes each packet and blocks on
 * mLocker. Either the socket reader thread (on a device response) or the timeout HandlerThread
 * (with RESULT_TIMEOUT) wakes it through activeIAP, which leaves the outcome in mIAPResult.
 * Progress for the current image and for all images is posted to the listener on the main looper.
 * connectSocket must finish before startUpdate, and stop ends the reader, the waiter and the
 * timeout thread.
 */
package cn.valsaro.library.nbbluetooth.firmware

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.WifiEncryptionProtocol
import cn.valsaro.library.nbbluetooth.toBytes
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WifiFirmwareUpdater(val device: NbBluetoothDevice, val ip: String, val port: Int) :
    Handler.Callback {


    /**
     * Sum of every image size in the current run; it is the denominator for overall progress.
     */
    private var totalSize: Long = 0
    private var totalUpdatedSize: Long = 0
    private var mUpdateState: FirmwareUpdater.FirmwareUpdateState? = null

    private var socket: Socket? = null
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null
    private var protocol: BleProtocol? = null
    protected var mUpdatingFirmware: Firmware? = null
    private var running = false
    private var updateInfo: UpdateInfo? = null
    /**
     * Result of the last exchange: 0 on success, RESULT_TIMEOUT, or the unsigned index byte of a
     * device response. It is read by writeIAP after the wait returns.
     */
    private var mIAPResult = 0

    /**
     * Guards the write-then-wait sequence. wait() releases it, so activeIAP on another thread can
     * enter and notify.
     */
    private val mLocker = Object()
    private val mUIHandler: Handler = Handler(Looper.getMainLooper())
    private var mUpdateListener: FirmwareUpdater.OnUpdateListener? = null
    /**
     * True only while a sender is blocked in waitIAP, so a response with no waiter just records
     * mIAPResult.
     */
    private var mIsWaiting = false

    private var mSuccessData: ByteArray? = null
    private var mSuccessIndex = 0

    private var mTimeoutHandler: Handler? = null
    private var mHandlerThread: HandlerThread? = null

    /**
     * The timeout thread starts here and receives MSG_TIMEOUT in handleMessage.
     */
    init {
        mHandlerThread = HandlerThread("wifi_firmware")
        mHandlerThread!!.start()
        mTimeoutHandler = Handler(mHandlerThread!!.looper, this)
    }

    /**
     * Throws if the connection fails or times out. If it is skipped, the streams stay null: the
     * reader thread exits at once and writes send nothing, so every wait ends by timeout.
     */
    suspend fun connectSocket(timeout: Int) {
        withContext(Dispatchers.IO) {
            socket = Socket().apply { connect(InetSocketAddress(ip, this@WifiFirmwareUpdater.port), timeout) }
            outputStream = socket?.getOutputStream()
            inputStream = socket?.getInputStream()
            Log.d(TAG, "connectSocket: outputStream = $outputStream")
            Log.d(TAG, "connectSocket: inputStream = $inputStream")
        }
    }

    /**
     * Reader loop on its own thread. Errors in one read are swallowed and the loop continues while
     * running. End of stream breaks out, and use() closes the stream on exit.
     */
    private fun startListenInput() {
        thread {
            inputStream?.use {
                val buffer = ByteArray(1024)
                while (running) {
                    runCatching {
                        val size = it.read(buffer)
                        if (size < 0) break
                        if (size > 0) {
                            val data = buffer.copyOfRange(0, size)
                            Log.d(TAG, "receiveData: ${data.hexString()}")
                            val frames: List<NbFrame>? = protocol?.parserResponseData(data)
                            Log.d(TAG, "receiveData: frames = $frames")
                            // Only IAP response frames wake the sender; other frames are ignored.
                            frames?.forEach { frame: NbFrame ->
                                if (protocol?.isIAPResponseCMD(frame.cmd) == true) {
                                    onIAPResponse(frame)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The new protocol reads a 4-byte acknowledged index from the payload, the old one a 2-byte
     * value. The frame's index byte, taken unsigned, becomes the result code, so 0xFF gives 255.
     */
    private fun onIAPResponse(frame: NbFrame) {
        Log.d(TAG, "onIAPResponse: ")
        mSuccessData = frame.data
        mSuccessIndex = if (updateInfo?.newProtocol == true) {
            mSuccessData!!.getIntAt(0) // success index
        } else {
            mSuccessData!!.getShortAt(0).toInt()
        }
        activeIAP(frame.index.toUByte().toInt())
    }

    /**
     * A second call while running is ignored. The BLE protocol comes from the device; otherwise a
     * WifiEncryptionProtocol is used with the encrypt flag.
     */
    fun startUpdate(firmwares: List<Firmware>, encrypt: Boolean, useBleProtocol: Boolean) {
        if (running) return
        running = true
        protocol = if (useBleProtocol) {
            device.protocol!!
        } else {
            WifiEncryptionProtocol().also {
                it.setEncrypt(encrypt)
            }
        }
        Log.d(TAG, "startUpdate: protocol = $protocol")
        val result = runCatching {
            startListenInput()
            thread {
                // Brief pause after starting the reader before the first packet is sent.
                Thread.sleep(200)
                mUpdateState = FirmwareUpdater.FirmwareUpdateState()
                totalSize = 0
                firmwares.forEach {
                    totalSize += it.size
                }
                // Images are sent in reverse list order, and the first failure skips all remaining
                // images. The outcome is then reported once, as OK or ERROR_OTHER.
                var result = FirmwareUpdater.IAPResponseCode.OK
                for (firmware in firmwares.reversed()) {
                    if (!update(firmware)) {
                        result = FirmwareUpdater.IAPResponseCode.ERROR_OTHER
                        break
                    }
                }
                // Reported once after the loop, using the progress values last applied to the
                // state.
                updateState(FirmwareUpdater.OnUpdateListener.STATE_COMPLETED, mUpdateState!!.currentProgress, mUpdateState!!.totalProgress, result)
                running = false
            }
        }
        // Only failures while starting the threads are caught here; exceptions thrown inside them
        // do not reach this check.
        if (result.isFailure) socket?.close()
    }

    /**
     * Returns false when data or the MD5 is missing, or when begin, transfer or CRC fails. The
     * begin payload is the encoded length immediately followed by the MD5 digest.
     */
    private fun update(firmware: Firmware): Boolean {
        val sourceData = firmware.data ?: return false
        val fileSize: Int = sourceData.size
        val size = fileSize.toBytes()
        val md5Bytes = sourceData.md5() ?: return false
        mUpdatingFirmware = firmware
        updateInfo = UpdateInfo()
        val beginData = ByteArray(size.size + md5Bytes.size)
        System.arraycopy(size, 0, beginData, 0, size.size)
        System.arraycopy(md5Bytes, 0, beginData, size.size, md5Bytes.size)
        onProgressChanged(FirmwareUpdater.State.STATE_SEND_LENGTH, 0, fileSize)

        // 1. iap begin
        Log.d(TAG, "update: 1. CMD_IAP_BEGIN")
        // 3000 ms per attempt, resent up to 2 more times, but only after a timeout.
        val beginResult =
            writeIAP(firmware.boardId, CMD_IAP_BEGIN, 0, beginData, 3000, 2)
        if (beginResult != 0) return false
        // Lets updateInfo take settings from the begin response, which transMode3 then reads
        // (newProtocol, resume index, response spacing).
        updateInfo?.applyNewProtocolData(mSuccessData)

        // 2. trans
        Log.d(TAG, "update: 2. trans")
        val transResult = transMode3(firmware, fileSize, 0)
        if (transResult != 0) return false
        val crcData = firmware.crc.toBytes()
        // Falls back to 2000 ms when the firmware gives no positive CRC timeout.
        val timeOut = if (firmware.crcTimeout > 0) firmware.crcTimeout else 2000

        // 3. crc
        Log.d(TAG, "update: 3 crc")
        onProgressChanged(FirmwareUpdater.State.STATE_COMPLETED, fileSize, fileSize)
        val crcResult = writeIAP(firmware.boardId, CMD_IAP_CRC, 0, crcData, timeOut)
        val doneData = ByteArray(1)
        doneData[0] = 0
        // Done is sent whatever the CRC result was, and its own result is ignored; only the CRC
        // result decides success.
        writeIAP(firmware.boardId, CMD_IAP_DONE, 0, doneData, timeOut)
        return crcResult == 0
    }

    private fun writeIAP(
        boardName: String?,
        cmd: Byte,
        index: Byte,
        data: ByteArray,
        timeout: Int,
        retry: Int = 0
    ): Int {
        // A null board name gives -1; a name with no matching board gives -9 from the overload
        // below.
        return if (boardName == null) -1 else writeIAP(
            device.getBoard(boardName),
            cmd,
            index,
            data,
            timeout,
            retry
        )
    }

    private fun writeIAP(
        board: IBoard?,
        cmd: Byte,
        index: Byte,
        data: ByteArray,
        timeout: Int,
        retry: Int = 0
    ): Int {
        // -9 also covers a packet that could not be built (no command or no protocol).
        if (board == null) return -9
        val sendData = createPack(board, cmd, index, data) ?: return -9
        // Write errors are swallowed, so a failed write is seen only as a later timeout.
        synchronized(mLocker) {
            runCatching {
                outputStream?.apply {
                    write(sendData)
                    flush()
                }
            }
            // With timeout 0 there is no wait, and the returned value is whatever mIAPResult
            // already holds.
            if (timeout > 0) {
                waitIAP(timeout)
            }
        }
        // Retries only on timeout. The recursive call leaves its outcome in mIAPResult, which is
        // returned below, so retry 2 means up to three sends.
        if (mIAPResult == RESULT_TIMEOUT && retry > 0) {
            writeIAP(board, cmd, index, data, timeout, retry - 1)
        }
        return mIAPResult
    }

    /**
     * Returns without waiting once running is false, which lets a stopped update fall straight
     * through.
     */
    private fun waitIAP(timeout: Int) {
        synchronized(mLocker) {
            if (!running) return
            mIsWaiting = true
            // The timeout message is queued before wait(); when it fires,
            // activeIAP(RESULT_TIMEOUT) wakes this wait.
            waitTimeout(timeout)
            mLocker.wait()
            mIsWaiting = false
        }
    }

    private fun waitTimeout(timeout: Int) {
        // Removes any earlier pending timeout, so at most one is queued.
        cancelWaitTimeout()
        if (timeout > 0) {
            mTimeoutHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout.toLong())
        }
    }

    private fun createPack(board: IBoard, cmd: Byte, index: Byte, data: ByteArray): ByteArray? {
        val command = Command.obtainCustomWriteCommand(board, index, cmd, data, false)
        return if (command == null) null else protocol?.createRequestData(command)
    }

    /**
     * Closing the socket ends the reader's blocking read. Setting RESULT_TIMEOUT and notifying
     * releases a blocked sender, which then sees running false. After quitSafely, timeouts can no
     * longer be scheduled, so this instance is not reused. Clearing the listener also silences
     * callbacks still queued on the main looper, since they read mUpdateListener when they run.
     */
    fun stop() {
        cancelWaitTimeout()
        socket?.close()
        mUpdateListener = null
        synchronized(mLocker) {
            running = false
            mIAPResult = RESULT_TIMEOUT
            mLocker.notify()
        }
        mHandlerThread?.quitSafely()
    }

    /**
     * wifi断开
     */
    fun onWifiDisconnect() {
        // Both this update and stop are posted to the main looper in order, so the listener
        // receives the disconnect result before stop clears it.
        updateState(FirmwareUpdater.OnUpdateListener.STATE_COMPLETED, 0, 0, RESULT_WIFI_DISCONNECT)
        mUIHandler.post { stop() }
    }

    /**
     * Runs on the timeout HandlerThread.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_TIMEOUT) {
            FirmwareUpdater.saveLog("ERROR_TIMEOUT")
            activeIAP(RESULT_TIMEOUT)
        }
        return true
    }

    /**
     * mIAPResult is set before locking. The sender is notified only if one is waiting, and its
     * pending timeout is cancelled so it cannot fire into the next exchange.
     */
    private fun activeIAP(result: Int) {
        mIAPResult = result
        synchronized(mLocker) {
            if (mIsWaiting) {
                cancelWaitTimeout()
                mLocker.notify()
            }
        }
    }

    private fun cancelWaitTimeout() {
        mTimeoutHandler!!.removeCallbacksAndMessages(null)
    }

    /**
     * Chunk count is the ceiling of dataLength / iapLength: 1000 bytes with 256-byte packs gives 4
     * chunks, the last one 232 bytes. Under the new protocol a nonzero acknowledged index resumes
     * from the following chunk.
     */
    private fun transMode3(
        firmware: Firmware,
        dataLength: Int,
        waitTime: Int
    ): Int {
        val board = device.getBoard(firmware.boardId) ?: return -1
        mSuccessIndex = updateInfo!!.mSuccessIndex
        val packSize = firmware.iapLength
        var index = 0
        if (updateInfo!!.newProtocol && mSuccessIndex != 0) {
            index = mSuccessIndex + 1
            val indexSrt = String.format("0x%X", index)
            FirmwareUpdater.saveLog("IAPUpdate: 断点重传，index = $indexSrt")
        }
        var packIndex = dataLength / packSize
        if (dataLength % packSize != 0) packIndex++
        val inputStream = firmware.data
        var errorCount = 0
        while (index < packIndex) {
            val offset = index * packSize
            var realPackSize = dataLength - offset
            if (realPackSize > packSize) {
                realPackSize = packSize
            }
            val data = ByteArray(realPackSize)
            System.arraycopy(inputStream, offset, data, 0, data.size)
            // Default 3000 ms per chunk. The first-chunk override needs waitTime above 3000, which
            // update's call with 0 does not meet.
            var timeout = 3000
            if (index == 0 && waitTime > timeout) {
                timeout = waitTime
            }
            // The final chunk always waits for a response. Chunks needing none are sent with
            // timeout 0, so there is no wait.
            val needResponse = updateInfo!!.isNeedResponse(index) || index == packIndex - 1
            if (!needResponse) {
                timeout = 0
            } else if (firmware.bigPackageTimeout > 0 && waitTime < firmware.bigPackageTimeout) {
                timeout = firmware.bigPackageTimeout
            }
            val result = writeIAP(
                board,
                CMD_IAP_TRANS,
                (if (!updateInfo!!.newProtocol) index else if (updateInfo!!.responsePackCount > 0) index % updateInfo!!.responsePackCount else 0).toUByte()
                    .toByte(),
                data,
                timeout,
                4
            )
            if (updateInfo!!.newProtocol) {
                if (needResponse && result == 0) {
                    errorCount = 0
                }
                // On an index mismatch the transfer rewinds to the chunk after the one the device
                // last acknowledged. This is allowed up to 3 times in a row; the count resets on
                // any acknowledged chunk, and a fourth mismatch falls through to the error return.
                if (result == RESULT_INDEX_ERROR) {
                    errorCount++
                    if (errorCount <= 3) {
                        index = mSuccessIndex + 1
                        mIAPResult = 0
                        val indexStr = String.format("0x%X", index)
                        FirmwareUpdater.saveLog("IAPUpdate: 重试，index = $indexStr")
                        continue
                    }
                }
            }
            if (result != 0) {
                FirmwareUpdater.saveLog("IAPUpdate: 升级错误, result = $result")
                return result
            }
            index++
            if (updateInfo!!.newProtocol) {
                // New-protocol progress follows the acknowledged index and is capped below
                // dataLength, so 100% comes only from the completion step. The old protocol uses
                // the offset of the chunk just sent.
                var progress = mSuccessIndex * packSize
                if (progress >= dataLength) progress = dataLength - 1
                onProgressChanged(FirmwareUpdater.State.STATE_SEND_BIN, progress, dataLength)
            } else {
                onProgressChanged(FirmwareUpdater.State.STATE_SEND_BIN, offset, dataLength)
            }
        }
        // The returned value comes from the last chunk's exchange.
        updateInfo!!.reset()
        return mIAPResult
    }

    fun setUpdateListener(updateListener: FirmwareUpdater.OnUpdateListener) {
        mUpdateListener = updateListener
    }

    protected fun onProgressChanged(
        state: Int,
        current: Int,
        total: Int
    ) {
        // Per-image percentage: length is 1, the binary maps to 1..99, and completion is 100. With
        // current 500 of total 1000, that gives 1 + 49 = 50.
        val progress = when (state) {
            FirmwareUpdater.State.STATE_STATED -> 0
            FirmwareUpdater.State.STATE_SEND_LENGTH -> 1
            FirmwareUpdater.State.STATE_SEND_BIN -> 1 + (current * 98f / total).toInt()
            FirmwareUpdater.State.STATE_SEND_CRC -> 99
            FirmwareUpdater.State.STATE_COMPLETED, FirmwareUpdater.State.STATE_SKIP -> 100
            else -> 0
        }
        // On completion the image size is added to the running total. For two images of 1000 and
        // 3000 with the second at 1500, overall is (1000 + 1499) * 100 / 4000 = 62.
        val updatedSize: Long = if (progress == 100) {
            mUpdateState!!.appendSize(total.toLong())
            totalUpdatedSize = mUpdateState!!.updatedSize
            totalUpdatedSize
        } else if (state == FirmwareUpdater.State.STATE_SEND_BIN) {
            (mUpdateState!!.updatedSize + current - 1L).coerceAtLeast(0L)
        } else {
            current + mUpdateState!!.updatedSize
        }
        val allProgress = (updatedSize * 100f / totalSize).toInt()
        updateState(FirmwareUpdater.OnUpdateListener.STATE_UPDATING, progress, allProgress, 0)
    }

    /**
     * Updating states equal to the last applied pair are dropped. The fields are written inside
     * the posted runnable, so the comparison sees applied values, not queued ones. The listener
     * gets the same state object on every call.
     */
    protected fun updateState(state: Int, currentProgress: Int, totalProgress: Int, result: Int) {
        val firmwareInfo = mUpdatingFirmware
        if (state == FirmwareUpdater.OnUpdateListener.STATE_UPDATING) {
            if (mUpdateState != null && mUpdateState!!.currentProgress == currentProgress
                && mUpdateState!!.totalProgress == totalProgress
            ) {
                return
            }
        }
        mUIHandler.post {
            mUpdateState?.apply {
                this.state = state
                this.currentFirmware = firmwareInfo
                this.currentProgress = currentProgress
                this.totalProgress = totalProgress
                this.result = result
            }
            mUpdateListener?.onUpdate(mUpdateState)
        }
    }

    companion object {
        private const val TAG = "WifiFirmwareUpdater"
        private const val MSG_TIMEOUT = 100
        /**
         * Local result codes are negative, so they never collide with device codes taken from an
         * unsigned byte (0..255).
         */
        private const val RESULT_TIMEOUT = -1000
        private const val RESULT_WIFI_DISCONNECT = -2000
        private const val RESULT_INDEX_ERROR = 5
        private const val CMD_IAP_BEGIN: Byte = 7
        private const val CMD_IAP_TRANS: Byte = 8
        private const val CMD_IAP_CRC: Byte = 9
        private const val CMD_IAP_DONE: Byte = 10
    }

}
