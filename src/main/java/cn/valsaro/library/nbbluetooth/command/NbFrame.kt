/*
 * Holds one pooled protocol frame: a length, id, command byte, register index and payload, plus
 * optional Int length and index that take precedence over the byte fields when set. The readers
 * turn an absolute address into a payload offset by subtracting index() and doubling it, so each
 * address covers two bytes. obtain takes an instance from a shared pool of up to 20 (or creates
 * one) and reinitialises it. recycle clears references and releases it, guarded by a flag that
 * init resets. Index-based lookups go through the attached device's command factory, so without a
 * device they give 0 or null.
 */
package cn.valsaro.library.nbbluetooth.command

import androidx.core.util.Pools
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.Utils
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.library.nbbluetooth.hexString
import java.util.concurrent.atomic.AtomicBoolean

//region 输送命令
open class NbFrame {
    var device: NbBluetoothDevice? = null
        internal set

    var startIndex: Index? = null
        internal set

    var endIndex: Index? = null
        internal set

    //region Frame 数据
    var length: Byte = 0x00.toByte()
        internal set

    var data: ByteArray? = null
        internal set

    var id: Byte = 0x00.toByte()
        internal set

    var cmd: Byte = 0x00.toByte()
        internal set

    var index: Byte = 0x00.toByte()
        internal set
    //endregion

    var lengthNew: Int? = null
        internal set

    var indexNew: Int? = null
        internal set

    //region public method
    var command: Command? = null

    /**
     * 数据的整型值,默认按2个字节取值
     * @param index 读取起始位置索引
     */
    @JvmOverloads
    open fun getShort(index: Index? = null): Short{
        // With no Index, reading starts at the frame's own start address; otherwise the Index is
        // resolved by the device's command factory, and a missing device or factory makes idx null
        // and the result 0.
        val idx = if (index == null) index() else device?.commandFactory?.realIndex(index)?.valueInt()
        return idx?.let { getShort(it) } ?: 0
    }

    fun index(): Int {
        // The byte is masked to unsigned, so an index byte of 0x80 gives 128, not -128.
        return indexNew ?: (index.toInt() and 0xff)
    }

    fun length(): Int {
        return lengthNew ?: (length.toInt() and 0xff)
    }

    /**
     * 数据的整型值,默认按2个字节取值
     * @param address 读取起始位置索引
     */
    open fun getShort(address: Byte): Short {
        // The address is masked to unsigned, offset from index() and doubled: with index 0x10 and
        // address 0x12, the read starts at data byte 4.
        return data?.getShortAt(((address.toInt() and 0xff) - index()) * 2) ?: 0
    }

    /**
     * 数据的整型值,默认按2个字节取值
     * @param address 读取起始位置索引
     */
    open fun getShort(address: Int): Short {
        return data?.getShortAt((address - index()) * 2) ?: 0
    }

    /**
     * 数据的整型值,默认按4个字节取值
     * @param index 读取起始位置索引
     */
    open fun getInt(index: Index? = null): Int? {
        val idx = if (index == null) index() else device?.commandFactory?.realIndex(index)?.valueInt()
        return idx?.let { getInt(it) }
    }

    /**
     * 数据的整型值,默认按4个字节取值
     * @param address 读取起始位置索引
     */
    open fun getInt(address: Byte): Int? {
        // The same two-bytes-per-address offset is used, so a four-byte value spans two
        // consecutive addresses.
        return data?.getIntAt(((address.toInt() and 0xff) - index()) * 2)
    }

    /**
     * 数据的整型值,默认按4个字节取值
     * @param address 读取起始位置索引
     */
    open fun getInt(address: Int): Int? {
        return data?.getIntAt((address - index()) * 2)
    }

    /**
     * 参数是字符串类型的，通过该方法获取
     *
     * @param address 读取起始位置索引
     * @param length  读取长度
     * @return 参数值
     */
    open fun getString(address: Byte, length: Int): String? {
        return Utils.getString(address.toInt()and 0xff, length, data, index())
    }

    open fun getString(address: Int, length: Int): String? {
        return Utils.getString(address, length, data, index())
    }

    open fun getString(): String? {
        // startIndex must be set or the !! throws; the string's address and length both come from
        // the factory-resolved index.
        val idx = device?.commandFactory?.realIndex(startIndex!!)
        return idx?.let { getString(it.value(), it.length()) }
    }

    fun isResponseOf(index: Index): Boolean {
        // Only the id of startIndex is compared; a null startIndex never matches.
        return (startIndex?.id() == index.id())
    }

    fun isResponseOf(start: Index, end: Index? = null): Boolean {
        val startMatch = this.startIndex?.let { it.id() == start.id() } ?: false
        // Unlike the single-argument overload, this is false whenever either end index is null,
        // even if the start ids match.
        val endMatch = if (this.endIndex != null && end != null) this.endIndex!!.id() == end.id() else false
        return startMatch && endMatch
    }

    @Synchronized
    open fun recycle() {
        startIndex = null
        endIndex = null
        device = null
        command = null
        lengthNew = null
        indexNew = null
        // androidx Pools throws if an instance already in the pool is released again, so the flag
        // lets release happen once until the next init. Header bytes and data are left as they
        // are.
        if (recycled.compareAndSet(false, true)) {
            sPool.release(this)
        }
    }

    override fun toString(): String {
        val sbExtra = StringBuilder()
        indexNew?.let {
            sbExtra.append(", indexNew=0x${it.toString(16)}")
        }
        lengthNew?.let {
            sbExtra.append(", lengthNew=0x${it.toString(16)}")
        }
        return "NbFrame(length=${length.toInt() and 0xFF}, id=${Utils.toHex(id)}, cmd=${Utils.toHex(cmd)}, index=${Utils.toHex(index)}, data=${data?.hexString()} $sbExtra)"
    }

    @Synchronized
    protected fun init(len: Byte, id: Byte, cmd: Byte, index: Byte, data: ByteArray?) {
        this.length = len
        this.id = id
        this.cmd = cmd
        this.index = index
        this.data = data
        // Clearing the overrides keeps Int values left over from an earlier use of a pooled
        // instance from shadowing the new byte fields.
        this.indexNew = null
        this.lengthNew = null
        this.recycled.set(false)
    }

    @Synchronized
    protected fun init(len: Int, id: Byte, cmd: Byte, index: Int, data: ByteArray?) {
        // The byte length and index keep their old values here; index() and length() ignore them
        // because the overrides are set.
        this.lengthNew = len
        this.id = id
        this.cmd = cmd
        this.indexNew = index
        this.data = data
        this.recycled.set(false)
    }

    private val recycled = AtomicBoolean(false)

    companion object {
        fun obtain(len: Byte, id: Byte, cmd: Byte, index: Byte, data: ByteArray?): NbFrame {
            // acquire returns null when the pool is empty, so a new instance is made.
            val nbFrame = sPool.acquire() ?: NbFrame()
            nbFrame.init(len, id, cmd, index, data)
            return nbFrame
        }

        fun obtain(len: Int, id: Byte, cmd: Byte, index: Int, data: ByteArray?): NbFrame {
            val nbFrame = sPool.acquire() ?: NbFrame()
            nbFrame.init(len, id, cmd, index, data)
            return nbFrame
        }
        // Holds at most 20 idle frames; a release into a full pool does not keep the frame.
        @JvmField
        val sPool = Pools.SynchronizedPool<NbFrame>(20)
    }
    //endregion
}
//endregion
