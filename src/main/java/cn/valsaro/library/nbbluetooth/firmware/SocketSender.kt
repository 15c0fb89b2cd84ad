/*
 * Sends IAP packets over a TCP socket and passes the replies, decoded by the selected protocol, to
 * the listener. init starts a background HandlerThread for resend timeouts and keep-alive,
 * connects with bounded retries and then starts a reader thread; if no attempt succeeds it
 * releases everything and throws SocketException. Each writeIAP frames the command, writes it and
 * schedules a resend on the timeout handler, and any incoming data cancels that resend. Only the
 * B5 protocol, if selected before init, gets a one-byte keep-alive while the link is idle. release
 * closes the streams and socket, quits the handler thread and detaches this sender from the
 * device.
 */
package cn.valsaro.library.nbbluetooth.firmware

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrameV2
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.protocol.BleProtocol
import cn.valsaro.library.nbbluetooth.protocol.WifiEncryptionProtocol
import cn.valsaro.library.nbbluetooth.protocol.WifiEncryptionProtocol2

import com.valsaro.logger.NBlog

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.atomic.AtomicInteger

import kotlin.concurrent.thread
import kotlin.math.min

/**
 * timeout is the connect timeout in milliseconds for each connection attempt; the resend delay of
 * a write is a separate writeIAP parameter.
 */
class SocketSender(val device: NbBluetoothDevice, val ip: String, val portNum: Int, var timeout: Int = 10000) :
    IAPDataSender {

    /**
     * Set before connecting so the retry loop and reader loop run; closeSocket clears it, which
     * ends both loops and lets init start again.
     */
    private var running = false
    private var handlerThread: HandlerThread? = null
    private var timeoutHandler: Handler? = null
    private var keepAliveHandler: Handler? = null
    private var socket: Socket? = null
    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null
    /**
     * A tick every 1000 ms sends only if the last recorded write is at least 1500 ms old;
     * sendKeepAlive does not update lastWriteTime, so once idle a byte goes out on every tick.
     */
    private val keepAliveIntervalMs = 1_000L
    private val keepAliveIdleThresholdMs = 1_500L
    /**
     * Written by the caller's thread in writeIAP and read on the handler thread by the keep-alive
     * tick.
     */
    @Volatile
    private var lastWriteTime = 0L
    /**
     * Nonzero while the ByteArray-index writeIAP is writing, so the tick skips its byte during a
     * packet write.
     */
    private val sendInProgress = AtomicInteger(0)
    /**
     * Stops startKeepAlive from posting twice, and makes an already queued tick return without
     * rescheduling.
     */
    private var keepAliveRunning = false

    // 连接重试配置
    private var connectRetryCount = 3
    /**
     * The wait grows with the attempt number up to the cap: 1000 ms after attempt 1 and 2000 ms
     * after attempt 2; with the default count of 3 nothing is waited after the last attempt.
     */
    private var connectRetryDelayMs = 1_000L
    private var connectRetryMaxDelayMs = 3_000L
    override var listener: NbBluetoothDevice.OnResponseListener? = null
    private val keepAliveRunnable = object : Runnable {
        override fun run() {
            if (!keepAliveRunning) return
            val now = System.currentTimeMillis()
            // 仅在真正空闲时发送空包
            if (sendInProgress.get() == 0 && now - lastWriteTime >= keepAliveIdleThresholdMs) {
                sendKeepAlive()
            }
            // Reposts even when the tick skipped, so the idle check repeats.
            keepAliveHandler?.postDelayed(this, keepAliveIntervalMs)
        }
    }
    /**
     * Both instances are kept so setProtocol switches between them; the reader picks its duplicate
     * filter by the protocol type.
     */
    private var protocolA5: BleProtocol = WifiEncryptionProtocol()
    private var protocolB5: BleProtocol = WifiEncryptionProtocol2()
    private var protocol: BleProtocol? = protocolA5

    /**
     * Returns at once while already running, so a second init reuses the open connection.
     */
    @Throws(SocketException::class)
    override fun init() {
        NBlog.i(TAG, "init: running = $running")
        if (running) {
            return
        }
        // Quits any handler thread left from an earlier session before creating a new one.
        quitHandlerThread()
        val thread = HandlerThread("socketSender")
        thread.start()
        timeoutHandler = Handler(thread.looper)
        keepAliveHandler = Handler(thread.looper)
        handlerThread = thread
        // Must be true before connectWithRetry, whose loop runs only while running.
        running = true
        if (!connectWithRetry()) {
            NBlog.i(TAG, "connect failed after retry, release")
            release()
            throw SocketException("connect failed")
        }
        startListenInput()
        // The protocol is checked only here, so setProtocol must be called before init for
        // keep-alive to start.
        if (protocol == protocolB5) {
            startKeepAlive()
        }
    }

    /**
     * 同步连接并做有限次数重试。
     * 仅在连接建立成功后才初始化输入输出流。
     */
    private fun connectWithRetry(): Boolean {
        var lastError: Throwable? = null
        var attempt = 0
        while (running && attempt < connectRetryCount) {
            attempt++
            // 每次重试前先清理上次残留资源
            runCatching { outputStream?.close() }
            runCatching { inputStream?.close() }
            runCatching { socket?.close() }
            outputStream = null
            inputStream = null
            socket = null
            // runCatching catches any Throwable, such as a connect timeout or an unresolved host;
            // the return inside onSuccess leaves the function with true.
            runCatching {
                NBlog.i(TAG, "connect attempt=$attempt to $ip:$portNum")
                socket = Socket().also {
                    it.connect(InetSocketAddress(ip, portNum), timeout)
                }
                outputStream = socket?.getOutputStream()
                inputStream = socket?.getInputStream()
                NBlog.i(TAG, "socket connected: ${socket?.isConnected}, localPort = ${socket?.localPort}")
            }.onSuccess {
                return true
            }.onFailure {
                lastError = it
                NBlog.i(TAG, "connect failed attempt=$attempt: ${Log.getStackTraceString(it)}")
            }
            if (attempt >= connectRetryCount) {
                break
            }
            // Example: connectRetryDelayMs 1000 and cap 3000 give min(1000*1, 3000)=1000 after
            // attempt 1 and min(2000, 3000)=2000 after attempt 2.
            val waitMs = min(connectRetryDelayMs * attempt, connectRetryMaxDelayMs)
            runCatching { Thread.sleep(waitMs) }
        }
        // lastError stays null only if no attempt ran, for example after setRetryCount(0) or a
        // release during init.
        if (lastError != null) {
            NBlog.i(TAG, "connect give up: ${Log.getStackTraceString(lastError!!)}")
        }
        return false
    }

    private fun startListenInput() {
        // A plain thread is used because read blocks; use closes the input stream when the loop
        // ends.
        thread {
            try {
                inputStream?.use {
                    val buffer = ByteArray(1024)
                    while (running) {
                        val read = it.read(buffer)
                        // A negative count means the peer closed the stream, so the sender
                        // releases itself.
                        if (read < 0) {
                            release()
                            break
                        }
                        if (read <= 0) {
                            continue
                        }
                        // Copies the bytes because the buffer is reused on the next read.
                        val data = buffer.copyOfRange(0, read)
                        debugLog("receiveData: ${data.hexString()}")
                        val frames = protocol?.parserResponseData(data)
                        debugLog("receiveData: frames = $frames")
                        // Removes every pending resend, not just the one for the request this data
                        // answers.
                        cancelTimeout()
                        if (protocol is WifiEncryptionProtocol2) {
                            frames?.let {

                                // Within one chunk, once an end frame appears, a frame whose
                                // getInt() equals the one delivered just before it is skipped.
                                // Example: values 3, end 7, 7, 7, 9 deliver 3, 7 and 9. Both flags
                                // reset on each read.
                                var lastOneWasEnd = false
                                var lastIndexV2: Int? = null
                                for (item in it) {
                                    // Items that are not NbFrameV2 give null here and so never set
                                    // the end flag.
                                    val v2 = item as? NbFrameV2
                                    val currIndex = item.getInt()
                                    if (v2?.indexV2?.contentEquals(byteArrayOf(0, 0)) == true) {
                                        lastOneWasEnd = true
                                    }
                                    if (lastOneWasEnd) {
                                        if (lastIndexV2 != currIndex) {
                                            lastIndexV2 = currIndex
                                        } else {
                                            continue
                                        }
                                    }

                                    debugLog("protocol=WifiEncryptionProtocol1,receiveData: forEach = $v2")
                                    listener?.onResponse(device, item)
                                }
                            }


                        } else {
                            frames?.let {

                                var lastOneWasEnd = false
                                var lastIndexV2: Int? = null
                                for (item in it) {
                                    val currIndex = item.getInt()
                                    // In the A5 branch an index of 0 marks the end frame; the
                                    // duplicate filter is the same as above.
                                    if (item.index.toInt() == 0) {
                                        lastOneWasEnd = true
                                    }
                                    if (lastOneWasEnd) {
                                        if (lastIndexV2 != currIndex) {
                                            lastIndexV2 = currIndex
                                        } else {
                                            continue
                                        }
                                    }

                                    debugLog("protocol=WifiEncryptionProtocol,receiveData: forEach = $item")
                                    listener?.onResponse(device, item)
                                }
                            }
                        }
                    }
                }
            } catch (e: SocketException) {
                NBlog.i(TAG, "startListenInput error: ${Log.getStackTraceString(e)}")
                release()
            }
        }
    }

    /**
     * Resends run on the handler thread after timeout ms with one fewer retry. This variant does
     * not touch sendInProgress or lastWriteTime.
     */
    override fun writeIAP(
        board: IBoard,
        index: Byte,
        cmd: Byte,
        data: ByteArray,
        timeout: Int,
        retryCount: Int,
        failResendDelay: Int,
        nextDelay: Long?
    ) {
        // Returns without sending when the command or the protocol framing yields null.
        val pack = createPack(board, cmd, index, data) ?: return
        try {
            debugLog("sendData: ${pack.hexString()}")
            outputStream?.run {
                write(pack)
                flush()
            }
            // Capped at 3 per call: retryCount 5 gives sends with 3, 2, 1 and 0 left, which is
            // four sends in total.
            val retry = retryCount.coerceAtMost(3)
            if (timeout > 0 && retry > 0) {
                // After release timeoutHandler is null, so no resend is scheduled.
                timeoutHandler?.postDelayed(
                    {
                        NBlog.i(TAG, "writeIAP: 重试,${pack.hexString()}")
                        writeIAP(board, index, cmd, data, timeout, retry - 1, failResendDelay, nextDelay)
                    },
                    timeout.toLong()
                )
            }
        } catch (e: SocketException) {
            NBlog.i(TAG, "writeIAP error: ${e.message}")
            release()
        } catch (e: Exception) {
            NBlog.i(TAG, "writeIAP error: ${e.message}")
        }
    }

    /**
     * Same as the Byte-index variant, but it also marks the write in progress and records its time
     * so the keep-alive tick stays quiet.
     */
    override fun writeIAP(
        board: IBoard,
        index: ByteArray,
        cmd: Byte,
        data: ByteArray,
        timeout: Int,
        retryCount: Int,
        failResendDelay: Int,
        nextDelay: Long?
    ) {
        val pack = createPack(board, cmd, index, data) ?: return
        try {
            debugLog("sendData: ${pack.hexString()}")
            sendInProgress.incrementAndGet()
            try {
                outputStream?.run {
                    write(pack)
                    flush()
                }
                // Updated only after write and flush succeed.
                lastWriteTime = System.currentTimeMillis()
            } finally {
                // The decrement is in finally so a failed write cannot leave the keep-alive
                // blocked.
                sendInProgress.decrementAndGet()
            }
            val retry = retryCount.coerceAtMost(3)
            if (timeout > 0 && retry > 0) {
                timeoutHandler?.postDelayed(
                    {
                        NBlog.i(TAG, "writeIAP: 重试")
                        writeIAP(board, index, cmd, data, timeout, retry - 1, failResendDelay, nextDelay)
                    },
                    timeout.toLong()
                )
            }
        } catch (e: SocketException) {
            NBlog.i(TAG, "writeIAP error: ${e.message}")
            release()
        }
    }

    /**
     * Builds a write command that expects no response, then frames it with the current protocol;
     * it returns null if either step yields null.
     */
    private fun createPack(board: IBoard, cmd: Byte, index: ByteArray, data: ByteArray): ByteArray? {
        val cmd =
            Command.obtainCustomWriteCommand(board, index, cmd, data = data, hasResponse = false) ?: return null
        return protocol?.createRequestData(cmd)
    }

    private fun createPack(board: IBoard, cmd: Byte, index: Byte, data: ByteArray): ByteArray? {
        val cmd =
            Command.obtainCustomWriteCommand(board, index, cmd, data = data, hasResponse = false) ?: return null
        return protocol?.createRequestData(cmd)
    }

    /**
     * Unknown codes return early and leave the current protocol unchanged.
     */
    override fun setProtocol(protocol: Int) {
        this.protocol = when (protocol) {
            SOCKET_PROTOCOL_A5 -> protocolA5
            SOCKET_PROTOCOL_B5 -> protocolB5
            else -> return
        }
    }

    /**
     * Takes effect on the next connection attempt.
     */
    override fun setTimeOut(time: Int) {
        timeout = time
    }

    /**
     * Sets the number of connect attempts; zero or less makes init fail without trying.
     */
    override fun setRetryCount(retry: Int) {
        connectRetryCount = retry
    }

    /**
     * Called from init, the reader thread and the write paths when the connection fails.
     */
    override fun release() {
        closeSocket()
        device.removeDataSender(this)
    }

    /**
     * running is cleared first so the reader loop stops; the listener is cleared so no response is
     * delivered after closing.
     */
    private fun closeSocket() {
        NBlog.i(TAG, "close")
        running = false
        runCatching {
            outputStream?.close()
            inputStream?.close()
            socket?.close()
        }
        listener = null
        // This also quits the handler thread, so pending resends are dropped as well.
        stopKeepAlive()
    }

    private fun startKeepAlive() {
        if (keepAliveRunning) return
        // Does nothing unless init has created the handler thread.
        val handler = keepAliveHandler ?: return
        keepAliveRunning = true
        handler.postDelayed(keepAliveRunnable, keepAliveIntervalMs)
    }

    private fun stopKeepAlive() {
        keepAliveRunning = false
        keepAliveHandler?.removeCallbacksAndMessages(null)
        // 保活线程依赖 keepAliveHandler/timeoutHandler 的 Looper，退出线程后清理引用
        quitHandlerThread()
    }

    /**
     * Sends a single zero byte. An I/O failure stops keep-alive and quits the handler thread but
     * does not release the sender.
     */
    private fun sendKeepAlive() {
        try {
            val keepAlive = byteArrayOf(0)
            outputStream?.write(keepAlive)
            outputStream?.flush()
        } catch (e: InterruptedException) {
            stopKeepAlive()
        } catch (e: IOException) {
            stopKeepAlive()
        } catch (e: Exception) {
            // keep-alive failure should not break flow
        }
    }

    /**
     * True from the start of init until closeSocket.
     */
    override fun isRunning(): Boolean {
        return running
    }

    /**
     * Reports to the device that this sender does not use the Bluetooth link.
     */
    override fun dependentBluetooth(): Boolean {
        return false
    }

    /**
     * quitSafely lets messages that are already due run and drops later ones; with the handlers
     * null, later writes schedule no resends.
     */
    private fun quitHandlerThread() {
        handlerThread?.quitSafely()
        handlerThread = null
        timeoutHandler = null
        keepAliveHandler = null
    }

    /**
     * Clears all pending resends on the timeout handler, whichever write posted them.
     */
    private fun cancelTimeout() {
        timeoutHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * The body is empty, so every debugLog call in this class produces no output.
     */
    private fun debugLog(msg: String) {

    }

    /**
     * TAG is used for all NBlog calls in this class.
     */
    companion object {
        private const val TAG = "SocketSender"
    }
}
