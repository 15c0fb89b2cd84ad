/*
 * Pushes a firmware image to a device board and reports progress plus a final result code, with
 * IAPUpdate choosing one of three paths: a WiFi data sender when the firmware channel is 2, the
 * native RustBridge IAP when both SDK flags are on, or command frames written through the device
 * otherwise. The WiFi and plain paths share one sequence: send a file-info frame, let analyzeData
 * store the device's reply in the pack size, wait time, breakpoint and protocol fields, stream the
 * data through transferFile when the protocol is 0 or 1, then send the CRC. Each write blocks in
 * waitIAP and returns whatever mIAPResult holds afterwards. mStep records the stage (1 file info,
 * 2 data, 3 CRC) so generateErrorCode can map a failure into the 6000 range. Subclasses supply the
 * file-info payload and the pause between unacknowledged chunks.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import android.util.Log

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.getInt
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.library.nbbluetooth.toBytes

import com.valsaro.blelibrary.IapCallback
import com.valsaro.blelibrary.IapOption
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog

import java.net.SocketException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base for file-style firmware updaters; subclasses only decide how the file-info frame is built
 * and how long to pause between chunks.
 */
abstract class BaseFileUpdater(device: DynamicDevice, strategy: FwUpdateStrategyConfig)
    : DynamicFirmwareUpdater(device, strategy) {

    companion object{
        /**
         * Returned by IAPUpdate when there is no firmware to send, so a null firmware counts as
         * success.
         */
        protected const val IAP_AUDIO_OK = 0
        protected const val IAP_EXCEPTION_ERROR = -2
        /**
         * Result for a SocketException from the WiFi path; generateErrorCode later turns it into a
         * 6000-range code.
         */
        protected const val WIFI_CONNECT_FAILURE = -30
        /**
         * Results at or above this value pass through generateErrorCode unchanged; smaller ones
         * are offset from it.
         */
        protected const val BASE_ERROR_CODE = 6000

        protected const val TAG = "BaseFileUpdater"

        protected const val TIME_OUT = 10000
        protected const val DEFAULT_SIZE = 8
        /**
         * Sentinel meaning "no resume point", used for both the device breakpoint and the retry
         * anchor.
         */
        protected const val NO_BREAKPOINT = -1
        protected const val ERROR_FAILURE = 1
        protected const val ERROR_INDEX = 2
        protected const val ERROR_SAVE_FAILURE = 3
        /**
         * When the first short of a file-info reply equals this value, analyzeData reads the short
         * reply layout instead of the full one.
         */
        protected const val DEFAULT_PACK_WAIT_RESPONSE = 64
        
        // 新的错误码定义
        protected const val TIMEOUT_ERROR_CODE_1 = 6000
        /**
         * Timeout codes for the file-info, data and CRC stages; generateErrorCode picks one by
         * mStep when the result is -1000, and Rust codes 100, 102 and 105 map onto them.
         */
        protected const val TIMEOUT_ERROR_CODE_2 = 6002
        protected const val TIMEOUT_ERROR_CODE_3 = 6005
    }
    
    // 防止IAP被重复启动
    private val iapRunning = AtomicBoolean(false)

    /**
     * Protocol the device reported in its file-info reply: 0 or 1 makes the update paths stream
     * data through transferFile, 1 also resumes from mBreakpoint, and any other value skips
     * straight to the CRC stage.
     */
    private var mFileTransferProtocol = 0
    /**
     * Current stage, 0 before anything is sent; read by generateErrorCode and set from SDK
     * progress in the RustBridge path.
     */
    internal var mStep = 0
    /**
     * Wait value from the device reply, converted by the subclass's getWaitTimePerPack into a
     * sleep between unacknowledged chunks.
     */
    private var mWaitTime = 0

    /**
     * Number of chunks in one acknowledged package; only the last chunk of each package waits for
     * a response.
     */
    private var mSizePerPack = DEFAULT_SIZE
    /**
     * Index of the last chunk the device already holds, used only when mFileTransferProtocol is 1.
     */
    private var mBreakpoint = NO_BREAKPOINT
    //receive package success index,
    private var mLastSuccessIndex = NO_BREAKPOINT


    /**
     * Default per-response wait in milliseconds, used for the CRC write and for data
     * acknowledgements.
     */
    override fun getTimeout(): Int {
        return TIME_OUT
    }

    /**
     * Dispatches on channel and SDK flags; a SocketException from any path becomes
     * WIFI_CONNECT_FAILURE and any other exception IAP_EXCEPTION_ERROR, so callers get a code and
     * never an exception.
     */
    override fun IAPUpdate(firmware: Firmware?, reboot: Boolean,waitTime :Int): Int {
        var result = 0

        if (firmware == null) {
            return IAP_AUDIO_OK
        }
        try {
            if (firmware.channel == 2) {
                return updateViaWifi(firmware,waitTime)
            } else {
                // 使用BleSdk进行IAP升级
                if (BleSdkConfig.useBleSdk && BleAnalyticsManager.getInstance().isEnableSdkTransFile) {
                    return iapUpdateWithBleSdk(firmware, reboot,waitTime)
                } else {
                    return updateViaNormal(firmware, waitTime)
                }
            }
        } catch (e: SocketException) {
            NBlog.e(TAG, "IAPUpdate: SocketException ：${e.message}")
            result = WIFI_CONNECT_FAILURE
        }
        catch (e: Exception) {
            NBlog.e(TAG, "IAPUpdate: Unkown Exception ：${e.message}")
            result = IAP_EXCEPTION_ERROR
        }
        return result
    }
    
    /**
     * 使用RustBridge进行IAP升级
     */
    private fun iapUpdateWithBleSdk(firmware: Firmware?, reboot: Boolean, waitTime: Int): Int {
        mStep = 0
        
        // 防重复执行检查
        if (!iapRunning.compareAndSet(false, true)) {
            Log.e("zwx", "IAPUpdate(RustSDK): 已在进行中，拒绝重复调用")
            return 2001 // 重复调用错误码
        }
        
        try {
            if (firmware != null) {
                setUpdatingFirmware(firmware)
                val data = firmware.data
                
                Log.e("zwx", "IAPUpdate(RustSDK): firmware boardName: ${firmware.boardName}, boardId: ${firmware.boardId}, length: ${data.size}")
                
                // 1. 根据传入参数拼接出IapOption
                var boardId: String? = firmware.boardId
                // Without a board id in the firmware, the module of the "fileInfo" command config
                // is used as the device type.
                if (boardId.isNullOrEmpty()) {
                    boardId = (getDevice() as DynamicDevice).getCommandConfig("fileInfo")?.module
                }
                // The response timeout is the caller's waitTime when positive, otherwise this
                // updater's default timeout.
                val iapOption = IapOption.buildSafe(
                    chunkSize = firmware.iapLength,
                    timeoutMs = if (waitTime > 0) waitTime else timeout,
                    deviceType = boardId,
                    firmwareVersion = firmware.deviceVersion.toString(),
                    beginTimeout = firmware.beginTimeout.toInt(),
                    crcTimeout = firmware.crcTimeout,
                    bigPackageTimeout = firmware.bigPackageTimeout,
                    smallPackInterval = firmware.smallPackInterval.toLong(),
                    translateChannel = "ble", // 默认蓝牙
                    resourceCode = firmware.resId.toLong(),
                    resourceVersion = firmware.resVersion,
                    resourceType = firmware.resType
                )
                
                // 2. 调用RustBridge开始升级
                val lock = Object()
                // One-element arrays let the callback, which may run on another thread, hand back
                // its result; both are written and read only while holding lock.
                val resultArray = intArrayOf(0)
                val completed = booleanArrayOf(false)
                
                val callback = object : IapCallback {
                    override fun onSuccess() {
                        Log.e("zwx", "IAPUpdate(RustSDK): IAP升级成功完成")
                        synchronized(lock) {
                            resultArray[0] = 0
                            completed[0] = true
                            lock.notify()
                        }
                    }

                    // Maps SDK progress onto updater states and byte counts, e.g. 10000 bytes at
                    // 50% reports STATE_SEND_BIN with 5000; only 1 and 98 change mStep and
                    // isUseSdkIAP, and 2 sets mStep to 2.
                    override fun onProcess(progress: Int, message: String) {
                        Log.e("zwx", "IAPUpdate(RustSDK): 进度更新 $progress% - $message")
                        when(progress) {
                            98 -> {
                                mStep = 3
                                isUseSdkIAP = false
                                onProgressChanged(State.STATE_SEND_CRC, (data.size * (progress / 100.0f)).toInt(), data.size)
                            }
                            1 -> { 
                                mStep = 1
                                isUseSdkIAP = true
                                onProgressChanged(State.STATE_SEND_LENGTH, (data.size * (progress / 100.0f)).toInt(), data.size)
                            }
                            2 -> {
                                mStep = 2
                                onProgressChanged(State.STATE_SEND_BIN, (data.size * (progress / 100.0f)).toInt(), data.size)
                            }
                            100 -> {
                                onProgressChanged(State.STATE_COMPLETED, (data.size * (progress / 100.0f)).toInt(), data.size)
                            }
                            
                            else -> {
                                onProgressChanged(State.STATE_SEND_BIN, (data.size * (progress / 100.0f)).toInt(), data.size)
                            }
                        }
                    }

                    // Any SDK error ends the wait with the code translated by
                    // convertRustErrorToKotlinError.
                    override fun onError(errorCode: Int, errorMessage: String) {
                        Log.e("zwx", "IAPUpdate(RustSDK): IAP升级失败，错误码: $errorCode, 错误信息: $errorMessage")
                        synchronized(lock) {
                            resultArray[0] = convertRustErrorToKotlinError(errorCode)
                            completed[0] = true
                            lock.notify()
                        }
                    }
                }
                
                // 启动IAP，最多尝试5次
                var retryCount = 5
                var started = false
                while (retryCount > 0 && !started) {
                    try {
                        started = RustBridge.startIAP(mDevice.mac, iapOption.toJson(), data!!, callback)
                        if (!started && --retryCount > 0) {
                            Log.e("zwx", "IAPUpdate(RustSDK): 启动IAP失败，剩余重试次数: $retryCount")
                            Thread.sleep(200) // 等待200ms后重试
                        }
                    } catch (e: Exception) {
                        Log.e("zwx", "IAPUpdate(RustSDK): 启动IAP异常: ${e.message}")
                        retryCount--
                        if (retryCount > 0) {
                            Thread.sleep(200) // 等待200ms后重试
                        }
                    }
                }
                
                if (!started) {
                    Log.e("zwx", "IAPUpdate(RustSDK): 启动IAP最终失败，已重试3次")
                    return ERROR_FAILURE
                }
                Log.e("zwx", "IAPUpdate(RustSDK): 启动IAP成功")
                
                // 等待升级完成
                synchronized(lock) {
                    // The completed flag is checked under the lock before each wait, so a callback
                    // that fires before waiting begins is not missed, and spurious wakeups loop
                    // back to wait again.
                    while (!completed[0]) {
                        try {
                            // An interrupt records -1000, restores the thread's interrupt flag and
                            // stops the native transfer before leaving the loop; generateErrorCode
                            // later maps -1000 by the current mStep.
                            lock.wait()
                        } catch (e: InterruptedException) {
                            Log.e("zwx", "IAPUpdate(RustSDK): IAP等待被中断")
                            resultArray[0] = -1000 // 中断错误码
                            completed[0] = true
                            // 恢复中断状态
                            Thread.currentThread().interrupt()
                            // 停止IAP升级
                            RustBridge.stopIAP(mDevice.mac)
                            break
                        }
                    }
                }
                
                val result = resultArray[0]
                // Only success writes mIAPResult; error codes are returned without touching it.
                if (result == 0) {
                    mIAPResult = 0
                    Log.e("zwx", "IAPUpdate(RustSDK): 升级完成")
                }
                return result
            } else {
                Log.e("zwx", "iapUpdateWithBleSdk: firmware is null!")
            }
        } finally {
            // 确保在任何情况下都重置标志
            iapRunning.set(false)
        }
        // Reached only when firmware is null, because the non-null branch always returns.
        return -1002
    }
    
    /**
     * 转换Rust SDK错误码到Kotlin SDK错误码
     */
    private fun convertRustErrorToKotlinError(rustErrorCode: Int): Int {
        NBlog.i("BaseFileUpdater", "convertRustErrorToKotlinError: Rust SDK错误码 $rustErrorCode")
        AnalyticsClient.track("iap_error_rust_sdk", mapOf("error_code" to rustErrorCode))
        return when (rustErrorCode) {
            100 -> TIMEOUT_ERROR_CODE_1
            102 -> TIMEOUT_ERROR_CODE_2
            103 -> 6003
            104 -> 6004
            105 -> TIMEOUT_ERROR_CODE_3
            106  -> 6006
            else -> rustErrorCode
        }
    }

    /**
     * Prepares the WiFi data sender with the given protocol, a 300 timeout and 10 retries, then
     * registers this updater as its listener; a missing sender throws SocketException so
     * updateViaWifi can try its reconnect path.
     */
    private fun connectSocket(transferProtocol: Int = 2) {
        val iapDataSender = mDevice.getIAPDataSender("wifi")
        if (iapDataSender == null) {
            NBlog.e(TAG, "IAPUpdate: iapDataSender is null for channel wifi")
            throw SocketException("IAPUpdate: iapDataSender is null for channel wifi")
        }
        iapDataSender.setProtocol(transferProtocol)
        iapDataSender.setTimeOut(300)
        iapDataSender.setRetryCount(10)
        iapDataSender.init()
        iapDataSender.listener = this
    }

    /**
     * WiFi variant of the file-info, data, CRC sequence; if the first socket setup fails it
     * disconnects and reconnects the device WiFi through the device provider and retries once, and
     * only SocketException is handled here, other exceptions reach IAPUpdate.
     */
    private fun updateViaWifi(firmware: Firmware, waitTime: Int): Int {
        mStep = 0
        var result = 0
        try {
            // 尝试首次连接socket
            connectSocket(firmware.transferProtocol)
        } catch (e: SocketException) {
            // 首次连接失败，进入事后兜底逻辑
            val latch = CountDownLatch(1); 
            // Reconnection is asynchronous, so the latch holds this thread until one of the
            // reconnect outcomes counts it down.
            NBlog.e(TAG, "updateViaWifi: SocketException during connectSocket, retrying... ${e.message}")
            // The provider must be registered under this route and must have a current device
            // serial, otherwise the cast or the non-null assertion throws.
            val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            provider.disConnectDeviceWifi {
                NBlog.i(TAG, "updateViaWifi: Disconnected from WiFi with status: ${it}, retrying connection...")
                provider.connectDeviceWifi(provider.getCurrentDeviceSN()!!, firmware.transferProtocol) {
                    if (it) {
                        NBlog.e(TAG, "updateViaWifi: Reconnected to WiFi successfully on retry")
                        try {
                            connectSocket(firmware.transferProtocol)
                        } catch (e: Exception) {
                            NBlog.e(TAG, "updateViaWifi: connectSocket failed after reconnect ${e.message}")
                            result = WIFI_CONNECT_FAILURE
                        }
                        latch.countDown()
                    } else {
                        NBlog.e(TAG, "updateViaWifi: Reconnected to WiFi failed on retry")
                        result = WIFI_CONNECT_FAILURE // 如果重试连接失败，返回错误码
                        latch.countDown()
                    }
                    
                }
            }
            // Waits without a time limit; the latch also makes the result written in the callback
            // visible here.
            latch.await()
        }
        if (result != 0) {
            reset()
            return result // 如果重试连接失败，直接返回错误码
        }else{
            //连接成功
            setUpdatingFirmware(firmware)
            var boardId: String? = firmware.boardId
            if (boardId.isNullOrEmpty()) {
                boardId = (getDevice() as DynamicDevice).getCommandConfig("fileInfo")?.module
            }
            // The board must exist for this id; otherwise the non-null assertion throws and
            // IAPUpdate reports IAP_EXCEPTION_ERROR.
            val board = mDevice.getBoard(boardId!!)!!
            val data = firmware.data
            val length = data.size
            onProgressChanged(State.STATE_SEND_LENGTH, 0, length)
            val crcByte = createDataPacket(firmware)
            // A begin timeout of 200 ms or less is replaced by 10 s on WiFi, compared with 3 s on
            // the plain path.
            var timeout = firmware.beginTimeout.toInt()
            if (timeout <= 200){
                timeout = 10*1000
            }
            mStep = 1
            // The file-info index is resType as two little-endian bytes, e.g. resType 3 gives [3,
            // 0]; the command falls back to 118 when "fileInfo" is not configured.
            result = writeByWifi(
                board, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(firmware.resType.toShort()).array(),
                crcByte, (getDevice() as DynamicDevice).getCommandConfig("fileInfo")?.s_cmd?.toByte()?: 118.toByte(), timeout
            )
            onProgressChanged(State.STATE_SEND_LENGTH_COMPLETE, 0, length)
            // Read after the file-info write returns, so they hold whatever analyzeData stored
            // from the device's reply.
            val packageSize = mSizePerPack
            val waitPackageResponse = getWaitTimePerPack(mWaitTime)
            if (result != 0) {
                reset()
                return result
            }
            // With any other protocol value the device needs no data stream and the flow goes
            // straight to the CRC.
            if (mFileTransferProtocol == 0 || mFileTransferProtocol == 1) {
                mStep = 2
                result = transferFile(
                    board, data!!, firmware, packageSize,
                    length, waitTime, waitPackageResponse
                )
                // -1 is transferFile's starting value and is returned when no chunk was written,
                // e.g. empty data or a breakpoint past the end, so it counts as success.
                if (result == -1) {
                    result = 0
                }
                if (result != 0) {
                    reset()
                    return result
                }
            }
            mStep = 3
            onProgressChanged(State.STATE_SEND_CRC, length, length)
            // The CRC goes with a zero two-byte index; the command falls back to 120 when
            // "fileCRC" is not configured.
            val crcArray = firmware.crc.toBytes()
            result = writeByWifi(
                board, byteArrayOf(0, 0), crcArray, (getDevice() as DynamicDevice).getCommandConfig("fileCRC")?.s_cmd?.toByte()?: 120.toByte(),
                getTimeout()
            )
            if (result != 0) {
                reset()
                return result
            }
            mIAPResult = 0
        }
        return 0
    }

    /**
     * Plain-channel version of the same sequence, using write so the index is a single byte; it
     * has no reconnect step, and a missing board fails the same way as on WiFi.
     */
    private fun updateViaNormal(firmware: Firmware, waitTime: Int): Int {
        setUpdatingFirmware(firmware)
        var boardId: String? = firmware.boardId
        if (boardId.isNullOrEmpty()) {
            boardId = (getDevice() as DynamicDevice).getCommandConfig("fileInfo")?.module
        }
        val board = mDevice.getBoard(boardId!!)!!
        val data = firmware.data
        val length = data.size
        onProgressChanged(State.STATE_SEND_LENGTH, 0, length)
        val crcByte = createDataPacket(firmware)
        // Begin timeouts of 200 ms or less become 3 s here.
        var timeout = firmware.beginTimeout.toInt()
        if (timeout <= 200){
            timeout = 3*1000
        }
        mStep = 1
        var result = write(
            board, firmware.resType, crcByte,
            (getDevice() as DynamicDevice).getCommandConfig("fileInfo")?.s_cmd?.toByte()?: 118.toByte(), timeout
        )
        onProgressChanged(State.STATE_SEND_LENGTH_COMPLETE, 0, length)
        val packageSize = mSizePerPack
        val waitPackageResponse = getWaitTimePerPack(mWaitTime)
        if (result != 0) {
            reset()
            return result
        }
        if (mFileTransferProtocol == 0 || mFileTransferProtocol == 1) {
            mStep = 2
            result = transferFile(
                board, data!!, firmware, packageSize,
                length, waitTime, waitPackageResponse
            )
            if (result == -1) {
                result = 0
            }
            if (result != 0) {
                reset()
                return result
            }
        }
        mStep = 3
        onProgressChanged(State.STATE_SEND_CRC, length, length)
        val crcArray = firmware.crc.toBytes()
        result = write(
            board, 0, crcArray, (getDevice() as DynamicDevice).getCommandConfig("fileCRC")?.s_cmd?.toByte()?: 120.toByte(),
            getTimeout()
        )
        if (result != 0) {
            reset()
            return result
        }
        mIAPResult = 0
        return 0
    }

    /**
     * Sends one IAP frame and, when timeout is positive, waits timeout times the retry count, e.g.
     * 10000 ms and 3 retries waits up to 30000 ms; with timeout 0 it returns the current
     * mIAPResult without waiting. The index is cut to its low byte, so 300 is sent as 44.
     */
    override fun write(board: IBoard?, index: Int, data: ByteArray?, cmd: Byte, timeout: Int): Int {
        val reWrite = getRetryCount()
        val delayTime = timeout * reWrite
        mDevice.writeIAP(board!!, (index and 0xFF).toByte(), cmd, data!!, timeout, reWrite,100)
        if (delayTime > 0) {
            waitIAP(delayTime)
        }
        if (mIAPResult != 0) {
            if (mIAPResult == ERROR_FAILURE || mIAPResult == ERROR_SAVE_FAILURE || mIAPResult == ERROR_INDEX) {
                saveLog("write:" + " ValsaroCmd.IAPERROR = " + mIAPResult + " index :" + index)
            } else {
                saveLog("write:" + " mIAPResult = " + mIAPResult + " index :" + index)
            }
        }
        return mIAPResult
    }

    /**
     * WiFi counterpart of write; it keeps the whole index array and waits the same timeout times
     * retry count before returning mIAPResult, and does nothing but wait when there is no WiFi
     * sender.
     */
    fun writeByWifi(board: IBoard?, index: ByteArray, data: ByteArray?, cmd: Byte, timeout: Int): Int {
        val reWrite = getRetryCount()
        val delayTime = timeout * reWrite
        val iapDataSender = mDevice.getIAPDataSender("wifi")
        iapDataSender?.writeIAP(board!!, index, cmd, data!!, timeout, delayTime * reWrite,100,100)
        if (delayTime > 0) {
            waitIAP(delayTime)
        }
        if (mIAPResult != 0) {
            if (mIAPResult == ERROR_FAILURE || mIAPResult == ERROR_SAVE_FAILURE || mIAPResult == ERROR_INDEX) {
                saveLog("write:" + " ValsaroCmd.IAPERROR = " + mIAPResult + " index :" + index.size)
            } else {
                saveLog("write:" + " mIAPResult = " + mIAPResult + " index :" + index)
            }
        }
        return mIAPResult
    }

    /**
     * Handles only command-118 replies. When the first short equals 64, the pack size becomes 64
     * and the wait time comes from the short at offset 2, leaving protocol and breakpoint as they
     * were; any other reply sets protocol and pack size from its leading bytes, the breakpoint
     * from the int at offset 3 and the wait time from the int at offset 7. A frame too short for
     * these reads is swallowed, and fields already set keep their values.
     */
    override fun analyzeData(frame: NbFrame) {
        try {
            if (118 == frame.cmd.toInt()) {
                val data = frame.data ?: return
                val pack = data.getShortAt(0)
                if (pack.toInt() == DEFAULT_PACK_WAIT_RESPONSE) {
                    mWaitTime = data.getShortAt(2).toInt()
                    mSizePerPack = pack.toInt()
                } else {
                    mFileTransferProtocol = data.getInt(0, 1)
                    mSizePerPack = data.getInt(1, 3)
                    mBreakpoint = data.getIntAt(3)
                    mWaitTime = data.getIntAt(7)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Streams data in packages of packageSize chunks, each chunk firmware.iapLength bytes, with
     * the chunk index restarting at 0 in each package. With iapLength 128 and packageSize 8, a
     * package is 1024 bytes, and 2500 bytes go out as 1024, 1024 and 452, the last being four
     * chunks of 128, 128, 128 and 68.
     */
    private fun transferFile(
        board: IBoard,
        data: ByteArray,
        firmware: Firmware,
        packageSize: Int,
        totalLength: Int,
        totalTimeOut: Int,
        timeOutPerPackage: Int
    ): Int {
        var packageId = 0
        var packageOffset = 0
        var overByte = 0
        var totalPackByteCount = 0
        var result = -1
        try {
            val wholePackage = packageSize * firmware.iapLength
            var currentBreakPoint = NO_BREAKPOINT
            // 断点续传协议时从断点之后开始传输
            if (mFileTransferProtocol == 1) {
                currentBreakPoint = mBreakpoint
            }
            var needRetry = false
            var retryCount = 0

            // Resumes after the device's breakpoint: breakpoint 20 with packageSize 8 gives
            // package 2, chunk 5, byte 640 inside it, and 2048 bytes counted as done.
            if (currentBreakPoint != NO_BREAKPOINT) {
                packageId = (currentBreakPoint + 1) / packageSize
                packageOffset = (currentBreakPoint + 1) % packageSize
                overByte = packageOffset * firmware.iapLength
                totalPackByteCount = wholePackage * packageId
            }
            val cmdIAPFileWrite: Byte = (getDevice() as DynamicDevice).getCommandConfig("fileWrite")?.s_cmd?.toByte()?: 119.toByte()
            while (totalPackByteCount < totalLength) {
                // After an ERROR_INDEX, the position is rebuilt from the device's success index
                // plus one, the same way as a breakpoint; the retry count resets only when that
                // index has moved since the last retry.
                if (needRetry) {
                    // 从最后成功的包之后重新发送
                    val successIndex = mSuccessIndex + 1
                    if (mLastSuccessIndex == NO_BREAKPOINT) {
                        mLastSuccessIndex = successIndex
                    } else if (mLastSuccessIndex != successIndex) {
                        mLastSuccessIndex = successIndex
                        retryCount = 0
                    }
                    packageId = successIndex / packageSize
                    packageOffset = successIndex % packageSize
                    overByte = packageOffset * firmware.iapLength
                    totalPackByteCount = wholePackage * packageId
                    needRetry = false
                }

                val currentTotalPackByteCount = packageId * wholePackage
                var packageLength = totalLength - currentTotalPackByteCount
                // A start position past the end of the data cannot be sent, so it is reported as
                // ERROR_INDEX.
                if (packageLength < 0) {
                    return ERROR_INDEX
                }
                if (packageLength > wholePackage) {
                    packageLength = wholePackage
                }
                val packageEach = ByteArray(packageLength)
                System.arraycopy(data, currentTotalPackByteCount, packageEach, 0, packageLength)
                while (overByte < packageLength) {
                    var bytesLength = packageLength - overByte
                    if (bytesLength > firmware.iapLength) {
                        bytesLength = firmware.iapLength
                    }
                    try {
                        val noRespBytes = ByteArray(bytesLength)
                        System.arraycopy(packageEach, overByte, noRespBytes, 0, bytesLength)
                        var writeTimeout: Int
                        // The timeout is set to 0 below for every chunk except a package's last,
                        // so the larger totalTimeOut only applies when a package's first chunk is
                        // also its last.
                        if (packageOffset == 0 && totalTimeOut > getTimeout()) {
                            writeTimeout = totalTimeOut
                        }
                        else {
                            writeTimeout = getTimeout()
                        }
                        overByte += bytesLength
                        // 只有整包的最后一段才等待响应
                        if (overByte < packageLength) {
                            writeTimeout = 0
                        }
                        if (firmware.channel == 2){
                            // On WiFi the chunk index goes as two little-endian bytes; on the
                            // plain path write keeps only its low byte.
                            result = writeByWifi(board, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(packageOffset.toShort()).array(), noRespBytes, cmdIAPFileWrite, writeTimeout )
                        }
                        else{
                            result = write(
                                board, packageOffset and 0xFF, noRespBytes,
                                cmdIAPFileWrite, writeTimeout
                            )                            
                        }
                        // Unacknowledged chunks are paced by the subclass's wait time instead of
                        // by a response.
                        if (timeOutPerPackage > 0 && writeTimeout == 0) {
                            try {
                                Thread.sleep(timeOutPerPackage.toLong())
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Only the last chunk's result is checked: ERROR_INDEX is retried up to 10
                        // times at the same point, and any other nonzero result clears the retry
                        // anchor and aborts.
                        if (overByte >= packageLength) {
                            if (result == ERROR_INDEX && retryCount < 10) {
                                Log.i(TAG, "ERROR_INDEX retryTimes:" + retryCount)
                                ++retryCount
                                needRetry = true
                                break
                            }
                            if (result != 0) {
                                reset()
                                return result
                            }
                        }
                        packageOffset++
                        onProgressChanged(State.STATE_SEND_BIN, currentTotalPackByteCount + overByte, totalLength)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        NBlog.i(TAG, e.toString())
                        return IAP_EXCEPTION_ERROR
                    }

                }
                // On retry the byte count is not advanced; the package id and offset changed below
                // are recomputed from the success index at the top of the loop.
                if (!needRetry) {
                    totalPackByteCount += wholePackage
                }
                packageId++
                packageOffset = 0
                overByte = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NBlog.i(TAG, e.toString())
            // An exception outside the chunk loop returns the last write result, which is -1 if
            // nothing was written yet.
            return result
        }
        return result
    }

    /**
     * Converts the raw result into its final code and reports it as a completed state.
     */
    override fun onUpdateError(result: Int) {
        val errorCode = generateErrorCode(result)
        updateState(OnUpdateListener.STATE_COMPLETED, errorCode)
    }

    /**
     * Keeps codes at 6000 and above, maps -1000 to a timeout code by stage, and otherwise adds the
     * absolute value and 100 per stage to 6000. Examples: -1000 in stage 2 gives 6002, -1000 in
     * stage 0 stays -1000, 2 in stage 2 gives 6202, and -30 in stage 1 gives 6130.
     */
    open fun generateErrorCode(result: Int): Int {
        val errorCode = when {
            result >= BASE_ERROR_CODE -> result // 已经是6000以上的错误码，直接使用
            result == -1000 -> {
                // 错误码为-1000时，根据阶段类型决定错误码
                when (mStep) {
                    1 -> TIMEOUT_ERROR_CODE_1 // 文件信息阶段 -> 超时错误1
                    2 -> TIMEOUT_ERROR_CODE_2 // 传输数据阶段 -> 超时错误2
                    3 -> TIMEOUT_ERROR_CODE_3 // 校验阶段 -> 超时错误3
                    else -> result
                }
            }
            else -> {
                // 转换为正数并计算错误码，确保不会变成负数
                val absResult = Math.abs(result) // 转换为正数
                BASE_ERROR_CODE + absResult + (mStep * 100)
            }
        }
        AnalyticsClient.track("iap_error_rust_sdk", mapOf("error_code_final" to errorCode))
        return errorCode
    }

    /**
     * Clears only the retry anchor; every failing return in the file-info, data and CRC stages
     * calls it first.
     */
    private fun reset() {
        mLastSuccessIndex = NO_BREAKPOINT
    }

    /**
     * Builds the payload of the file-info frame sent at the start of the WiFi and plain paths.
     */
    abstract fun createDataPacket(firmware: Firmware): ByteArray

   /**
    * 获取每次传输完成的等待时间
    */
   abstract fun getWaitTimePerPack(mWaitTime: Int): Int
}
