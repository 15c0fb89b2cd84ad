/*
 * Assembles a response payload from one or more incoming frames into a preallocated buffer. A
 * template is made by copy (a zero-filled buffer of the expected length) or by obtain.
 * isDesireFrame decides whether an incoming frame belongs to it, and append copies that frame's
 * data at the current fill count and recycles the incoming frame. isFrameCompleted turns true once
 * the count equals length(). reset zeroes the buffer for another round, and recycle returns the
 * instance to this class's own pool.
 */
package cn.valsaro.library.nbbluetooth.command

import androidx.core.util.Pools
import java.util.concurrent.atomic.AtomicBoolean

class NbFrameResp private constructor() : NbFrame() {
    /**
     * Set by copyData: true once the filled byte count equals length(), or right away for a zero
     * length.
     */
    internal var isFrameCompleted = false

    /**
     * Bytes filled so far; this is also where the next appended chunk is written.
     */
    private var mValidDataCount = 0

    private val mRecycled = AtomicBoolean(false)

    //region public method
    fun isDesireFrame(frame: NbFrame?): Boolean {
        if (frame != null) {
            // The Int fields are used together only when this frame has both overrides and the
            // other frame has an index override; otherwise each value falls back on its own.
            val (mIndex, mLength, otherIndex) = if (indexNew != null && lengthNew != null && frame.indexNew != null) {
                Triple(indexNew!!, lengthNew!!, frame.indexNew!!)
            } else {
                Triple(indexNew ?: (index.toInt() and 0xff), lengthNew ?: (length.toInt() and 0xff), frame.indexNew ?: (frame.index.toInt() and 0xff))
            }
            // Requires the same id and either the same cmd or an incoming cmd of 1, plus an
            // incoming index from mIndex to mIndex + length/2 inclusive: index 0x10 with length 8
            // accepts 0x10 through 0x14.
            return (id == frame.id && (cmd == frame.cmd || frame.cmd.toInt() == 1) && mIndex <= otherIndex && mIndex + (mLength shr 1) >= otherIndex)
        }
        return false
    }

    fun append(frame: NbFrame) {
        // The first chunk is taken only if its index equals this frame's index; after that, any
        // chunk is written at the fill position with no index check. A rejected frame is not
        // recycled here.
        if (mValidDataCount != 0 || frame.index() - index() == 0) {
            copyData(frame, mValidDataCount)
        }
    }

    @Synchronized
    fun reset() {
        mValidDataCount = 0
        isFrameCompleted = false
        if (length() == 0) {
            // An empty array, not null, so that copyData does not return early and can adopt the
            // incoming array.
            data = ByteArray(0)
        } else {
            data?.fill(0, 0, data!!.size)
        }
    }

    override fun recycle() {
        mValidDataCount = 0
        isFrameCompleted = false
        indexNew = null
        lengthNew = null
        // Unlike the base recycle, device, the start and end indexes and command are kept; release
        // goes to this class's pool.
        if (mRecycled.compareAndSet(false, true)) {
            sPool.release(this)
        }
    }

    private fun copyData(frame: NbFrame?, position: Int) {
        if (frame == null) return
        copyData(frame.data, position)
        // The incoming frame goes back to its pool after its bytes are copied, so callers must not
        // use it after append.
        frame.recycle()
    }

    //拷贝 NbFrame data,如果定长 则截取data数据 根据长度
    private fun copyData(arr: ByteArray?, position: Int) {
        val data = this.data
        if (arr == null || data == null) {
            return
        }
        val dataTargetSize = data.size
        val frameLength = length()
        if (frameLength == 0) {
            // With zero length the incoming array is taken over by reference, not copied, and a
            // single chunk completes the frame.
            this.data = arr
            isFrameCompleted = true
        } else {
            if (position >= dataTargetSize) {
                return
            }
            // Copies are cut off at the end of the buffer: buffer 8, position 6, incoming 4 copies
            // 2 bytes and the count becomes 8.
            val copySize = kotlin.math.min(dataTargetSize - position, arr.size)
            System.arraycopy(arr, 0, data, position, copySize)
            mValidDataCount = position + copySize
            // Completion is checked against length(), not the buffer size.
            isFrameCompleted = frameLength == mValidDataCount
        }
    }
    //endregion

    companion object {
        //region init
        private val sPool = Pools.SynchronizedPool<NbFrameResp>(20)
        @Synchronized
        fun obtain(len: Byte, id: Byte, cmd: Byte, index: Byte, data: ByteArray?): NbFrameResp {
            val fr = sPool.acquire() ?: NbFrameResp()
            fr.init(len, id, cmd, index, data)
            return fr
        }
        @Synchronized
        fun obtain(len: Int, id: Byte, cmd: Byte, index: Int, data: ByteArray?): NbFrameResp {
            val fr = sPool.acquire() ?: NbFrameResp()
            fr.init(len, id, cmd, index, data)
            return fr
        }

        /**
         * Both overrides must be set to use the Int form; lengthNew 6 gives a new frame with
         * ByteArray(6). Otherwise the unsigned byte length sizes the buffer.
         */
        fun copy(frameResp: NbFrameResp): NbFrameResp {
            val newLen = frameResp.lengthNew
            val newIndex = frameResp.indexNew
            if (newIndex != null && newLen != null) {
                return obtain(newLen, frameResp.id, frameResp.cmd, newIndex,
                        ByteArray(newLen))
            }
            return obtain(frameResp.length, frameResp.id, frameResp.cmd,
                    frameResp.index,
                    ByteArray(frameResp.length.toInt() and 0xff))
        }
    }
    //endregion
}
