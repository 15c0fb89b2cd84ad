/*
 * Fetches a screen-cast configuration file from a board of a Bluetooth device, caches its raw text
 * on external storage by device serial number, and parses it into a ScreenCastConfig kept in
 * memory. getConfig lets one caller through at a time by means of a latch, picks the target board
 * and the file-read command bytes, then turns the listener-based file read into a suspending call
 * with an optional timeout. The listener falls back to cached bytes when a read fails or returns
 * empty text, and onSuccess parses the JSON, stores it in config and resumes the waiting
 * coroutine.
 */
package cn.valsaro.mapcapture

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.component.BluetoothComponent
import cn.valsaro.library.nbbluetooth.file.BtFile
import cn.valsaro.library.nbbluetooth.file.BtFileReadListener
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.screencast.ScreenCastConfig
import cn.valsaro.tools.util.readAssetFile

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

const val SCREEN_CAST_CONFIG_BOARD = "tft"

private const val TAG = "ScreenCastConfigClient"

/**
 * Reuses the component already registered as "screen_cast_config" (its boardId then stays as first
 * created) or builds a new one; addComponent is called in both cases.
 */
fun NbBluetoothDevice.screenCastConfigClient(boardId: String = SCREEN_CAST_CONFIG_BOARD): ScreenCastConfigClient {
    val component: ScreenCastConfigClient = getComponent("screen_cast_config") ?: ScreenCastConfigClient(this, boardId)
    addComponent("screen_cast_config", component)
    return component
}

class ScreenCastConfigClient(val device: NbBluetoothDevice, boardName: String) : BluetoothComponent {

    private val fileType: Byte = 0x01
    /**
     * Resolved once at construction; when null, getConfig returns null unless a dynamic device
     * supplies a matching board.
     */
    private val board = device.getBoard(boardName)
    /**
     * Once set, getConfig returns this without any Bluetooth read unless forceRefresh is true.
     */
    private var config: ScreenCastConfig? = null

    // Serializes concurrent getConfig calls; released by countDown()
    private var lock: CountDownLatch? = null

    init {
        // For the debug device the config is preloaded from assets, so getConfig skips the device
        // read; load errors are only logged.
        if (device == DebugHelper.DEBUG_DEVICE) {
            try {
                config = debugConfig()
                Log.d(TAG, "init: config= $config")
            } catch (e: Throwable) {
                Log.d(TAG, "init: error= ${Log.getStackTraceString(e)}")
            }
        }
    }

    private fun getFile(context: Context): File {
        return File(context.getExternalFilesDir(null), "${device.sn}_screen_cast_config.nb")
    }

    /**
     * timeout is in milliseconds; null or a value of zero or below waits with no limit, while an
     * expired timeout yields null.
     */
    suspend fun getConfig(context: Context, timeout: Int? = 60000, forceRefresh: Boolean = false,
                          progressCallback: ((Int) -> Unit)? = null): ScreenCastConfig? {
        return withContext(Dispatchers.IO) {
            // Waits for the previous call to finish. The latch taken here is released when this
            // call ends, whichever way it exits.
            val own = CountDownLatch(1)
            while (true) {
                // If no latch is held, this call installs its own and prev is null, so the loop
                // breaks; otherwise it waits on the holder's latch and tries again, because
                // another waiter may claim the slot first.
                val prev = synchronized(this@ScreenCastConfigClient) { lock.also { if (it == null) lock = own } }
                prev?.await() ?: break
            }
            try {
            var cacheFileContent: ByteArray? = null
            if (config == null || forceRefresh) {
                val file = getFile(context)
                var md5: String? = null
                // The cached file and its MD5 are skipped on forceRefresh; the MD5 goes to
                // startReadFile, and onNoNeedUpdate and the failure fallbacks reuse these cached
                // bytes.
                if (file.exists() && !forceRefresh) {
                    cacheFileContent = file.readBytes()
                    md5 = cacheFileContent.md5()?.hexString("")
                }
                var fileReadBegin: Byte? = null
                var fileReadData: Byte? = null
                var fileReadVerify: Byte? = null
                // For a DynamicDevice, the command bytes come from its command table and the board
                // is the one whose sendId equals the target of file_read_begin, with the
                // constructor board as fallback; other devices pass null command bytes.
                val finalBoard = if (device is DynamicDevice) {
                    val beginCommand = device.getCommand("file_read_begin")
                    val dataCommand = device.getCommand("file_read_data")
                    val verifyCommand = device.getCommand("file_read_verify")
                    fileReadBegin = beginCommand?.cmd
                    fileReadData = dataCommand?.cmd
                    fileReadVerify = verifyCommand?.cmd
                    device.getBoards()?.find {
                        it.sendId() == beginCommand?.targetId
                    } ?: board
                } else {
                    board
                }
                if (finalBoard == null) {
                    saveLog("finalBoard is null")
                    return@withContext null
                } else {
                    // Starts the read and releases the read component if the continuation is
                    // cancelled, which is what a timeout does.
                    val block: (CancellableContinuation<ScreenCastConfig?>) -> Unit = { cor ->
                        val component = device.startReadFile(fileType, finalBoard, md5,
                                fileReadBegin, fileReadData, fileReadVerify, object : BtFileReadListener {
                            override fun onReadProgress(fileType: Int, progress: Float, totalLen: Int, readLen: Int) {
                                // progress is a fraction scaled to a percentage, e.g. 0.425
                                // becomes 42.
                                progressCallback?.invoke((progress * 100).toInt())
                            }

                            override fun onReadFailed(fileType: Int, error: Int) {
                                saveLog("onReadFailed: $error")
                                if (cacheFileContent != null) {
                                    onSuccess(cor, BtFile(fileType.toByte(), cacheFileContent!!))
                                } else {
                                    cor.resume(null)
                                }
                            }

                            override fun onReadSuccess(btFile: BtFile) {
                                saveLog("onReadSuccess: ${btFile.rawText}")
                                // Non-empty text is written to the cache file; a failed write is
                                // ignored so the result is still delivered.
                                if (!TextUtils.isEmpty(btFile.rawText)) {
                                    runCatching {
                                        getFile(context).save(btFile.rawText)
                                    }
                                    onSuccess(cor, btFile)
                                } else {
                                    if (cacheFileContent != null) {
                                        onSuccess(cor, BtFile(fileType, cacheFileContent!!))
                                    } else {
                                        cor.resume(null)
                                    }
                                }
                            }

                            override fun onNoNeedUpdate() {
                                saveLog("onNoNeedUpdate")
                                onSuccess(cor, BtFile(fileType, cacheFileContent!!))
                            }

                        })
                        cor.invokeOnCancellation {
                            component.release()
                        }
                    }

                    if (timeout != null && timeout > 0) {
                        var screenCastConfig: ScreenCastConfig? = null
                        // On expiry the suspension is cancelled and screenCastConfig stays null.
                        withTimeoutOrNull(timeout.toLong()) {
                            screenCastConfig = suspendCancellableCoroutine(block)
                        }
                        return@withContext screenCastConfig
                    } else {
                        return@withContext suspendCancellableCoroutine(block)
                    }
                }
            } else {
                return@withContext config
            }
            } finally {
                // Runs on every exit, including null returns, timeouts and exceptions, so waiting
                // callers are released.
                countDown(own)
            }
        }
    }

    /**
     * Resumes with the parsed config after storing it; if parsing fails, the continuation is
     * cancelled with the error instead of resuming with a value.
     */
    private fun onSuccess(cor: CancellableContinuation<ScreenCastConfig?>, file: BtFile) {
        runCatching {
            val json = JSONObject(file.text)
            val layoutJson = json.optJSONObject("layout")
            val style = layoutJson?.optJSONObject("baseMap")?.optString("style")
            // The 7_1 base map style gets a fixed "thank" layout
            if (style == "7_1") {
                // Added only when a layout object exists: a frame of 308 by 460 at x 710, y 70
                // with corner radius 60.
                layoutJson?.put("thank", JSONObject("{\"style\":\"7_1\",\"frame\":{\"width\":308,\"height\":460,\"x\":710,\"y\":70}, \"uiStyle\":{\"cornerRadius\":60}}"))
            }
            Gson().fromJson(json.toString(), ScreenCastConfig::class.java).apply {
                // extra keeps the JSON object, including any added thank layout.
                extra = json
            }
        }
                .onSuccess {
                    config = it
                    cor.resume(config)
                }.onFailure {
                    NBlog.i(TAG, Log.getStackTraceString(it))
                    cor.cancel(it)
                }
    }


    override fun release() {

    }

    /**
     * Clears lock only while it still refers to this latch, then counts down so each waiter wakes
     * and retries its claim.
     */
    private fun countDown(latch: CountDownLatch) {
        synchronized(this) {
            if (lock === latch) lock = null
        }
        latch.countDown()
    }

    private fun debugConfig(): ScreenCastConfig {
        // The asset name comes from DebugHelper.configAssetName under debug_navi_config; the
        // parsed JSON is also kept in extra.
        val json = readAssetFile(BaseApplication.appContext, "debug_navi_config/${DebugHelper.configAssetName}")
        return Gson().fromJson(json, ScreenCastConfig::class.java).apply {
            extra = JSONObject(json)
        }
    }

    private fun saveLog(msg: String) {
        NBlog.i(TAG, msg)
    }
}
