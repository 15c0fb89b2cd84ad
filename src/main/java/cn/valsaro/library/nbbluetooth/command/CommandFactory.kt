/*
 * Builds read, write, custom and IAP commands for one NbBluetoothDevice after resolving each Index
 * into an IndexImpl bound to a board. Resolution reads the index id as a static byte field of a
 * table class, which is either the device's customIndexTableClass or a class named after the
 * device class plus "Table". IndexLength and BoardAnnotation on that field override the length and
 * board. When no table class or field exists, the index's own value is used. Each result, failures
 * included, is cached per index id, so each id is resolved once per factory.
 */
package cn.valsaro.library.nbbluetooth.command

import android.util.Log

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.annotation.BoardAnnotation
import cn.valsaro.library.nbbluetooth.annotation.IndexLength
import cn.valsaro.library.nbbluetooth.board.IBoard

import java.lang.reflect.Field
import java.util.HashMap

/**
 * 命令生成工厂
 * @param device 设备类型
 */
open class CommandFactory(val device: NbBluetoothDevice) {

    private val TAG = "CommandFactory"
    /**
     * For a device class a.b.Foo the default table class is a.b.FooTable.
     */
    private val tableClassName = device.javaClass.canonicalName + "Table"
    private val mControlTableIndexMap = HashMap<String, Index>()
    private var mTableClass: Class<*>? = null
    /**
     * Sentinel cached for ids that could not be resolved, so later lookups return null without
     * repeating reflection.
     */
    private val INVALID: Index = IndexImpl()



    fun obtainReadCommand(
        index: Index, timeoutMillis: Int, length: Int? = null, board: IBoard? = null,
        callback: ((NbFrame?) -> Unit)? = null
    ): Command? {
        // Returns null when the index cannot be resolved. Unless a length is passed, the resolved
        // length applies, which includes any IndexLength override.
        val cti = realIndex(index) ?: return null
        val len = length ?: cti.length()
        val receiveCmd = device.getReadResponseCmd(cti.board())
        // The apply block runs only when Command.obtainReadCommand returns a command, and the
        // board override is applied after waitResp gets the device.
        return Command.obtainReadCommand(cti, len.toByte(), receiveCmd, timeoutMillis)?.apply {
            waitResp?.device = device
            changeTarget(board, this)
            this.callback = callback
        }
    }

    fun obtainReadCommand(
        start: Index, end: Index, timeoutMillis: Int, board: IBoard? = null,
        callback: ((NbFrame?) -> Unit)? = null
    ): Command? {
        // Reads the range from start to end. Both indexes must resolve, and the response cmd comes
        // from the start index's board.
        val cti_start = realIndex(start) ?:return null
        val cti_end = realIndex(end)?:return null
        val receiveCmd = device.getReadResponseCmd(cti_start.board())
        return Command.obtainReadCommand(cti_start, cti_end, receiveCmd, timeoutMillis)?.apply {
            waitResp?.device = device
            changeTarget(board,this)
            this.callback = callback
        }
    }

    fun obtainWriteCommand(index: Index, data: ByteArray): Command? {
        val cti = realIndex(index) ?:return null
        return Command.obtainWriteCommand(cti, data)
    }

    fun obtainWriteResponseCommand(index: Index, data: ByteArray, callback: ((NbFrame?) -> Unit)? = null): Command? {

        val cti = realIndex(index) ?:return null
        return Command.obtainWriteResponseCommand(cti, data).apply {
            this.callback = callback
        }
    }

    fun obtainCustomWriteCommand(
        index: Index, cmdType: Byte, data: ByteArray, hasResponse: Boolean,
        timeout: Int, tryCount: Int, callback: ((NbFrame?) -> Unit)? = null
    ): Command? {
        val cti = realIndex(index) ?:return null
        // Uses cmdType as both the send and the receive command, and the board of the resolved
        // index, which must be non-null.
        return obtainCustomWriteCommand(cti.board()!!,cti.value(), cmdType, cmdType, data, hasResponse, timeout, tryCount,callback)
    }

    fun obtainCustomWriteCommand(
        board: IBoard, index: Byte, cmdType: Byte,
        data: ByteArray, hasResponse: Boolean, timeout: Int,
        tryCount: Int
    ): Command? {
        // Same as the general overload with the receive command equal to the send command and no
        // callback.
        return obtainCustomWriteCommand(board, index, cmdType, cmdType, data, hasResponse, timeout, tryCount)
    }


    fun obtainCustomWriteCommand(
        board: IBoard, index: Byte, sendCmd: Byte, rCmd: Byte,
        data: ByteArray, hasResponse: Boolean, timeout: Int,
        tryCount: Int, callback: ((NbFrame?) -> Unit)? = null
    ): Command? {
        return Command.obtainCustomWriteCommand(board, index, sendCmd, data, hasResponse)?.apply {
            this.receiveCmd = rCmd
            timeoutMillis = timeout
            // A negative tryCount keeps the command's default timeoutRetryTimes.
            if (tryCount >= 0) {
                timeoutRetryTimes = tryCount
            }
            // The callback is attached only when a response is expected.
            if(hasResponse){
                this.callback = callback
            }
        }
    }

    /**
     * A null board or command leaves everything unchanged. Otherwise the send and receive ids and
     * the waiting response's id and response cmd are all switched to the given board.
     */
    private fun changeTarget(board: IBoard?,command: Command?){
        if (command != null && board != null){
            command.targetId = board.sendId()
            command.receiveId = board.receiveId()
            val readCommand = command.waitResp
            if (readCommand != null){
                readCommand.id = board.receiveId()!!
                readCommand.cmd = device.getReadResponseCmd(board)
            }
        }
    }

    fun obtainIAPCommand(
        board: IBoard, index: Byte, cmdType: Byte,
        data: ByteArray, timeout: Int, tryCount: Int,
        failResendDelay: Int, nextDelay: Long? = null
    ): Command? {

        // An IAP command is a custom write that always expects a response and carries no callback.
        // The result is null if the underlying build fails.
        val command = obtainCustomWriteCommand(
            board,index, cmdType, data, true,
            timeout, tryCount
        )
        if (command != null) {
            command.isIAPCommand = true
        }
        if (command != null) {
            command.failResendDelay = failResendDelay
        }
        if (command != null) {
            command.nextDelay = nextDelay
        }
        return command
    }

    /**
     * 调整Index的实际值
     *
     */
    internal fun realIndex(index: Index): Index? {
        // IndexImpl instances are returned without caching. Their board is filled in when it is
        // still INVALID_BOARD, and the !! throws if the device has no board for that id.
        if (index is IndexImpl) {
            with(index) {
                if (board == INVALID_BOARD) {
                    board = device.getBoard(boardId())!!
                }
            }
            return index
        }
        var cti = mControlTableIndexMap[index.id()]
        if (cti == null) {
            // A null result from create is cached as INVALID.
            cti = validate(create(index))
            mControlTableIndexMap[index.id()] = cti
        }
        return if (cti === INVALID) {
            null
        } else cti
    }

    private fun validate(cti: Index?): Index {
        return cti ?: INVALID
    }


    private fun create(index: Index): Index? {
        // customIndexTableClass takes priority on every call, and otherwise a table class found
        // earlier is reused. If Class.forName fails, it is tried again for the next uncached
        // index.
        mTableClass = device.customIndexTableClass?: mTableClass
        // 默认表 类未找到
        if (mTableClass == null) {
            try {
                mTableClass = Class.forName(tableClassName)
            } catch (e: ClassNotFoundException) {
                println("tableClassName not found")
            }
            if (mTableClass == null) {
                return createImpl(index)
            }
        }
        return try {
            Log.d(TAG, "create: mTableClass = $mTableClass")
            val classType : Class<*> = mTableClass!!
            // A missing field throws NoSuchFieldException, and getByte(null) needs a static byte
            // field. Both failures end in the fallback below.
            val field: Field = classType.getDeclaredField(index.id())
            field.isAccessible = true
            val id = field.getByte(null)
            Log.d(TAG, "create: id =  ${index.id()}, value = $id")
            // 检测自定义长度注解
            val lengthAnnotation = field.getAnnotation(IndexLength::class.java)
            val annotation = field.getAnnotation(BoardAnnotation::class.java)
            var boardId = index.boardId()
            if (annotation != null) {
                boardId = annotation.boardId
            }
            val length = index.length()
            val finalLength: Int = lengthAnnotation?.value ?: length
            // 检测自定义逻辑板注解
            val board = device.getBoard(boardId) ?: return null
            IndexImpl(id,index.id(),finalLength,boardId,board, index.authority()).apply {
                this.index = index
            }
        } catch (e: Exception) {
            // Any reflection failure falls back to the index's own value.
            createImpl(index)
        }
    }



    /**
     * Keeps the index's own value, id, length and board id, and returns null when the device has
     * no such board.
     */
    private fun createImpl(index: Index): IndexImpl? {
        val board = device.getBoard(index.boardId())?: return null
        return IndexImpl(index.value(),index.id(),
            index.length(),
            index.boardId(),
            board,
            index.authority()).apply {
                this.index = index
            }
    }


}
