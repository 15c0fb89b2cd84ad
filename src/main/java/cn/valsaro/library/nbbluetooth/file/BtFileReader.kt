/*
 * Reads a file from a Bluetooth device in three command phases and reports the outcome to a
 * BtFileReadListener. The begin command returns the file length, repeated transfer commands each
 * fetch one big pack of up to eight small packs, and the verify command returns the device MD5.
 * startRead runs this on a worker thread, serialized per device serial number through a shared
 * lock map. Each command goes through write(), which blocks on mLocker until onResponse or the
 * HandlerThread timeout calls active() to store mResult and notify. The worker and the response
 * callback share readLen, successLen, bigPackIndex and smallPackIndex.
 */
package cn.valsaro.library.nbbluetooth.file

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbbluetooth.toByteArray
import com.valsaro.logger.NBlog
import kotlin.concurrent.thread
import kotlin.math.min

/**
 * Milliseconds to wait for begin and verify replies; transfer replies get responsePackCount * 500,
 * i.e. 4000 ms.
 */
private const val DEF_TIMEOUT = 1000
/**
 * What-code of the delayed message that ends a wait with ERROR_TIMEOUT.
 */
private const val MSG_TIMEOUT = 100

/**
 * write() resends at most this many extra times, so one call with retry on makes up to 6 sends.
 */
private const val MAX_TRY_COUNT = 5

/**
 * 表示成功
 */
const val RESULT_SUCCESS = 0

/**
 * 索引错误
 */
const val ERROR_INDEX = -1

/**
 * 读取超时了
 */
const val ERROR_TIMEOUT = -2

/**
 * md5 校验出错, 读取的内容错误
 */
const val ERROR_MD5 = -3

/**
 * Single NUL character that BtFile strips from the end of its text.
 */
internal val FILE_END = String(byteArrayOf(0))

private val CMD_FILE_READ_BEGIN: Byte = 0x82.toByte()
private val CMD_FILE_READ_TRANS: Byte = 0x83.toByte()
private val CMD_FILE_READ_VERIFY: Byte = 0x84.toByte()
/**
 * Bytes counted per small pack when converting the file length into mAllPackCount.
 */
private const val SIZE_PER_PACK = 0x80

class BtFileReader(
    val device: NbBluetoothDevice,
    val board: IBoard,
    val beginCmd: Byte = CMD_FILE_READ_BEGIN,
    val readCmd: Byte = CMD_FILE_READ_TRANS,
    val verifyCmd: Byte = CMD_FILE_READ_VERIFY,
) : Handler.Callback, NbBluetoothDevice.OnResponseListener {

    //设备返回的md5文件
    private var mMD5Data: ByteArray? = null

    /**
     * Sized to the length returned by the begin command; onResponse fills it in order at readLen.
     */
    private var mFileContentBuffer: ByteArray? = null

    private val mHandlerThread = HandlerThread("reader")

    private val mLocker = java.lang.Object()

    /**
     * True only while the worker is parked in wait(); active() notifies only then.
     */
    private var mIsWaiting = false
    /**
     * Last result from a response or a timeout; write() returns it.
     */
    private var mResult = 0

    private var mDeviceFile: BtFile? = null

    var listener: BtFileReadListener? = null
    private var mAllPackCount = 0

    private var readLen = 0
    private var bigPackIndex = 0
    private var smallPackIndex = 0
    /**
     * Small packs requested per transfer command; sent in the begin payload and used to detect the
     * last small pack of each big pack.
     */
    private val responsePackCount = 8
    /**
     * readLen as of the last fully received big pack; a broken big pack rolls readLen back to this
     * value.
     */
    private var successLen = 0

    /**
     * Command whose reply is awaited; onResponse ignores frames with any other cmd.
     */
    private var currentCmd: Byte? = null

    private var thread: Thread? = null

    private var mTimeoutHandler: Handler? = null

    /**
     * Timeout messages run on the reader's own looper, so they can fire while the worker is
     * blocked.
     */
    init {
        mHandlerThread.start()
        mTimeoutHandler = Handler(mHandlerThread.looper, this)
    }

    fun startRead(fileType: Byte, cacheFileMd5: String? = null) {
        // Stops any earlier read and resets the lengths before registering for frames.
        cancel()
        device.addFrameListener(this@BtFileReader)

        saveLog("startRead")
        thread = thread {
            //按设备同步文件读取操作
            synchronized(synchronized(fileReadLocker) { fileReadLocker.getOrPut(device.sn!!) { java.lang.Object() } }) {
                saveLog("startRead: thread")
                runCatching {
                    // With a cached digest, the device MD5 is fetched first; a case-insensitive
                    // match ends the read with onNoNeedUpdate and no transfer.
                    if (cacheFileMd5 != null) {
                        val md5Result = write(board, 0, ByteArray(0), verifyCmd, DEF_TIMEOUT)
                        saveLog("startRead: md5Result = $md5Result")
                        if (md5Result >= 0) {
                            if (cacheFileMd5.equals(mMD5Data?.hexString(""), true)) {
                                device.removeFrameListener(this)
                                listener?.onNoNeedUpdate()
                                return@thread
                            }
                        }
                    }
                    val result = startReadImpl(fileType)
                    if (result == RESULT_SUCCESS) {
                        listener?.onReadSuccess(mDeviceFile!!)
                    } else {
                        listener?.onReadFailed(fileType.toInt(), result)
                    }
                }.onFailure {
                    saveLog("onFailure: ${Log.getStackTraceString(it)}")
                    listener?.onReadFailed(fileType.toInt(), ERROR_INDEX)
                }
                quit()
            }
            device.removeFrameListener(this@BtFileReader)
        }
    }

    private fun cancel() {
        saveLog("cancel: ${Log.getStackTraceString(Throwable())}")
        successLen = 0
        readLen = 0
        // Interrupting makes a worker blocked in mLocker.wait() throw, which runCatching reports
        // as a failure.
        if(thread?.isAlive==true){
            thread?.interrupt()
        }
        device.removeFrameListener(this)
    }

    //闭塞式读取
    private fun startReadImpl(fileType: Byte): Int {
        // The begin payload is one byte of value 1 followed by responsePackCount converted to a
        // short.
        val beginPayload = ByteArray(1) {
            1
        } + responsePackCount.toShort().toByteArray()
        saveLog("onStartRead: fileType = $fileType")
        //1. 启动文件传输
        val fileLen = write(board, fileType, beginPayload, beginCmd, DEF_TIMEOUT)
        saveLog("1.读取文件长度, fileType = $fileType， fileLen = $fileLen")
        if (fileLen < 0) return fileLen

        // Ceiling division, e.g. 300 bytes gives (300 + 127) / 128 = 3 small packs.
        mAllPackCount = (fileLen + SIZE_PER_PACK - 1) / SIZE_PER_PACK
        saveLog("total pack count = $mAllPackCount")

        //根据文件总长度设置读取缓存
        mFileContentBuffer = ByteArray(fileLen) {
            0
        }

        // An empty file succeeds at once with no digest check.
        if (fileLen == 0) {
            mDeviceFile = BtFile(fileType, mFileContentBuffer!!, null)
            return RESULT_SUCCESS
        }

        saveLog("2.开始读取文件")
        //2. 分包读取文件内容，连续失败超过限定次数则返回
        var failCount = 0
        // Ends only when onResponse has advanced readLen to fileLen, or after too many failures.
        while (readLen < fileLen) {
            saveLog("开始大包索引： $bigPackIndex")
            // The index is sent as one byte, so it wraps after 255 big packs.
            val currentIndex = (bigPackIndex and 0xff).toByte()
            // retry is false here: failures are counted by this loop instead, which resends the
            // same bigPackIndex.
            val result = write(
                board,
                currentIndex,
                ByteArray(0),
                readCmd,
                responsePackCount * 500,
                false
            )
            saveLog("索引 = $currentIndex, 读取结果，result = $result")
            // Zero means onResponse got the last small pack of this big pack; progress is reported
            // after each one.
            if (result == 0) {
                bigPackIndex++
                val progress = readLen.toFloat() / fileLen
                listener?.onReadProgress(fileType.toInt(), progress, fileLen, readLen)
                failCount = 0
                continue
            }

            // Post-increment: the check returns on the seventh consecutive failure, when failCount
            // 6 is compared with 5.
            if (failCount++ > 5) {
                saveLog("读取失败，currentIndex = $currentIndex, result = $result")
                return result
            }
        }

        log("文件内容 Buffer = ${mFileContentBuffer?.hexString("")}")

        val fileMd5 = mFileContentBuffer?.md5()?.hexString()
        log("md5计算结果 = $fileMd5")

        // When a local digest exists it must match the device digest; otherwise the file is
        // accepted without comparison.
        if (!TextUtils.isEmpty(fileMd5)) {
            Thread.sleep(100)
            //3. 获取文件MD5
            val verifyResult = write(board, 0, ByteArray(0), verifyCmd, DEF_TIMEOUT)
            saveLog("3.读取 MD5, result = $verifyResult")
            if (verifyResult < 0) return verifyResult

            log("md5设备返回 = ${mMD5Data?.hexString()}")

            //对比本地md5和读取的文件md5是否一致
            if (fileMd5.equals(mMD5Data?.hexString(), true)) {
                mDeviceFile = BtFile(fileType, mFileContentBuffer!!, fileMd5)
                return RESULT_SUCCESS
            }

            // One more verify request on mismatch; if it still differs, the result is ERROR_MD5.
            val retryResult = write(board, 0, ByteArray(0), verifyCmd, DEF_TIMEOUT)
            saveLog("3.1: 重新读取 MD5, retryResult = $retryResult")
            if (retryResult < 0) return retryResult
            val retryMd5 = mMD5Data?.hexString("")
            saveLog("md5设备重试返回 = $retryMd5")
            if (fileMd5.equals(retryMd5, true)) {
                mDeviceFile = BtFile(fileType, mFileContentBuffer!!, fileMd5)
                return RESULT_SUCCESS
            }
            return ERROR_MD5
        }

        mDeviceFile = BtFile(fileType, mFileContentBuffer!!, fileMd5)
        return RESULT_SUCCESS
    }

    //闭塞式发送命令，设备回应命令成功后同步返回
    protected fun write(
        board: IBoard,
        index: Byte,
        data: ByteArray,
        cmd: Byte,
        timeout: Int,
        retry: Boolean = true
    ): Int {
        log("write: index = $index, cmd = $cmd, timeout = $timeout, retry = $retry")
        // Set before sending, so onResponse accepts the matching reply.
        currentCmd = cmd
        var shouldRetry: Boolean
        var retryCount = 0
        do {
            log("write: do while")
            // The send happens while mLocker is held, so active() on another thread cannot run
            // until mLocker.wait() releases the lock with mIsWaiting already true.
            synchronized(mLocker) {
                device.write(board, index, cmd, data)
                wait(timeout)
            }
            log("write: result = $mResult")
            // Success depends on the command: begin needs a positive length, the others need 0.
            // For example, a begin reply of 0 or ERROR_TIMEOUT is resent after a 300 ms pause.
            shouldRetry = if (if (cmd == beginCmd) mResult <= 0 else mResult != 0) {
                //启动命令，返回值是大于0
                //读取命令，返回码应该是0
                if (retryCount++ < MAX_TRY_COUNT) {
                    runCatching {
                        Thread.sleep(300)
                    }
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } while (retry && shouldRetry)

        // May still be an error code once the retries run out.
        return mResult
    }

    /**
     * 进入等待
     */
    protected fun wait(timeout: Int) {
        // The timeout is scheduled before waiting; whichever of the response or the timeout calls
        // active() first sets mResult and wakes the worker.
        synchronized(mLocker) {
            mIsWaiting = true
            waitTimeout(timeout)
            mLocker.wait()
            mIsWaiting = false
        }
    }

    private fun waitTimeout(timeout: Int) {
        cancelWaitTimeout()
        if (timeout > 0) {
            mTimeoutHandler!!.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout.toLong())
        }
    }

    private fun cancelWaitTimeout() {
        // Clears every pending message on the handler, not only MSG_TIMEOUT.
        mTimeoutHandler!!.removeCallbacksAndMessages(null)
    }

    private fun log(msg: String) {
    }

    private fun saveLog(msg: String) {
        NBlog.i("BtFileReader", msg)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_TIMEOUT -> {
                log("timeout")
                active(ERROR_TIMEOUT)
            }
        }
        return true
    }

    /**
     * Called from the handler thread on timeout and from onResponse; it always sets mResult but
     * wakes the worker only while one is waiting.
     */
    fun active(result: Int) {
        log("active: $result")
        synchronized(mLocker) {
            mResult = result
            if (mIsWaiting) {
                cancelWaitTimeout()
                mLocker.notify()
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        val data = frame.data ?: return
        val cmd = frame.cmd
        saveLog("onResponse: cmd = $cmd，currentCmd = $currentCmd")
        if (currentCmd != null && cmd == currentCmd) {
            when (cmd) {
                beginCmd -> {
                    // The payload decoded by getIntAt becomes the begin result, i.e. the file
                    // length.
                    val result = data.getIntAt()
                    active(result)
                }
                readCmd -> {
                    val index = frame.index
                    saveLog("smallPackIndex = $smallPackIndex, index = $index")
                    // Out-of-order small pack: the partial big pack is dropped by rolling readLen
                    // back to successLen. write then times out and the loop resends the same big
                    // pack.
                    if (smallPackIndex != index.toInt()) {
                        readLen = successLen
                        smallPackIndex = 0
                        return
                    }

                    val buffer = mFileContentBuffer ?: return
                    val len = data.size
                    // Rejects a pack that would overflow the buffer, with the same rollback.
                    if (readLen < 0 || len > buffer.size - readLen) {
                        saveLog("数据长度超出文件长度: readLen = $readLen, len = $len, fileLen = ${buffer.size}")
                        readLen = successLen
                        smallPackIndex = 0
                        return
                    }

                    smallPackIndex++
                    System.arraycopy(data, 0, buffer, readLen, len)
                    readLen += len

                    // Small packs left from this big pack on. For example, 20 packs at
                    // bigPackIndex 2 leave 4, so index 3 ends the big pack.
                    val remainPackCount = mAllPackCount - responsePackCount * bigPackIndex
                    saveLog("bigPackIndex = $bigPackIndex, len = $len, readLen = $readLen, remainPackCount: $remainPackCount")
                    if (index.toInt() == min(responsePackCount, remainPackCount) - 1) {
                        smallPackIndex = 0
                        // Commit point: only a complete big pack advances successLen.
                        successLen = readLen
                        active(RESULT_SUCCESS)
                    }
                }
                verifyCmd -> {
                    val index = frame.index
                    // Only a frame at index 0 carrying 16 bytes is taken as the digest; any other
                    // frame is ignored, leaving the wait to time out.
                    if (index.toInt() != 0 || data.size != 16) {
                        log("onResponse md5设备返回数据错误: index = $index, data = ${data.hexString()}")
                    } else {
                        mMD5Data = data
                        active(RESULT_SUCCESS)
                    }
                }
            }
        }
    }

    private fun quit() {
        // quitSafely lets messages already due run, then stops the looper.
        mHandlerThread.quitSafely()
    }

    /**
     * 释放资源，这时 BtFileReader 就不能正常工作了
     */
    fun release() {
        saveLog("release: ${Log.getStackTraceString(Throwable())}")
        cancel()
        quit()
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    companion object {
        /**
         * Keyed by device serial number and shared by every BtFileReader instance.
         */
        private val fileReadLocker = mutableMapOf<String, java.lang.Object>()
    }
}
