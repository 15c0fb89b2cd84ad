/*
 * Keeps a list of command queues tied to one lifecycle and one attached device, registering itself
 * as an observer at construction and unregistering on destroy. Tracked queues are paused on pause
 * and resumed on resume, subject to two switch flags, and all are stopped and dropped on destroy.
 * attachDevice should come before startQueue, since a queue started with no device is tracked but
 * never started.
 */
package cn.valsaro.device.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.CommandQueue

/**
 * 蓝牙接口调度
 * 特点：与页面的【onResume】、【onPause】、【onDestroy】生命周期同步
 */
open class BluetoothMessenger(private val lifecycle: Lifecycle) : LifecycleObserver {

    /** 已启动的命令 */
    private val mCommandQueues = ArrayList<CommandQueue>()
    protected var mBluetoothDevice: NbBluetoothDevice? = null
    private var mResumeCallback: Runnable? = null

    /** 当前是否已暂停 */
    var paused: Boolean? = null

    /** 【onResume】 生命周期时忽略指令的恢复（指令不恢复） */
    var resumeDisable = false

    /** 【onPause】 生命周期时是否暂停指令 默认启用 */
    var pauseEnable = true

    init {
        lifecycle.addObserver(this)
    }

    fun attachDevice(device: NbBluetoothDevice) {
        mBluetoothDevice = device
    }

    /**
     * 启动命令队列
     */
    fun startQueue(queue: CommandQueue?) {
        // Null queues are dropped here, so the list never holds null, which is why stop can use !!
        // after its contains check.
        queue ?: return
        // 不可重复添加
        if (mCommandQueues.contains(queue)) return

        mCommandQueues.add(queue)
        mBluetoothDevice?.start(queue)
        // paused is null until the first resume or pause event, and null counts as not paused.
        if (paused == true) {
            queue.pause()
        }
    }

    /**
     * 停止命令队列
     */
    fun stop(queue: CommandQueue?) {
        if (mCommandQueues.contains(queue)) {
            mCommandQueues.remove(queue)
            mBluetoothDevice?.stop(queue!!)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected open fun onLifecycleCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected open fun onLifecycleStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected open fun onLifecycleResume() {
        if (!resumeDisable) {
            mCommandQueues.forEach {
                it.resume()
            }
        }
        mResumeCallback?.run()
        // Set even when resumeDisable skipped the resume, so a queue started afterwards runs
        // unpaused.
        paused = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected open fun onLifecyclePause() {
        // With pauseEnable false nothing is paused and paused keeps its old value.
        if (pauseEnable) {
            pauseQueues()
            paused = true
        }
    }

    fun pauseQueues() {
        mCommandQueues.forEach {
            it.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected open fun onLifecycleStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected open fun onLifecycleDestroy() {
        lifecycle.removeObserver(this)
        stopCommandQueues()
    }

    fun stopCommandQueues() {
        mCommandQueues.forEach {
            mBluetoothDevice?.stop(it)
        }
        mCommandQueues.clear()
    }

    // 任意生命周期都可能回调
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    protected open fun onLifecycleAny() {
    }
}
