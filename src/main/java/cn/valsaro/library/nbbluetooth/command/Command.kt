/*
 * Holds one request to a board over Bluetooth, taken from and returned to a shared pool: target
 * and reply ids, command byte, register index, length, payload and the reply it expects. Companion
 * factories get an instance from a synchronized pool of up to 20, or create one, fill it through
 * an init overload, and for reads attach an NbFrameResp reply template and a timeout through
 * setWaitResp. While a queue runs the command, isDesireResponse filters incoming frames, and
 * assigning response links each frame to this command and fires callback. recycle clears the state
 * and returns the instance to the pool, and the recycled flag keeps it from being released twice.
 */
package cn.valsaro.library.nbbluetooth.command

import android.util.Log
import androidx.core.util.Pools
import cn.valsaro.library.nbbluetooth.board.IBoard
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class Command {

    /**
     * Set to true when the instance goes into sPool and back to false by every init path and
     * factory, so recycle releases it at most once per use and copy can refuse a released source.
     */
    internal var recycled = AtomicBoolean(false)

    var startIndex: Index? = null
        private set
    var endIndex: Index? = null
        private set

    /**
     * Prefers the register value of startIndex and falls back to the raw byte from the byte-index
     * paths; indexValueNew and the index array are never consulted here.
     */
    fun index(): Byte? = startIndex?.value() ?: indexValue

    fun indexArray(): ByteArray? = indexValeArray

    var indexValue: Byte? = null
        private set
    /**
     * Int form of the index, set only by the Int overloads, which leave indexValue untouched.
     */
    var indexValueNew: Int? = null

    /**
     * Set only by the array overload of obtainCustomWriteCommand, null when that array is empty;
     * its first byte also becomes indexValue.
     */
    var indexValeArray: ByteArray? = null
        private set
    var cmd: Byte = 0
        internal set
    internal var receiveCmd: Byte? = null
    var targetId: Byte? = null
        internal set
    var receiveId: Byte? = null
        internal set
    /**
     * For a range read this is twice the register count, e.g. start 0x10 to end 0x12 gives
     * (0x12-0x10+1)*2 = 6; for custom writes it is the data size cut to its low 8 bits.
     */
    var length: Byte = 0

    /**
     * Int form of the length used by the Int overloads; the Int setWaitResp attaches no reply
     * template when this is null.
     */
    var lengthNew: Int? = null

    /**
     * Two-byte big-endian data size from the array-index write, e.g. 300 bytes gives 0x01, 0x2C.
     */
    var lengthByteArray: ByteArray? = null

    internal var isIAPCommand: Boolean = false
    var data: ByteArray? = null

    /**
     * When false, isDesireResponse accepts any non-null frame.
     */
    var hasResponse = false
    var waitResp: NbFrameResp? = null
        internal set

    /**
     * The setter clears recyclable on every assignment, even of null, so a queued command is kept
     * by a plain recycle() until it is forced or recyclable is set back.
     */
    internal var commandQueue: CommandQueue? = null
        set(value) {
            field = value
            recyclable = false
        }

    internal var nextCommand: Command? = null

    /**
     * leaving null when do not need callback
     */
    var callback: ((NbFrame?) -> Unit)? = null

    /**
     * Assigning a list links each frame to this command, copies the start and end index onto it
     * where set, and invokes callback once per frame in list order; assigning null only stores
     * null.
     */
    var response: List<NbFrame>? = null
        internal set(value) {
            field = value
            value?.forEach {
                it.command = this
                startIndex?.let { index ->
                    it.startIndex = index
                }
                endIndex?.let { index ->
                    it.endIndex = index
                }
                callback?.invoke(it)
            }
        }
    var tag: String? = null

    var executeTime: Long = 0

    var nextDelay: Long? = null

    var protocol: String? = null

    /**
     * Resets just the reply template so it can wait again; retry counters and other fields are
     * kept.
     */
    fun reset() {
        waitResp?.reset()
    }

    /**
     * timeout
     */
    var timeoutMillis: Int = 0

    var timeoutRetryTimes = 3
    private var timeoutRetriedTimes = 0

    /**
     * Pre-increments, so with the default limit of 3 the first three calls return false and the
     * fourth returns true; the counter resets only in recycle.
     */
    fun timeoutRetryCount() = ++timeoutRetriedTimes > timeoutRetryTimes


    /**
     * failed
     */
    private var failedRetryTimes = 5
    private var failedRetriedTimes = 0
    /**
     * Copied by the copy paths.
     */
    internal var failResendDelay: Int = 100

    /**
     * Same pattern as the timeout counter with a limit of 5: the sixth call returns true.
     */
    fun failedRetryCount() = ++failedRetriedTimes > failedRetryTimes

    fun isDesireResponse(frame: NbFrame?): Boolean {
        if (frame == null) {
            return false
        }
        var desire = true
        if (hasResponse) {
            if (isIAPCommand) {
                desire = isDesireIAPResponse(frame)
            } else {
                // A normal reply must come from the board's receive id and carry the expected
                // reply command.
                desire = receiveId == frame.id
                        && receiveCmd == frame.cmd
                // a write ack carrying the written index, or carrying no data, is always accepted
                var tt = (cmd == COMM_CMD_WR_BIT || cmd == NB_CMDTYPE_WR) && frame.cmd == COMM_CMD_APP_ACK_WRITE && indexValue != null
                tt = if (tt) frame.data?.firstOrNull()?.toInt() == indexValue?.toInt() || frame.data?.firstOrNull() == null else false
                // For a write-ack reply the frame index must also equal index(), which prefers
                // startIndex over indexValue.
                if (receiveCmd == COMM_CMD_APP_ACK_WRITE) {
                    desire = desire && index() == frame.index
                }
                desire = if (tt) true else desire
            }
        }

        return desire
    }

    /**
     * Upgrade replies are matched by sender id alone; the command byte is not compared.
     */
    fun isDesireIAPResponse(frame: NbFrame?): Boolean {
        return frame != null && receiveId == frame.id
    }

    /**
     * Stores the result of NbFrameResp.copy as waitResp even when the index check below logs an
     * error; a null template leaves waitResp as it was.
     */
    private fun apply(frameResp: NbFrameResp?) {
        if (frameResp == null) {
            return
        }
        waitResp = NbFrameResp.copy(frameResp)
        if (index() == null || frameResp.index != index()!!) {
            Log.e("devlog", "apply: error>>>>>")
        }
    }

    fun getCommandQueue(): CommandQueue? = commandQueue

    /**
     * Does nothing when no queue is attached.
     */
    internal fun onExecute() {
        commandQueue?.onExecute(this)
    }

    /**
     * set recyclable to false to tell queue not to recycle me
     * you should recycle command manually later
     */
    var recyclable = true

    /**
     * A non-forced recycle of a non-recyclable command only resets the reply template and keeps
     * everything else, so its owner can send it again.
     */
    fun recycle(force: Boolean = false) {
        if (!force && !recyclable) {
            waitResp?.reset()
            return
        }
        Log.d("Command", "recycle: ")
        // Restores the defaults: 500 ms timeout, 3 timeout retries, 5 failed retries.
        timeoutMillis = 500
        startIndex = null
        endIndex = null
        timeoutRetriedTimes = 0
        timeoutRetryTimes = 3
        failedRetriedTimes = 0
        failedRetryTimes = 5
        // Must come before recyclable = true, because the commandQueue setter sets recyclable to
        // false.
        commandQueue = null
        recyclable = true
        nextCommand = null
        indexValue = null
        hasResponse = false
        isIAPCommand = false
        data = null
        // Releases the template and every response frame before dropping them.
        waitResp?.recycle()
        waitResp = null
        response?.forEach {
            it.recycle()
        }
        response = null
        callback = null
        tag = null
        nextDelay = null
        protocol = null
        indexValueNew = null
        lengthNew = null
        // compareAndSet lets only one of two overlapping or repeated recycle calls put this
        // instance into the pool.
        if (recycled.compareAndSet(false, true)) {
            sPool.release(this)
        }
    }

    override fun toString(): String {
        return "Command(startIndex=$startIndex, endIndex=$endIndex, indexValue=$indexValue, length=$length, cmd=$cmd, " +
                "receiveCmd=$receiveCmd, hasResponse=$hasResponse, targetId=$targetId, receiveId=$receiveId, receiveCmd=$receiveCmd, " +
                "tag = $tag, recyclable = $recyclable, recycled = $recycled" +
                ")"
    }



    fun debugReceiveCmd(): Byte? {
        return receiveCmd
    }

    fun setCmdValue(newValue : Byte){
        cmd = newValue
    }

    /**
     * Takes both ids from the board of start; length is only computed when end lies after start,
     * e.g. start 3 to end 5 gives (5-3+1)*2 = 6, and otherwise the previous length stays.
     */
    @Synchronized
    private fun init(start: Index, end: Index? = null, cmd: Byte, rCmd: Byte? = null, data: ByteArray?) {
        targetId = start.board()?.sendId()
        receiveId = start.board()?.receiveId()
        startIndex = start
        endIndex = end
        if (end != null && end.value() > start.value()) {
            length = ((endIndex!!.value() - startIndex!!.value() + 1) * 2).toByte()
        }
        this.cmd = cmd
        receiveCmd = rCmd
        this.data = data
        hasResponse = rCmd != null
        recycled.set(false)
        indexValue = null
    }

    @Synchronized
    private fun init(start: Index, length: Byte, cmd: Byte, rCmd: Byte? = null, data: ByteArray?) {
        targetId = start.board()?.sendId()
        receiveId = start.board()?.receiveId()
        startIndex = start
        this.length = length
        this.cmd = cmd
        receiveCmd = rCmd
        this.data = data
        hasResponse = rCmd != null
        endIndex = null
        recycled.set(false)
        indexValue = null
    }

    /**
     * Leaves receiveId, receiveCmd and hasResponse as they are; the raw read factory sets the
     * reply side through setWaitResp.
     */
    fun init(targetId: Byte, index: Byte, length: Byte, cmd: Byte, data: ByteArray) {
        this.targetId = targetId
        indexValue = index
        this.length = length
        this.cmd = cmd
        this.data = data
        recycled.set(false)
    }

    /**
     * Stores index and length only in the Int fields, so index() stays null unless indexValue is
     * still set.
     */
    fun init(targetId: Byte, index: Int, length: Int, cmd: Byte, data: ByteArray) {
        this.targetId = targetId
        indexValueNew = index
        lengthNew = length
        this.cmd = cmd
        this.data = data
        recycled.set(false)
    }

    /**
     * indexValue takes the source's index(), so a startIndex value is also copied as a raw byte.
     * Assigning commandQueue runs its setter, so every copy starts non-recyclable. Callback,
     * response, nextDelay and isIAPCommand are not copied.
     */
    private fun init(command: Command) {
        this.startIndex = command.startIndex
        this.endIndex = command.endIndex
        this.indexValue = command.index()
        this.targetId = command.targetId
        this.receiveId = command.receiveId
        this.cmd = command.cmd
        this.data = command.data
        this.length = command.length
        this.hasResponse = command.hasResponse
        this.receiveCmd = command.receiveCmd
        this.nextCommand = command.nextCommand
        this.commandQueue = command.commandQueue
        this.tag = command.tag
        this.timeoutMillis = command.timeoutMillis
        apply(command.waitResp)
        this.timeoutRetryTimes = command.timeoutRetryTimes
        this.failedRetryTimes = command.failedRetryTimes
        this.failResendDelay = command.failResendDelay
        this.protocol = command.protocol
        this.indexValueNew = command.indexValueNew
        this.lengthNew = command.lengthNew
        recycled.set(false)
    }


    companion object {

        const val CMD_ACT: Byte = 0x57
        const val NB_BLE_CMD_SET_PASSWORD: Byte = 0x17
        const val NB_BLE_CMD_PASSWORD: Byte = 0x5C
        const val NB_BLE_CMD_ASK_NONCE: Byte = 0x5B
        const val CMD_IAP_BEGIN: Byte = 0x07
        const val CMD_IAP_WR: Byte = 0x08
        const val CMD_IAP_CRC: Byte = 0x09
        const val CMD_IAP_RESET: Byte = 0x0A
        const val COMM_CMD_WR_BIT: Byte = 0x06
        const val COMM_CMD_APP_ACK_WRITE: Byte = 0x05

        const val PROTOCOL2_CMD_IAP_ACK: Byte = 0x0B
        const val PROTOCOL2_CMD_CMAP_ACK_RD: Byte = 0x04
        const val NB_BLE_INITIATIVE_REPORT: Byte = 0x21

        const val CMD_AUDIO_BEGIN: Byte = 0x76
        const val CMD_AUDIO_WR: Byte = 0x77
        const val CMD_AUDIO_CRC: Byte = 0x78

        const val CMD_CTL_NFC_KEY: Byte = 0x68

        const val NB_CMDTYPE_WR_NR: Byte = 0x03
        const val NB_CMDTYPE_WR: Byte = 0x02
        const val NB_CMDTYPE_RD: Byte = 0x01
        const val NB_BLE_CMD_PASSWORD_SET: Byte = 0x60
        const val NB_BLE_CMD_SET_PASSWORD_ENCRYPT: Byte = 0x60

        /**
         * Holds up to 20 idle instances; acquire creates a new Command when it is empty.
         */
        @JvmField
        val sPool: Pools.SynchronizedPool<Command> = Pools.SynchronizedPool(20)

        @Synchronized
        fun obtainReadCommand(index: Index, length: Byte? = null, rCmd: Byte, timeoutMillis: Int): Command {
            val len = length ?: index.length().toByte()
            val command = obtain(index, len, NB_CMDTYPE_RD, rCmd, byteArrayOf(len))
            setWaitResp(command, rCmd, timeoutMillis)
            return command
        }

        @Synchronized
        fun obtainReadCommand(start: Index, end: Index, rCmd: Byte, timeoutMillis: Int): Command? {
            // Returns null when end lies before start; toByte keeps only the low 8 bits, e.g. 130
            // registers give 260, which becomes 4.
            val length = (end.value() - start.value() + 1) * 2
            if (length <= 0) {
                return null
            }
            val command = obtain(start, length.toByte(), NB_CMDTYPE_RD, rCmd, byteArrayOf(length.toByte()))
            command.hasResponse = true
            command.endIndex = end
            setWaitResp(command, rCmd, timeoutMillis)
            return command
        }

        @Synchronized
        fun obtainReadCommand(
            targetId: Byte,
            receiveId: Byte,
            index: Byte,
            rIndex: Byte,
            length: Byte,
            cmd: Byte,
            rCmd: Byte = cmd,
            timeoutMillis: Int,
            retryTimes: Int
        ): Command {
            // The reply template uses receiveId and rIndex, which may differ from targetId and
            // index; rCmd defaults to cmd.
            val command = acquire()
            command.init(targetId, index, length, cmd, byteArrayOf(length))
            setWaitResp(command, receiveId, rIndex, rCmd, timeoutMillis)
            command.timeoutRetryTimes = retryTimes
            return command
        }

        @Synchronized
        fun obtainReadCommand(
            targetId: Byte,
            receiveId: Byte,
            index: Int,
            rIndex: Int,
            length: Int,
            cmd: Byte,
            rCmd: Byte = cmd,
            timeoutMillis: Int,
            retryTimes: Int
        ): Command {
            // Like the byte version, but uses lengthNew and indexValueNew; the payload keeps only
            // the low byte of length.
            val command = acquire()
            command.init(targetId, index, length, cmd, byteArrayOf(length.toByte()))
            setWaitResp(command, receiveId, rIndex, rCmd, timeoutMillis)
            command.timeoutRetryTimes = retryTimes
            return command
        }

        private fun setWaitResp(command: Command, responseCmd: Byte, timeoutMillis: Int) {
            val index = command.startIndex ?: return
            // board() must be non-null here; the method returns without a template if there is no
            // startIndex or no receive id.
            val receiveId = (index.board()!!.receiveId() ?: return)
            setWaitResp(command, receiveId, index.value(), responseCmd, timeoutMillis)
        }

        private fun setWaitResp(command: Command, receiveId: Byte, rIndex: Byte, responseCmd: Byte, timeoutMillis: Int) {
            // Reads the byte as unsigned, so 0xC8 gives a 200-byte buffer instead of a negative
            // size.
            val length = command.length.toInt() and 0xFF
            command.waitResp = NbFrameResp.obtain(command.length, receiveId, responseCmd, rIndex, ByteArray(length))
            // A timeout of zero or less falls back to 500 ms.
            if (timeoutMillis > 0) {
                command.timeoutMillis = timeoutMillis
            } else {
                command.timeoutMillis = 500
            }
            command.hasResponse = true
        }

        private fun setWaitResp(command: Command, receiveId: Byte, rIndex: Int, responseCmd: Byte, timeoutMillis: Int) {
            // Returns before setting timeout or hasResponse when lengthNew is null; the buffer
            // size keeps the low 16 bits.
            val waitLength = command.lengthNew ?: return
            command.waitResp = NbFrameResp.obtain(waitLength, receiveId, responseCmd, rIndex, ByteArray(waitLength and 0xFFFF))
            if (timeoutMillis > 0) {
                command.timeoutMillis = timeoutMillis
            } else {
                command.timeoutMillis = 500
            }
            command.hasResponse = true
        }

        fun obtainWriteCommand(index: Index, data: ByteArray): Command {
            // Write type 0x03 without a reply, so hasResponse stays false and isDesireResponse
            // accepts any frame.
            return obtain(index, index.length().toByte(), NB_CMDTYPE_WR_NR, null, data)
        }

        fun obtainWriteResponseCommand(index: Index, data: ByteArray): Command {
            // Expects the 0x05 write ack but attaches no template; timeoutMillis stays as found,
            // 500 after recycle or 0 on a new instance.
            val command = obtain(index, index.length().toByte(), NB_CMDTYPE_WR, null, data)
            command.receiveCmd = COMM_CMD_APP_ACK_WRITE
            command.hasResponse = true
            return command
        }

        @Synchronized
        fun obtainCustomWriteCommand(board: IBoard,
                                    index: Byte,
                                    cmdType: Byte,
                                    data: ByteArray,
                                    hasResponse: Boolean,
                                    rCmd: Byte? = null,
                                    timeout: Int = 500,
                                    retryTimes: Int? = null): Command {
            // Sets the ids and fields directly instead of calling an init overload; without
            // retryTimes the limit is 5, not the read paths' 3.
            val command = acquire()
            command.targetId = board.sendId()
            command.receiveId = board.receiveId()
            command.length = (data.size and 0xFF).toByte()
            command.indexValue = index
            command.hasResponse = hasResponse
            command.data = data
            command.cmd = cmdType
            command.receiveCmd = rCmd
            command.timeoutMillis = timeout
            command.timeoutRetryTimes = retryTimes ?: 5
            command.recycled.set(false)
            return command
        }

        @Synchronized
        fun obtainCustomWriteCommand(board: IBoard,
                                     index: Int,
                                     cmdType: Byte,
                                     data: ByteArray,
                                     hasResponse: Boolean,
                                     rCmd: Byte? = null,
                                     timeout: Int = 500,
                                     retryTimes: Int? = null
        ): Command {
            val command = acquire()
            command.targetId = board.sendId()
            command.receiveId = board.receiveId()
            // Keeps the full data size in lengthNew and leaves length untouched.
            command.lengthNew = data.size
            command.indexValueNew = index
            command.hasResponse = hasResponse
            command.data = data
            command.cmd = cmdType
            command.receiveCmd = rCmd
            command.timeoutMillis = timeout
            command.timeoutRetryTimes = retryTimes ?: 5
            command.recycled.set(false)
            return command
        }

        @Synchronized
        fun obtainCustomWriteCommand(
            board: IBoard,
            indexArray: ByteArray,
            cmdType: Byte,
            data: ByteArray,
            hasResponse: Boolean,
            rCmd: Byte? = null,
            timeout: Int = 500,
            retryTimes: Int? = null
        ): Command {
            val command = acquire()
            command.targetId = board.sendId()
            command.receiveId = board.receiveId()
            command.length = (data.size and 0xFF).toByte()
            // The two-byte size keeps the full value while length keeps only its low byte.
            command.lengthByteArray = ByteBuffer.allocate(2).putShort(data.size.toShort()).array()
            command.indexValeArray = if (indexArray.isEmpty()) null else indexArray
            command.indexValue = indexArray.firstOrNull()
            command.hasResponse = hasResponse
            command.data = data
            command.cmd = cmdType
            command.receiveCmd = rCmd
            command.timeoutMillis = timeout
            command.timeoutRetryTimes = retryTimes ?: 5
            command.recycled.set(false)
            return command
        }

        @Synchronized
        fun obtain(index: Index, length: Byte, cmd: Byte, rCmd: Byte? = null, data: ByteArray): Command {
            val command = acquire()
            // Ids come from the board of index, so a missing board leaves both null.
            command.init(index, length, cmd, rCmd, data)
            command.receiveId = index.board()?.receiveId()
            return command
        }

        @Synchronized
        fun copy(command: Command): Command? {
            var target: Command? = null
            if (!command.recycled.get()) {
                target = acquire()
                target.init(command)
            }
            return target
        }

        @Synchronized
        fun clone(command: Command): Command {
            val target: Command = acquire()
            target.init(command)
            return target
        }

        /**
         * Falls back to a new instance when the pool is empty, so obtaining never blocks and never
         * fails.
         */
        private fun acquire() = sPool.acquire() ?: Command()
    }

}
