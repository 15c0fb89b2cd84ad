/*
 * Runs device commands one at a time. dispatch puts commands on a blocking deque and calls start,
 * which lazily creates a HandlerThread for timeout messages and a worker thread that takes each
 * command and calls execute. execute sends through the device's executor, retries failed sends,
 * and, when a reply is expected, blocks on locker until onResponse completes the command or the
 * delayed MSG_TIMEOUT fires. Both paths end in cancelWait, which clears waitingResponse and wakes
 * the worker. Registered CommandQueue objects see responses and timeouts before the device does.
 * release tears the threads down, and a later dispatch creates fresh ones.
 */
package cn.valsaro.library.nbbluetooth.command

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.hexString
import cn.valsaro.library.nbdebug.NbDebug
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque

class CommandDispatcher(val device: NbBluetoothDevice) {

    /**
     * 命令执行器
     */
    private var executor: CommandExecutor? = device.executor

    /**
     * 消息：超时
     */
    private val MSG_TIMEOUT = 1


    /*result*/
    /**
     * 成功
     */
    private val RESULT_SUCCESS = 1
    /**
     * 超时
     */
    private val RESULT_TIMEOUT = 2
    /**
     * 取消
     */
    private val RESULT_CANCEL = 3


    /**
     * 消息处理线程
     */
    private var handler: Handler? = null
    /**
     * The worker compares itself against the instance it started with, so replacing or nulling
     * this field ends the worker loop.
     */
    private var handlerThread: HandlerThread? = null

    /**
     * Interrupted by release to break the worker out of its blocking takeFirst or wait.
     */
    private var commandThread: Thread? = null

    /**
     * 是否等待回应
     */
    private var waitingResponse: Boolean = false

    /**
     * 执行结果
     */
    private var result = RESULT_SUCCESS

    /**
     * 命令
     */
    var executingCommand: Command? = null //正在执行的命令
        /**
         * Set by execute before sending and cleared on success, on final timeout, or at once when
         * no reply is awaited; onResponse routes frames by it.
         */
        private set
    /**
     * 命令队列：放置各种command
     */
    private val commandsQueue = LinkedBlockingDeque<Command>()

    /**
     * Monitor shared by the wait in waitUntilTimeout and the notify in cancelWait.
     */
    private val locker = Object()

    /**
     * Guards creation and teardown of handler and threads so start and release do not interleave.
     */
    private val handleInitLocker = Object()

    /**
     * 命令队列集合
     */
    private val mCommandQueueList: CopyOnWriteArrayList<CommandQueue> = CopyOnWriteArrayList()

    /**
     * When false, dispatch drops new commands, while commands already queued still run.
     */
    private var enable = true

    private val bleTracker = NbDebug.bleTracker

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /**
     * 存储命令
     * @param command 命令
     * @param addToFirst 是否存储在队首
     */
    fun dispatch(command: Command, addToFirst: Boolean = false) {
        // Commands sent while disabled are dropped, not deferred.
        if (!enable) {
            return
        }
        // The worker takes from the head, so addToFirst makes a command run next.
        if (addToFirst) {
            commandsQueue.addFirst(command)
        } else {
            commandsQueue.add(command)
        }
        // Called on every dispatch; start returns early when a worker already exists.
        start()
    }

    fun dispatchNoRepeat(command: Command, addToFirst: Boolean = false) {
        // Only plain commands are deduplicated: appended, tagged, with no callback, queue or next
        // command, and cmd equal to 1. For example, a second such command tagged "x" is ignored
        // while the first still waits in the queue. Once the worker has taken the first, the tag
        // is accepted again.
        if (!addToFirst && !command.tag.isNullOrEmpty() && command.callback == null && command.commandQueue == null && command.nextCommand == null && command.cmd == 1.toByte()) {
            val repeat = commandsQueue.firstOrNull {
                it.tag == command.tag
            }
            if (repeat != null) {
                Log.d("CommandDispatcher", "ignore repeat command: ${command.tag}")
                return
            }
        }
        dispatch(command, addToFirst)
    }

    /**
     * A new queue is registered once, paused, then given the device; repeated calls only call
     * onStart again.
     */
    fun start(queue: CommandQueue) {
        if (!mCommandQueueList.contains(queue)) {
            mCommandQueueList.add(queue)
            queue.pause()
            queue.onInit(device)
        }
        queue.onStart()
    }

    /**
     * Released first, then unregistered, so it stops seeing responses and timeouts.
     */
    fun stop(queue: CommandQueue) {
        queue.release()
        mCommandQueueList.remove(queue)
    }

    /**
     * The executing command is not recycled, because execute and onResponse still use it.
     */
    fun recycle(command: Command) {
        if (command != executingCommand) {
            command.recycle()
        }
    }

    /**
     * Null before the first dispatch, since the thread is created lazily.
     */
    fun isRunning() = handlerThread?.isAlive

    /**
     * 开始执行
     */
    private fun start() {
        // Marks that this call built the threads, so it must also start the worker.
        var handlerCreated = false
        if (handler == null) {
            synchronized(handleInitLocker) {
                if (handler == null) {
                    handlerThread = HandlerThread("dispatcher").apply { start() }
                    // The timeout sets result before cancelWait, so waitUntilTimeout returns
                    // RESULT_TIMEOUT.
                    handler = Handler(handlerThread!!.looper, Handler.Callback {
                        when (it.what) {
                            MSG_TIMEOUT -> {
                                result = RESULT_TIMEOUT
                                cancelWait()
                            }
                        }
                        true
                    })
                    handlerCreated = true
                }
            }
        }
        // A live handler thread that this call did not create means a worker already runs, so a
        // second worker is not started.
        if (handlerThread?.isAlive == true && !handlerCreated) {
            return
        }
        if (handlerThread?.state == Thread.State.TERMINATED) {
            return
        }
        // Captured so the loop can tell when release has nulled or replaced the field.
        val ownHandlerThread = handlerThread
        val runnable = Runnable {
            while (true) {
                // After release, takeFirst is interrupted and handlerThread is null or replaced, so
                // the loop ends here.
                if (handlerThread !== ownHandlerThread || ownHandlerThread?.isAlive != true) {
                    break
                }
                try {
                    // Blocks until a command arrives, and recycled commands are skipped.
                    val command = commandsQueue.takeFirst()
                    if (command != null && !command.recycled.get()) {
                        execute(command)
                        // nextDelay holds the worker before the next command is taken.
                        val nextDelay = command.nextDelay
                        if (nextDelay != null && nextDelay > 0) {
                            Thread.sleep(nextDelay)
                        }
                    }
                } catch (e: Exception) {
                    // Errors, including interruption from release, are logged, and the loop then
                    // re-checks its exit condition.
                    e.printStackTrace()
                    Log.e("CommandThread", "execute handlerThread: $handlerThread, error: $e")
                }
            }
        }
        commandThread = Thread(runnable, "CommandDispatcher").apply { start() }
    }

    /**
     * A command the device intercepts is reported like a timeout, so callbacks and queues still
     * learn it failed.
     */
    private fun intercept(command: Command): Boolean {
        if (device.intercept(command)) {
            onTimeout(command)
            return true
        }
        return false
    }

    private fun isSaveLogEnable(command: Command): Boolean {
        return device.isSaveLogEnable(command)
    }


    private fun execute(command: Command) {
        if (command.recycled.get()) {
            return
        }

        if (intercept(command)) {
            return
        }

        /**执行前处理*/
        command.onExecute()

        // Set before sending so that a fast reply can be matched in onResponse.
        executingCommand = command

        printLog(command)

        // A timeoutMillis of 0 or less means the command completes without waiting.
        waitingResponse = command.hasResponse && command.timeoutMillis > 0

        // Read by onResponse to log the time each reply took.
        command.executeTime = System.currentTimeMillis()

        val executeResult = executor!!.execute(command)
        runCatching {
            if (isSaveLogEnable(command)) {
                saveLog("execute save: ${command.tag}, ${command.indexValue}, success = $executeResult")
            }
        }
        // On send failure, retry re-enters execute after failResendDelay while failedRetryCount()
        // is false.
        if (!executeResult) {
            retry(command)
        }


        if (waitingResponse) {
            // Blocks the worker until a reply or MSG_TIMEOUT.
            val result = waitUntilTimeout(command.timeoutMillis)
            if (result == RESULT_TIMEOUT) {     //超时
                // A false timeoutRetryCount() means retries remain, so the command is reset and
                // resent by recursion; each resend adds a stack frame.
                if (!command.timeoutRetryCount()) { //重发
                    command.reset()
                    execute(command)
                } else { //超时
                    // Retries are used up, so the command is cleared before reporting, and later
                    // frames are treated as unsolicited.
                    executingCommand = null
                    onTimeout(command)
                }
            }
        } else {
            executingCommand = null
        }
    }

    private fun saveLog(message: String) {
        NbBluetoothClient.logger("CommandDispatcher", message)
    }

    private fun printLog(command: Command) {
        var showLog = false
        // Logging happens only during a firmware update and only for non-IAP commands; otherwise
        // it returns before formatting.
        if (!device.isIAPCommand(command)) {
            if (device.isFirmwareUpdating()) {
                showLog = true
            }
        }
        if (!showLog) {
            return
        }
        try {
            val dataString = command.data?.hexString()

            // The length is masked to print unsigned, so byte -1 prints 255.
            val logMessage = String.format("ID:%02X, CMD:%02X, INDEX:%02X, DATA_LEN:%d, TAG: %s, DATA:%s", command.targetId, command.cmd, command.index(), command.length.toInt() and 0xFF, command.tag, dataString)

            if (showLog || saveLogCmd.contains(command.tag) || NbBluetoothClient.saveBtLog) {
                saveLog("execute: command = $logMessage")
            } else {
                Log.d("jorin", "execute: command = $logMessage")
            }
        } catch (e: Exception) {

        }
    }

    private fun retry(command: Command) {
        if (!command.failedRetryCount()) {
            Thread.sleep(command.failResendDelay.toLong())
            execute(command)
        }
    }

    /**
     * The callback gets null first; the first queue returning true stops further propagation, and
     * only otherwise does the device hear of it.
     */
    private fun onTimeout(command: Command) {
        command.callback?.invoke(null)
        for (queue in mCommandQueueList) {
            if (queue.onTimeout(command)) {
                return
            }
        }
        device.onTimeout(command)
    }

    private fun waitUntilTimeout(timeoutMillis: Int): Int {
        // The timer starts before waiting, and the while loop guards against spurious wakeups.
        startTimeoutTiming(timeoutMillis.toLong())
        synchronized(locker) {
            try {
                while (waitingResponse) {
                    locker.wait()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        // Returns the shared result written by the timeout message or by onSuccess.
        return result
    }

    /**
     * Serialises reply handling on this dispatcher's monitor.
     */
    @Synchronized
    fun onResponse(data: ByteArray) {
        // Null or empty parse results are dropped.
        val frames = device.parserResponseData(executingCommand, data) ?: return

        if (frames.isEmpty()) return
        if (NbBluetoothClient.saveBtLog) {
            val timeCost = executingCommand?.run {
                System.currentTimeMillis() - executeTime
            }
            frames.forEach {
                if (NbBluetoothClient.saveBtLog) {
                    saveLog("onResponse: ${it}, timeCost = $timeCost")
                } else {
                    Log.d("Jorin", "onResponse: ${it}, timeCost = $timeCost")
                }
            }
        }
        // Frame listeners see every parsed frame before any routing.
        device.notifyFrameListener(frames)
        val command = executingCommand
        // With nothing in flight, the frames count as unsolicited and go to both response and
        // report listeners.
        if (command == null) {
            device.notifyResponse(frames)
            device.notifyReportListener(frames)
            return
        }
        val waitResp = command.waitResp
        // Without waitResp, every frame must match the command, and for IAP commands carry an IAP
        // response cmd. Any mismatch returns and leaves the command waiting for a later reply or
        // timeout.
        if (waitResp == null) {
            device.notifyReportListener(frames)
            for (frame in frames) {
                frame.device = device
                if (!command.isDesireResponse(frame)) {
                    return
                }
                if (command.isIAPCommand && !device.protocol!!.isIAPResponseCMD(frame.cmd)) {
                    return
                }
            }
            command.response = frames
            handleResponse(command)
        } else {
            // With waitResp, matching frames accumulate until isFrameCompleted, and non-matching
            // frames are passed on as reports.
            var hasReport = false
            for (frame in frames) {
                frame.device = device
                if (waitResp.isDesireFrame(frame)) {
                    waitResp.append(frame)
                    if (waitResp.isFrameCompleted) {
                        command.response = mutableListOf(waitResp)
                        device.onResponse(waitResp)
                        notifyCommandQueue(command, waitResp)
                        // false reaches notifyResponse only, because handleResponse still calls
                        // onSuccess, which completes the command.
                        handleResponse(command, false)
                        runCatching {
                            if (isSaveLogEnable(command)) {
                                saveLog("onResponse: ${command.tag}, data = ${command.data?.hexString("")}")
                            }
                        }
                    }
                } else {
                    hasReport = true
                }
            }
            if (hasReport) {
                device.notifyReportListener(frames)
            }
        }
    }

    private fun handleResponse(command: Command, onSuccess: Boolean = true) {
        device.notifyResponse(command.response, command, onSuccess)
        onSuccess()
    }

    /**
     * Clearing executingCommand here lets the worker take the next command once woken.
     */
    private fun onSuccess() {
        result = RESULT_SUCCESS
        executingCommand = null
        cancelWait()
    }

    /**
     * Stops at the first queue that claims the response.
     */
    private fun notifyCommandQueue(command: Command, frame: NbFrame) {
        var isCommandQueueNeedBreak = false
        for (queue in mCommandQueueList) {
            if (queue.onResponse(command, frame)) {
                isCommandQueueNeedBreak = true
                break
            }
        }
        if (isCommandQueueNeedBreak) {
            return
        }
    }

    /**
     * Re-arms the timer for the executing command with its own timeoutMillis, and does nothing
     * when no command is executing.
     */
    internal fun startTimeoutTiming() {
        executingCommand?.let {
            startTimeoutTiming(it.timeoutMillis.toLong())
        }
    }

    /**
     * 开始超时计时
     * @param timeout 超时时间
     */
    private fun startTimeoutTiming(timeout: Long) {
        handler?.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout)
    }

    /**
     * 关闭超时计时
     */
    internal fun stopTimeoutTiming() {
        handler?.removeMessages(MSG_TIMEOUT)
    }

    /**
     * 取消等待
     */
    private fun cancelWait() {
        stopTimeoutTiming()
        // waitingResponse is cleared under the lock so waitUntilTimeout's loop exits after notify.
        if (waitingResponse) {
            synchronized(locker) {
                locker.notify()
                waitingResponse = false
            }
        }
    }

    /**
     * Interrupting commandThread wakes a blocked takeFirst or wait, and the nulled handlerThread
     * then ends the worker loop.
     */
    fun release() {
        commandsQueue.clear()
        mCommandQueueList.forEach {
            it.release()
        }
        mCommandQueueList.clear()
        synchronized(handleInitLocker) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
            handlerThread?.quitSafely()
            handlerThread = null
            commandThread?.interrupt()
            commandThread = null
        }
    }

    /**
     * Drops pending commands only; the executing one continues.
     */
    fun clear() {
        commandsQueue.clear()
    }

    interface TimeoutListener {
        fun onTimeout(command: Command)
    }
}
