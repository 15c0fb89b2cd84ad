/*
 * Extends NbFrame with two-byte index and length arrays and its own pool of up to 20 instances.
 * initV2 sets these arrays plus id, cmd and data. It leaves the base byte index, length and Int
 * overrides unchanged, so index(), length() and the inherited getters do not reflect indexV2 or
 * lengthV2.
 */
package cn.valsaro.library.nbbluetooth.command

import androidx.core.util.Pools

//region 输送命令
open class NbFrameV2 : NbFrame() {

    /**
     * Two zero bytes until initV2 runs; the arrays passed in are stored by reference, not copied.
     */
    var indexV2: ByteArray = byteArrayOf(0x00.toByte(), 0x00.toByte())
        internal set

    var lengthV2: ByteArray = byteArrayOf(0x00.toByte(), 0x00.toByte())
        internal set

    @Synchronized
    protected fun initV2(lenV2: ByteArray, id: Byte, cmd: Byte, indexV2: ByteArray, data: ByteArray?) {
        this.lengthV2 = lenV2
        this.id = id
        this.cmd = cmd
        this.indexV2 = indexV2
        this.data = data
    }

    override fun toString(): String {
        super.toString()
        // The returned text shows only the two V2 arrays.
        return "NbFrameV2(indexV2=${indexV2.contentToString()}, lengthV2=${lengthV2.contentToString()})"
    }

    companion object {
        @JvmStatic
        fun obtain(lenV2: ByteArray, id: Byte, cmd: Byte, indexV2: ByteArray, data: ByteArray?): NbFrameV2 {
            val nbFrame = sPool.acquire() ?: NbFrameV2()
            nbFrame.initV2(lenV2, id, cmd, indexV2, data)
            return nbFrame
        }

        @JvmField
        val sPool = Pools.SynchronizedPool<NbFrameV2>(20)
    }
    //endregion
}
//endregion
