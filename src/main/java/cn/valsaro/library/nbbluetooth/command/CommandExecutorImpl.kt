/*
 * Sends commands to one Bluetooth device, either through BleSdkClient or by writing raw request
 * bytes to a characteristic. In the raw path, requests longer than the device MTU are cut into
 * MTU-sized chunks and written one by one. Each chunk blocks the calling thread on mLocker until
 * onCharacteristicWrite arrives or a 200 ms timer message fires on a private HandlerThread; both
 * wake it through triggerNext. A failed write is retried up to RETRY_COUNT times, with pauses
 * while the device reports busy. release stops the timer thread.
 */
package cn.valsaro.library.nbbluetooth.command

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.library.nbdebug.INbDebugBleTracker
import cn.valsaro.library.nbdebug.NbDebug

import java.util.Locale

/**
 * CommandExecutorImpl
 * @param device NbBluetoothDevice
 */
class CommandExecutorImpl(val device: NbBluetoothDevice) : CommandExecutor, Handler.Callback {

    private val MSG_TIMEOUT = 1
    private val RETRY_COUNT = 3
    /**
     * True only while executeWaitResponse is waiting, so triggerNext ignores write callbacks and
     * timer messages that arrive when no write is pending.
     */
    private var mIsWaitingWriteResponse = false
    private val mLocker = Object()
    private val bleTracker: INbDebugBleTracker? = NbDebug.bleTracker

    private var mTimerThread: HandlerThread? = null
    private lateinit var mTimerHandler: Handler

    override fun execute(command: Command): Boolean {
        if (device.useBleSdk) {
            return executeBleSdkImpl(command)
        }
        return executeImpl(command)
    }

    private fun executeBleSdkImpl(command: Command): Boolean {
        return BleSdkClient.sendCommand(device, command)
    }


    /**
     * Returns false when createRequestData yields null.
     */
    private fun executeImpl(command: Command): Boolean {
        val data = device.createRequestData(command)
        data?.let {
            // With an MTU of 20, a 45-byte request goes to executeSplit as chunks of 20, 20 and 5
            // bytes, while a request of 20 bytes or fewer is written in one step.
            return if (data.size > device.getMtu()) {
                executeSplit(data)
            } else {
                executeWaitResponse(data)
            }
        }
        return false
    }

    private fun printCommand(command: Command) {
        val content = command.data?.let { it.hexString() }
        val description = String.format(
            Locale.ENGLISH, "ID:%02X, CMD:%02X, INDEX:%02X, DATA_LEN:%d, DATA:%s",
            command.targetId, command.cmd, command.index(), command.length, content
        )
        Log.d("execute", "printCommand: $description")
    }

    private fun executeSplit(data: ByteArray): Boolean {
        var succ = false
        var start = 0
        var remain = data.size
        while (remain > 0) {
            // The MTU is read again for every chunk, and the shared dst buffer is reallocated only
            // when its size no longer matches.
            val mtu = device.getMtu()
            if (mtu != dst.size) {
                dst = ByteArray(mtu)
            }
            if (remain > mtu) {
                copy(data, dst, start)
                if (executeWaitResponse(dst)) {
                    remain -= dst.size
                    start += dst.size
                } else {
                    // Stops at the first chunk that cannot be written, leaving succ false, so a
                    // partly sent request is reported as a failure.
                    break
                }
            } else {
                val last = ByteArray(remain)
                copy(data, last, start)
                if (executeWaitResponse(last)) {
                    remain -= last.size
                    start += last.size
                } else {
                    break
                }
            }
            if (remain <= 0) {
                succ = true
            }
        }
        return succ
    }

    /**
     * The lock is held across the write and the wait, and wait releases it so triggerNext can
     * notify. Any pending timeout is cancelled first so that a timer left over from an earlier
     * chunk cannot end this wait early.
     */
    private fun executeWaitResponse(data: ByteArray): Boolean = synchronized(mLocker) {
        mIsWaitingWriteResponse = true
        cancelWaitTimeout()
        var succ = false
        try {
            succ = executeImpl(data)
            if (succ) {
                startTimeoutTimer()
                // Returns after either the write callback or the 200 ms timeout, and the result
                // reflects only whether writeCharacteristic accepted the data.
                mLocker.wait()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            mIsWaitingWriteResponse = false
        }
        succ
    }


    private fun executeImpl(data: ByteArray): Boolean {
        var ret = false
        // After each failed attempt it sleeps 100 ms, then polls isDeviceBusy every 10 ms for at
        // most 100 polls (about 1 s). After three failed attempts it returns false.
        var retry = RETRY_COUNT
        while (!ret && retry > 0) {
            ret = device.writeCharacteristic(data,true)
            if (!ret) {
                Thread.sleep(100L)
                var time = 100
                while(device.isDeviceBusy() && time>0){
                    Thread.sleep(10)
                    time --
                }
                retry--
            }
        }
        return ret
    }

    private var dst = ByteArray(MAX_BLE_SEND_LEN)

    private fun copy(src: ByteArray, dst: ByteArray, position: Int) {
        System.arraycopy(src, position, dst, 0, dst.size)
    }

    private fun triggerNext() {
        // Cancelling the timer keeps it from firing into the wait of the next chunk.
        if (mIsWaitingWriteResponse) {
            cancelWaitTimeout()
            synchronized(mLocker) {
                mLocker.notify()
            }
        }
    }

    private fun startTimeoutTimer() {
        mTimerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 200)
    }

    private fun cancelWaitTimeout() {
        mTimerHandler.removeMessages(MSG_TIMEOUT)
    }

    /**
     * The timer thread starts at construction, and handleMessage runs on it, so a timeout wakes
     * the waiting writer in the same way a write callback does.
     */
    init {
        mTimerThread = HandlerThread("timer")
        mTimerThread!!.start()
        mTimerHandler = Handler(mTimerThread!!.looper, this)
    }

    override fun onCharacteristicWrite() {
        triggerNext()
    }

    override fun release() {
        mTimerThread?.quitSafely()
    }

    override fun handleMessage(msg: Message): Boolean {
        triggerNext()
        return true
    }
}
