/*
 * Runs the common part of a device preparation flow: an overall timeout on a main-looper Handler,
 * two listener lists split by callback thread, and the success, cancel and failure notices. A
 * subclass arms the timer with startPrepareTimeoutTiming and then calls readVersions, whose
 * completion calls prepareSuccess by default. prepareSuccess and cancel first stop the timer
 * through cancelImpl. They then call worker-thread listeners directly on the calling thread and
 * post the UI listeners to the main looper. If the timer fires first, both lists get
 * onPrepareFailed. release undoes the response-listener registration made in init.
 */
package cn.valsaro.library.nbbluetooth.preparatory

import android.os.Handler
import android.os.Looper

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 准备过程处理器抽象类
 * @param [device] 小车连接的蓝牙设备
 */
abstract class AbstractPreparatoryProcessor<T : PreparatoryProcessor.Listener>(val device: NbBluetoothDevice) :
    PreparatoryProcessor<T>, NbBluetoothDevice.OnResponseListener {


    /**
     * Set true only by prepareSuccess and false only when the timeout fires; cancel leaves it
     * unchanged.
     */
    override var isPrepared: Boolean = false

    init {
        device.addResponseListener(this)
    }

    /**
     * Its value when the timer fires is carried in PrepareTimeoutException; nothing here changes
     * it, so it stays 0 unless a subclass sets it.
     */
    protected var mCurrentStep: Int = 0

    //在UI线程回调的准备监听集合
    protected val mPrepareListeners = CopyOnWriteArrayList<T>()

    //在工作线程回调的准备监听集合
    protected val mWorkThreadPrepareListeners = CopyOnWriteArrayList<T>()

    protected val mUiHandler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main looper, so here the worker-thread list is also called on the main thread,
     * unlike in prepareSuccess and cancel.
     */
    private val mTimingRunnable = Runnable {
        isPrepared = false
        mPrepareListeners.forEach {
            it.onPrepareFailed(device, PrepareTimeoutException(mCurrentStep))
        }
        mWorkThreadPrepareListeners.forEach {
            it.onPrepareFailed(device, PrepareTimeoutException(mCurrentStep))
        }
    }

    protected fun startPrepareTimeoutTiming(timeout: Long) {
        // Removing first means a second start restarts the countdown instead of queuing two
        // failure reports.
        mUiHandler.removeCallbacks(mTimingRunnable)
        mUiHandler.postDelayed(mTimingRunnable, timeout)
    }

    protected fun stopPrepareTimeoutTiming() {
        mUiHandler.removeCallbacks(mTimingRunnable)
    }

    protected fun readVersions() {
        device.readVersions {
            onReadVersionsComplete()
        }
    }

    protected open fun onReadVersionsComplete() {
        prepareSuccess()
    }

    override fun prepareSuccess() {
        // Stopping the timer here keeps a late timeout from reporting failure after success.
        cancelImpl()
        isPrepared = true
        device.onPrepareSuccess()
        mWorkThreadPrepareListeners.forEach {
            it.onPrepareSuccess(device)
        }
        mUiHandler.post {
            mPrepareListeners.forEach {
                it.onPrepareSuccess(device)
            }
        }
    }

    override fun addPrepareListener(listener: T, callbackInWorkerThread: Boolean?) {
        // Both null and false select the UI-thread list.
        if (callbackInWorkerThread == true) {
            mWorkThreadPrepareListeners.addIfAbsent(listener)
        } else {
            mPrepareListeners.addIfAbsent(listener)
        }
    }

    override fun removePrepareListener(listener: T) {
        // Removes from both lists, so the caller need not know which thread the listener was
        // registered for.
        mPrepareListeners.remove(listener)
        mWorkThreadPrepareListeners.remove(listener)
    }

    override fun cancel() {
        cancelImpl()
        mWorkThreadPrepareListeners.forEach {
            it.onPrepareCancel(device)
        }
        mUiHandler.post {
            mPrepareListeners.forEach {
                it.onPrepareCancel(device)
            }
        }
    }

    /**
     * An override that does not call super leaves the timeout running after success or cancel.
     */
    protected open fun cancelImpl() {
        stopPrepareTimeoutTiming()
    }

    override fun release() {
        stopPrepareTimeoutTiming()
        // Listeners are dropped without any cancel or failure callback.
        mPrepareListeners.clear()
        mWorkThreadPrepareListeners.clear()
        device.removeResponseListener(this)
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }
}
