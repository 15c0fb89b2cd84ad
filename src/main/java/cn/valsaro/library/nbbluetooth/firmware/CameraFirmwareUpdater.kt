/*
 * Uploads firmware images to a camera over HTTP in pieces of up to 1 MiB on a background thread
 * and reports progress on the main looper. startUpdate sums the file sizes and starts a worker
 * thread. The worker passes each firmware, in reverse list order, to update, which checks the file
 * and streams it chunk by chunk into sendChunkData. Each chunk is a multipart POST signed with an
 * MD5 of pn, timestamp, URL and psk. The shared running flag is set by startUpdate and cleared by
 * stop, onWifiDisconnect or the finishing worker, and it is checked before each firmware and each
 * chunk. Progress flows from onProgressChanged into updateState, which posts to the main thread
 * where the shared FirmwareUpdateState is updated and handed to the listener.
 */
package cn.valsaro.library.nbbluetooth.firmware

import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbdebug.NbDebug

import com.valsaro.logger.NBlog

import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.thread

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.closeQuietly

import org.json.JSONObject

/**
 * Result codes returned by update and sendChunkData: zero is success, negative values are local
 * failures, and server codes such as 100002 are passed through as they are.
 */
private const val ERROR_WRITE_FLASH = -3

private const val ERROR_FIRMWARE_INVALID = -1002

private const val ERROR_TIMEOUT = -1000

private const val RESULT_SUCCESS = 0

private const val TAG = "CameraFirmwareUpdater"

// 分块大小最大1M
private const val CHUNK_SIZE: Int = 1024 * 1024

private const val UPLOAD_URL = "/nvp_api/upgrade/upgrade"


class CameraFirmwareUpdater(
        val device: NbBluetoothDevice,
        val ip: String,
        val pn: String,
        val localPsk: String,
) {

    /**
     * compareAndSet in startUpdate lets only one run start at a time.
     */
    private var running = AtomicBoolean(false)

    private var mUpdateListener: FirmwareUpdater.OnUpdateListener? = null

    /**
     * Created anew by each startUpdate and accumulates the bytes of finished firmwares through
     * appendSize; onProgressChanged dereferences it with !!, so progress must not be reported
     * before startUpdate.
     */
    private var mUpdateState: FirmwareUpdater.FirmwareUpdateState? = null

    /**
     * Copied into every posted state so the listener can tell which image an event belongs to.
     */
    protected var mUpdatingFirmware: Firmware? = null

    /**
     * Non-null while the worker runs; stopBlock joins it.
     */
    private var mUpdatingThread: Thread? = null

    /**
     * Denominator of the overall percentage; a firmware without a file adds zero.
     */
    private var totalSize = 0L

    private var totalUpdatedSize = 0L

    fun setUpdateListener(updateListener: FirmwareUpdater.OnUpdateListener) {
        this.mUpdateListener = updateListener
    }

    /**
     * A call made while a run is active is ignored. The worker stops at the first non-success
     * result; afterwards every given bin file is deleted, sent or not, and running is reset so a
     * new run can start.
     */
    fun startUpdate(firmwares: List<Firmware>) {
        if (running.compareAndSet(false,true)) {
            log("startUpdate: start")
            mUpdateState = FirmwareUpdater.FirmwareUpdateState()
            totalSize = 0L
            firmwares.forEach {
                totalSize += it.binContentFile?.length() ?: 0L
            }
            mUpdatingThread = thread(name = "camera_wifi_update") {
                // firmwares are sent in reverse order
                for (firmware in firmwares.reversed()) {
                    if (running.get()) {
                        val result = update(firmware)
                        // Each firmware gets its own COMPLETED event carrying its result, so the
                        // listener sees a failure for that image before the loop ends.
                        updateState(FirmwareUpdater.OnUpdateListener.STATE_COMPLETED, 0, 100, result)
                        if (result != RESULT_SUCCESS) {
                            break
                        }
                    } else {
                        log("startUpdate: interrupted")
                        break
                    }
                }
                firmwares.forEach {
                    runCatching {
                        // runCatching also absorbs the exception from !! when a firmware has no
                        // file.
                        it.binContentFile!!.delete()
                    }
                }
                mUpdatingThread = null
                running.set(false)
            }
        } else {
            log("startUpdate: ignore in running")
        }
    }

    /**
     * The listener is cleared first so no later event reaches it; the worker only notices the flag
     * at its next firmware or chunk check, so an HTTP call already in progress still finishes
     * within the client timeouts.
     */
    fun stop() {
        mUpdateListener = null
        running.set(false)
    }

    /**
     * Blocks the caller until the worker thread has exited, which can take as long as the current
     * chunk upload.
     */
    fun stopBlock() {
        saveLog("stopBlock: start")
        stop()
        val thread = mUpdatingThread ?: return
        if (thread.isAlive) {
            thread.join()
        }
        saveLog("stopBlock: end")
    }

    /**
     * Posts a timeout completion, lowers the flag so the worker exits at its next check, then
     * posts stop; both go through the same handler, so the completion reaches the listener before
     * stop clears it.
     */
    fun onWifiDisconnect() {
        updateState(FirmwareUpdater.OnUpdateListener.STATE_COMPLETED, 0, 100, ERROR_TIMEOUT)
        running.set(false)
        mUIHandler.post { stop() }
    }

    /**
     * Returns RESULT_SUCCESS, ERROR_FIRMWARE_INVALID for a missing, empty or unverified file,
     * ERROR_TIMEOUT when interrupted between chunks, a server code from sendChunkData, or
     * ERROR_WRITE_FLASH on any exception.
     */
    private fun update(firmware: Firmware): Int {
        try {
            var fis: FileInputStream? = null
            val buffer: ByteArray
            var offset: Long
            val file = firmware.binContentFile
            if (file != null && file.exists() && file.isFile) {
                if (file.length() == 0L) {
                    saveLog("update: file length zero")
                    return ERROR_FIRMWARE_INVALID
                }

                firmware.verifyBinFile()
                if (!firmware.isValid) {
                    saveLog("update: firmware not valid")
                    return ERROR_FIRMWARE_INVALID
                }
                mUpdatingFirmware = firmware
                val fileLength = file.length()
                saveLog("update: start " + firmware.boardName + "-" + firmware.boardId + " fileLen:" + fileLength)
                // Ceiling division: a 2,500,000-byte file gives 2 full chunks plus a remainder, so
                // chunks = 3; a file of exactly 2,097,152 bytes gives 2.
                val chunks = fileLength / CHUNK_SIZE + if ((fileLength % CHUNK_SIZE) == 0L) 0 else 1
                onProgressChanged(FirmwareUpdater.State.STATE_SEND_LENGTH, 0L, fileLength)
                offset = 0
                try {
                    fis = FileInputStream(file)
                    buffer = ByteArray(CHUNK_SIZE)
                    var chunkIndex = 0L
                    var readLen: Int
                    // Each pass reads up to CHUNK_SIZE bytes and sends exactly readLen of them
                    // under the current chunkIndex; the loop ends once read returns -1 at end of
                    // file.
                    do {
                        if (running.get()) {
                            readLen = fis.read(buffer)
                            if (readLen > 0) {
                                saveLog("update: send chunk $chunkIndex-$chunks offset=$offset len=$readLen")
                                val code = sendChunkData(buffer, readLen, chunkIndex, chunks)
                                if (code != RESULT_SUCCESS) {
                                    // A non-success code aborts this firmware at once, before
                                    // offset or progress advance.
                                    return code
                                }
                                offset += readLen
                                onProgressChanged(FirmwareUpdater.State.STATE_SEND_BIN, offset, fileLength)
                                chunkIndex++
                            }
                        } else {
                            saveLog("update: interrupted")
                            return ERROR_TIMEOUT
                        }
                    } while (readLen > 0)
                } finally {
                    // Runs on every exit, including the early returns inside the loop.
                    fis?.closeQuietly()
                }
                saveLog("update: complete")
                onProgressChanged(FirmwareUpdater.State.STATE_COMPLETED,
                    fileLength,
                    fileLength)
                return RESULT_SUCCESS
            } else {
                saveLog("update: file invalid")
                return ERROR_FIRMWARE_INVALID
            }
        } catch (e: Exception) {
            log("update: error - ${Log.getStackTraceString(e)}")
            log("update: failed")
            return ERROR_WRITE_FLASH
        }
    }

    /**
     * Four attempts in all: retries happen at curRetry 0, 1 and 2, and at 3 orDefault is returned.
     * Each retry builds a new request with a new timestamp and signature. orDefault is the
     * server's own code for unknown codes and ERROR_WRITE_FLASH otherwise.
     */
    private fun sendChunkDataRetry(curRetry: Int, buffer: ByteArray, readLen: Int, chunkIndex: Long, chunks: Long, orDefault: Int = ERROR_WRITE_FLASH): Int {
        if (curRetry < 3) {
            saveLog("sendChunkData: 重试中 retryCount=$curRetry")
            return sendChunkData(buffer, readLen, chunkIndex, chunks, curRetry + 1)
        }
        return orDefault
    }

    /**
     * Maps the JSON reply: 100000 becomes RESULT_SUCCESS, and 100002, 100003 and 100004 are
     * returned unchanged without retry. Any other code, an empty body or a non-2xx status goes
     * through sendChunkDataRetry. An exception, including a JSON parse failure, returns
     * ERROR_WRITE_FLASH without retry.
     */
    private fun sendChunkData(buffer: ByteArray, readLen: Int, chunkIndex: Long, chunks: Long, retryCount: Int = 0): Int {
        try {
            val chunk = buffer.toRequestBody("application/octet-stream".toMediaTypeOrNull(), 0, readLen)
            // Used as the part's filename, so each part carries its position, e.g.
            // chunk=0;totalChunks=3 for the first of three.
            val boundary = "fileName=nvp_fw.bin;chunk=$chunkIndex;totalChunks=$chunks"
            val body = MultipartBody.Builder()
                    .addFormDataPart("file", boundary, chunk)
                    .build()
            val ts = "${System.currentTimeMillis()}"
            // The pn, timestamp and algorithm values here are the same ones sent as headers below;
            // the lowercase hex MD5 of this string is sent in the secret header.
            val md5Src = "pn=$pn&timestamp=$ts&algorithm=1&url=$UPLOAD_URL&psk=$localPsk"
            val md5 = md5Src.toByteArray().md5()?.hexString("")?.lowercase() ?: ""
            log("sendChunkData: md5Src=pn=$pn&timestamp=$ts&algorithm=1&url=$UPLOAD_URL&psk=*** -- md5=$md5")
            val request = Request.Builder()
                .url("http://$ip" + UPLOAD_URL)
                .addHeader("pn", pn)
                .addHeader("timestamp", ts)
                .addHeader("algorithm", "1")
                .addHeader("secret", md5)
                .post(body)
                .build()
            // Blocking call on the worker thread, bounded by the client's one-minute read and
            // write timeouts.
            val response = okHttpClient.newCall(request).execute()
            log("sendChunkData: send chunk response: $response")
            if (response.isSuccessful) {
                response.body?.string()?.let {
                    if (it.isNotEmpty()) {
                        log("sendChunkData: send chunk responseBody: $it")
                        val jo = JSONObject(it)
                        // A missing code falls back to ERROR_WRITE_FLASH, which takes the else
                        // branch, is retried and is returned once the retries run out.
                        val result = jo.optInt("code", ERROR_WRITE_FLASH)
                        jo.optInt("chunk")
                        when (result) {
                            100000 -> {
                                saveLog("sendChunkData: send chunk success")
                                return RESULT_SUCCESS
                            }
                            100002 -> {
                                // 与服务器的chunk索引对不上
                                saveLog("sendChunkData: Chunk不对, $it")
                                return 100002
                            }
                            100003 -> {
                                // MD5 Signature Validation Failed
                                saveLog("sendChunkData: 名称或MD5校验失败, $it")
                                return 100003
                            }
                            100004 -> {
                                saveLog("sendChunkData: 固件版本不对, $it")
                                return 100004
                            }
                            else -> {
                                saveLog("sendChunkData: 未知错误, $it")
                                return sendChunkDataRetry(retryCount, buffer, readLen, chunkIndex, chunks, result)
                            }
                        }
                    }
                }
                // Reached when the body is null or empty, because the let block only returns for
                // non-empty text.
                saveLog("sendChunkData: send chunk failed, body empty, $response")
                return sendChunkDataRetry(retryCount, buffer, readLen, chunkIndex, chunks)
            }
            response.close()
            saveLog("sendChunkData: send chunk failed, $response")
            return sendChunkDataRetry(retryCount, buffer, readLen, chunkIndex, chunks)
        } catch (e: Exception) {
            saveLog("sendChunkData: error - ${Log.getStackTraceString(e)}")
            return ERROR_WRITE_FLASH
        }
    }


    /**
     * Turns a per-firmware step into a current percentage: 1 at start, 1 to 99 while sending, 100
     * at completion or skip. For SEND_BIN, 524,288 of 1,048,576 bytes gives 49 + 1 = 50. At 100
     * the firmware's total is added once to mUpdateState as the base for later firmwares, so
     * COMPLETED must be reported once per firmware.
     */
    protected fun onProgressChanged(state: Int, curr: Long, total: Long) {
        val currentProgress: Int = when(state) {
            FirmwareUpdater.State.STATE_SEND_CRC -> 99
            FirmwareUpdater.State.STATE_SEND_LENGTH -> 1
            FirmwareUpdater.State.STATE_SEND_BIN -> ((curr * 98f) / total).toInt() + 1
            FirmwareUpdater.State.STATE_COMPLETED -> 100
            FirmwareUpdater.State.STATE_SKIP -> 100
            else -> 0
        }
        val updatedSize = if (currentProgress == 100) {
            mUpdateState!!.appendSize(total)
            mUpdateState!!.updatedSize.also { totalUpdatedSize = it }
        } else {
            // During SEND_BIN one byte is taken off, so even after the last chunk the overall
            // figure stays just below the base plus fileLength that COMPLETED records;
            // coerceAtLeast keeps it from going negative.
            if (state == FirmwareUpdater.State.STATE_SEND_BIN) ((mUpdateState!!.updatedSize + curr - 1).coerceAtLeast(0)) else (mUpdateState!!.updatedSize + curr)
        }
        // For example, 1,048,576 bytes done of 4,194,304 gives 25.
        val totalProgress = (updatedSize * 100f / totalSize).toInt()
        updateState(FirmwareUpdater.OnUpdateListener.STATE_UPDATING, currentProgress, totalProgress, 0)
    }

    /**
     * Progress fields and listener calls are only touched on the main thread, so the duplicate
     * check compares against the last post that has already run.
     */
    protected fun updateState(state: Int, currentProgress: Int, totalProgress: Int, result: Int) {
        // Read at call time so the event names the firmware that was current when it was raised.
        val currentFirmware = this.mUpdatingFirmware
        // skip progress events that change nothing
        if (state == FirmwareUpdater.OnUpdateListener.STATE_UPDATING &&
                mUpdateState?.currentProgress == currentProgress &&
                mUpdateState?.totalProgress == totalProgress) {
            return
        }
        mUIHandler.post {
            mUpdateState?.apply {
                this.state = state
                this.currentFirmware = currentFirmware
                this.currentProgress = currentProgress
                this.totalProgress = totalProgress
                this.result = result
            }
            // The listener is read when the post runs, so events still queued when stop runs are
            // dropped.
            mUpdateListener?.onUpdate(mUpdateState)
        }
    }

    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .writeTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .build()

    /**
     * Every listener callback and the deferred stop in onWifiDisconnect pass through this handler
     * in posting order.
     */
    private val mUIHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Sends routine output to NbDebug; events meant to be kept go through saveLog.
     */
    private fun log(msg: String) {
        NbDebug.log(TAG, msg)
    }

    // 非常重要事件并且要持久记录
    private fun saveLog(msg: String) {
        NBlog.i(TAG, msg)
    }
}
