/*
 * Builds a chain of read commands from declared index ranges and sends them one at a time through
 * the device, optionally wrapping back to the head with a minimum interval between rounds. The
 * Builder collects QueryWaitIndex entries, and onInit turns each into a command through the
 * device's factory and links it with addCommand. onStart dispatches the head, and each onResponse
 * or onTimeout moves on through dispatchNext to the command's nextCommand. One
 * HandlerThread-backed handler carries both the timeout runnable and the delayed loop restart, and
 * pause tears it down. Listeners hear each response, a timeout, each loop restart and the end of a
 * non-looping chain.
 */
package cn.valsaro.library.nbbluetooth.command

import android.os.Handler
import android.os.HandlerThread

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.board.IBoard

class CommandQueue private constructor(builder: Builder) {

    /**
     * Entries copied from the builder; they become commands only when onInit runs.
     */
    private var indexs = ArrayList<IndexW>()
    /**
     * When true, addCommand points every new tail back at firstCommand, so the chain becomes a
     * ring.
     */
    private var loop = false
    /**
     * Minimum milliseconds between the starts of two rounds, measured from preLoopStartTime.
     */
    var loopInterval = 0
        private set
    /**
     * Milliseconds before mTimeoutRunnable fires; zero or less means no timeout is ever posted.
     */
    private var timeout = 0
    private var alwaysRetry = false
    private var device: NbBluetoothDevice? = null
    private var commandDispatcher: CommandDispatcher? = null
    /**
     * Head and tail of the singly linked chain that addCommand builds.
     */
    private var firstCommand: Command? = null
    private var lastCommand: Command? = null
    /**
     * Set on the head's first execution, so onExecute starts the timer only once.
     */
    private var executeFirst = false
    private var running = false
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    /**
     * Wall-clock time of the last dispatch of the head, or 0 before any dispatch.
     */
    private var preLoopStartTime: Long = 0
    var listener: Listener? = null
    var loopListener: LoopListener? = null

    init {
        this.indexs = builder.indexs
        this.loop = builder.loop
        this.timeout = builder.timeout
        this.alwaysRetry = builder.alwaysRetry
        this.loopInterval = builder.loopInterval
    }

    /**
     * Must run before onStart, otherwise firstCommand stays null and onStart returns without doing
     * anything.
     */
    fun onInit(device: NbBluetoothDevice) {
        this.device = device
        this.commandDispatcher = device.dispatcher

        val factory = device.commandFactory

        for (indexW in indexs) {
            var command: Command? = null
            if (indexW is QueryWaitIndex) {
                var timeoutMillis = indexW.timeoutMillis
                // A missing or non-positive per-entry timeout, such as 0, falls back to the device
                // default.
                if (timeoutMillis == null || timeoutMillis <= 0) {
                    timeoutMillis = device.defTimeoutMillis
                }
                // With an end index this is a range read; with length 0 the length argument is
                // null; otherwise the entry's length is passed.
                if (indexW.end != null) {
                    command =
                            factory?.obtainReadCommand(
                                    indexW.start!!,
                                    indexW.end!!,
                                    timeoutMillis!!,
                                    indexW.board
                            )
                } else if (indexW.length == 0) {
                    command =
                            factory?.obtainReadCommand(
                                    indexW.start!!,
                                    timeoutMillis!!,
                                    null,
                                    indexW.board
                            )
                } else {
                    command =
                            factory?.obtainReadCommand(
                                    indexW.start!!,
                                    timeoutMillis!!,
                                    indexW.length,
                                    indexW.board
                            )
                }
            }
            // Command stays null when the factory is null or the entry is not a QueryWaitIndex,
            // and that entry is then dropped.
            if (command != null) {
                addCommand(command)
            }
        }
    }

    /**
     * Appends to the tail; with loop on, adding A and then B gives A→B→A, and a lone A points to
     * itself.
     */
    fun addCommand(command: Command) {
        if (firstCommand == null) firstCommand = command
        if (lastCommand != null) {
            lastCommand!!.nextCommand = command
        }
        lastCommand = command
        command.commandQueue = this
        if (loop) {
            command.nextCommand = firstCommand
        }
    }

    /**
     * Ignored when the chain is empty or already running; the handler is created before the first
     * dispatch so timeouts can be posted.
     */
    internal fun onStart() {
        //状态检查
        if (firstCommand == null || running) return
        running = true
        initHandler()
        dispatch(firstCommand!!)
    }

    /**
     * Returns false for replies that arrive while paused or that belong to another queue;
     * otherwise it reports the frame and advances.
     */
    internal fun onResponse(command: Command, frame: NbFrame?): Boolean {
        if (!running) return false
        if (command.commandQueue != this) return false
        listener?.onQueueResponse(this, frame)
        dispatchNext(command)
        return true
    }

    /**
     * Restarts the thread when it has died, for example after pause quit it, and binds a new
     * handler only when none exists.
     */
    @Synchronized
    private fun initHandler() {
        if (handlerThread == null || !handlerThread!!.isAlive) {
            handlerThread = HandlerThread("timeoutThread")
            handlerThread!!.start()
        }

        if (handler == null && handlerThread != null && handlerThread!!.looper != null)
                handler = Handler(handlerThread!!.looper!!)
    }

    /**
     * The timer for the first step starts when the head actually executes, not when it is
     * dispatched.
     */
    internal fun onExecute(command: Command) {
        if (command == firstCommand && !executeFirst) {
            executeFirst = true
            startTimeoutTiming()
        }
    }

    private fun startTimeoutTiming() {
        // Does nothing while handler is null, for example after pause.
        if (timeout > 0) handler?.postDelayed(mTimeoutRunnable, timeout.toLong())
    }

    /**
     * Advances the same way a response does, but without onQueueResponse; it still returns true
     * for owned commands while paused.
     */
    internal fun onTimeout(command: Command): Boolean {
        if (include(command)) {
            if (running) {
                dispatchNext(command)
            }
            return true
        }
        return false
    }

    /**
     * Removing the pending timeout first and posting a new one just before the next dispatch makes
     * the timeout cover each step separately.
     */
    private fun dispatchNext(currentCommand: Command) {
        //超时取消
        handler?.removeCallbacks(mTimeoutRunnable)

        val nextCommand = currentCommand.nextCommand
        var loopDelay: Int

        if (nextCommand != null) {
            val isLoop =
                    if (nextCommand == firstCommand) {
                        //列表循环逻辑
                        if (preLoopStartTime > 0) {
                            // Example: with loopInterval 200 and a round that took 150 ms, the
                            // restart waits 50 ms; a round that took 300 ms is clamped to 0 and
                            // restarts at once.
                            val consumeMills = System.currentTimeMillis() - preLoopStartTime
                            val delayMills = (loopInterval - consumeMills).coerceAtLeast(0)
                            loopDelay = delayMills.toInt()
                        } else {
                            // Before any recorded round start, the full interval is used.
                            loopDelay = loopInterval
                        }
                        loopListener?.onLoop()
                        true
                    } else {
                        loopDelay = 0
                        false
                    }
            // A positive delay hands the restart to mLoopRunnable, which starts the timer and
            // dispatches the head itself.
            if (loopDelay > 0) {
                //调整循环间隔
                handler?.postDelayed(mLoopRunnable, loopDelay.toLong())
            } else {
                startTimeoutTiming()
                dispatch(nextCommand, isLoop)
            }
        } else {
            // Reached only when the chain has no loop: the queue stops and reports that it has
            // finished.
            running = false
            listener?.onQueueFinish()
        }
    }

    /**
     * Only notifies; the queue neither advances nor stops here.
     */
    private val mTimeoutRunnable = Runnable { listener?.onQueueTimeout(this@CommandQueue) }

    private val mLoopRunnable = Runnable {
        startTimeoutTiming()
        firstCommand?.let { dispatch(it, true) }
    }

    /**
     * Stamping the time whenever the head goes out makes the loop interval run from one round
     * start to the next; returns false with no device.
     */
    private fun dispatch(command: Command, addToFirst: Boolean = false): Boolean {
        if (command == firstCommand) {
            preLoopStartTime = System.currentTimeMillis()
        }
        return device?.dispatch(command, addToFirst) ?: false
    }

    fun include(command: Command): Boolean {
        return command.commandQueue == this
    }

    /**
     * Restarts through the device rather than calling onStart directly; does nothing while
     * running.
     */
    fun resume() {
        if (running) return
        device?.run { start(this@CommandQueue) }
    }

    /**
     * Clears running so late replies are ignored, quits the thread, drops pending timeout and loop
     * callbacks, and discards the handler so initHandler builds a new one.
     */
    @Synchronized
    fun pause() {
        running = false
        handlerThread?.quitSafely()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Stops the queue, recycles commands along the nextCommand links and drops both listeners.
     */
    fun release() {
        pause()

        var command = firstCommand
        while (command != null) {
            command.recycle(true)
            val tmp = command.nextCommand
            if (tmp != command) command = tmp
        }
        listener = null
        loopListener = null
    }

    /**
     * One constructor sets end and the other sets length; a length of 0 tells onInit that no
     * explicit length was given.
     */
    abstract class IndexW {
        var start: Index? = null
        var end: Index? = null
        var length: Int = 0
        var timeoutMillis: Int? = null

        constructor(start: Index, end: Index?) {
            this.start = start
            this.end = end
        }

        constructor(start: Index, length: Int) {
            this.start = start
            this.length = length
        }
    }

    private class QueryWaitIndex : IndexW {
        internal var board: IBoard? = null

        constructor(board: IBoard?, start: Index, end: Index?) : super(start, end) {
            this.board = board
        }

        constructor(board: IBoard?, start: Index, length: Int) : super(start, length) {
            this.board = board
        }
    }

    class Builder {

        internal var indexs = ArrayList<IndexW>()
        internal var loop = false
        internal var loopInterval = 0
        internal var timeout = 0
        internal var alwaysRetry = false

        constructor()

        /**
         * Shares the old queue's indexs list by reference instead of copying it.
         */
        private constructor(oldQueue: CommandQueue) {
            this.indexs = oldQueue.indexs
            this.loop = oldQueue.loop
            this.loopInterval = oldQueue.loopInterval
            this.alwaysRetry = oldQueue.alwaysRetry
            this.timeout = oldQueue.timeout
        }

        /**
         * With no end and no timeout this produces a single-index read that uses the device's
         * default timeout.
         */
        fun queryWaitResponse(
                start: Index,
                end: Index? = null,
                timeoutMillis: Int? = null,
                board: IBoard? = null
        ) = apply { indexs.add(createQueryWaitIndex(board, start, end, timeoutMillis)) }

        fun queryWaitResponse(index: Index, board: IBoard) = apply {
            indexs.add(createQueryWaitIndex(board, index, null, null))
        }

        /**
         * Length-based entries never carry their own timeout, so onInit always uses the device
         * default for them.
         */
        fun queryWaitResponse(index: Index, length: Int, board: IBoard? = null) = apply {
            indexs.add(QueryWaitIndex(board, index, length))
        }

        private fun createQueryWaitIndex(
                board: IBoard?,
                start: Index,
                end: Index?,
                timeoutMillis: Int?
        ): IndexW {
            return QueryWaitIndex(board, start, end).apply { this.timeoutMillis = timeoutMillis }
        }

        /**
         * The interval defaults to 200 ms.
         */
        fun loop(interval: Int = 200) = apply {
            loop = true
            loopInterval = interval
        }

        fun timeout(timeoutMillis: Int) = apply { timeout = timeoutMillis }

        fun alwaysRetry() = apply { alwaysRetry = true }

        fun build() = CommandQueue(this)
    }

    interface LoopListener {
        fun onLoop()
    }

    interface Listener {
        fun onQueueResponse(queue: CommandQueue, frame: NbFrame?)
        fun onQueueTimeout(queue: CommandQueue)
        fun onQueueFinish()
    }
}
