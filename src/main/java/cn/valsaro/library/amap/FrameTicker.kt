package cn.valsaro.library.amap

import android.view.Choreographer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * FrameTicker：
 * - 使用 Choreographer 定时回调
 * - 支持 Lifecycle 自动启动 / 停止
 * - 支持手动 start / stop 控制
 *
 * @param lifecycleOwner 生命周期拥有者（Activity / Fragment）
 * @param onFrame 每帧触发的回调，参数为帧时间（纳秒）
 */
class FrameTicker(
    lifecycleOwner: LifecycleOwner,
    private val onFrame: (frameTimeNanos: Long) -> Unit
) : DefaultLifecycleObserver, Choreographer.FrameCallback {

    // Choreographer 实例（负责调度视图帧）
    private val choreographer: Choreographer = Choreographer.getInstance()

    // 是否正在运行帧回调
    private var isRunning = false

    // 当前生命周期是否处于 Resumed 状态
    private var lifecycleActive = false

    // 外部是否手动调用 start()（控制开始/暂停）
    private var manuallyStarted = false

    /**
     * If the owner is already resumed, addObserver delivers onResume at once, so a later start()
     * begins ticking immediately.
     */
    init {
        // 注册生命周期监听器，自动管理 resume/pause
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 生命周期 onResume 时回调
     */
    override fun onResume(owner: LifecycleOwner) {
        lifecycleActive = true
        tryStart() // 尝试重新启动帧回调
    }

    /**
     * 生命周期 onPause 时回调
     */
    override fun onPause(owner: LifecycleOwner) {
        lifecycleActive = false
        stopInternal() // 停止帧回调（不改变 manuallyStarted）
    }

    /**
     * 生命周期 onDestroy 时回调
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // manuallyStarted is left unchanged. A destroyed lifecycle never resumes, so tryStart
        // cannot post again.
        stopInternal() // 自动销毁，清理 Choreographer 回调
    }

    /**
     * 手动启动回调（需配合生命周期）
     */
    fun start() {
        manuallyStarted = true
        tryStart()
    }

    /**
     * 手动停止回调
     */
    fun stop() {
        manuallyStarted = false
        stopInternal()
    }

    /**
     * 尝试启动 Choreographer 帧回调：
     * 条件：生命周期处于 resume 且手动 start 已调用 且当前不在运行
     */
    private fun tryStart() {
        // All three must hold. start() before resume only records intent, and ticking begins at
        // the next onResume. The isRunning check stops a second post, which would run onFrame
        // twice per frame.
        if (lifecycleActive && manuallyStarted && !isRunning) {
            isRunning = true
            choreographer.postFrameCallback(this)
        }
    }

    /**
     * 停止帧回调（但不影响生命周期和手动状态）
     */
    private fun stopInternal() {
        if (!isRunning) return
        isRunning = false
        choreographer.removeFrameCallback(this)
    }

    /**
     * Choreographer 每帧调用一次：
     * - 执行用户注册的帧逻辑回调，并继续注册下一帧
     */
    override fun doFrame(frameTimeNanos: Long) {
        // If onFrame calls stop(), the repost below still happens. This check turns that extra
        // frame into a no-op and ends the loop.
        if (!isRunning) return // 可能已被 stop 或 pause
        onFrame(frameTimeNanos)
        // A frame callback fires once, so it must be posted again every frame.
        choreographer.postFrameCallback(this) // 启动下一帧
    }
}
