/*
 * Runs a MediaCodec video encoder that is fed through its input surface and passes each encoded
 * output buffer to an AnnexbHelper, which reports to the encode listener. start creates the helper
 * and a handler thread, starts the codec and posts a drain loop to that thread. The loop polls
 * output under encodeLock until isStarted is cleared. stop clears the flag, then takes the same
 * lock before signalling end of input and releasing the codec, so the release never overlaps a
 * dequeue.
 */
package cn.valsaro.capture.codec

import android.media.MediaCodec
import android.media.MediaCodec.BufferInfo
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.CheckOutputListener
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.StateListener
import cn.valsaro.capture.encoder.SurfaceEncoder
import java.util.concurrent.locks.ReentrantLock

class CodecEncoder(config: VideoConfig) : SurfaceEncoder {

    private var mMediaCodec: MediaCodec? = null

    private var mBufferInfo: BufferInfo? = null

    private var mAnnexbHelper: AnnexbHelper? = null

    private var mHandlerThread: HandlerThread? = null

    private var mEncoderHandler: Handler? = null

    private val encodeLock = ReentrantLock()

    /**
     * Volatile because stop clears it on the caller's thread while drainEncoder reads it on the
     * handler thread to decide when to exit.
     */
    @Volatile
    var isStarted = false
        private set

    /**
     * Read only by isPaused; drainEncoder keeps delivering output while it is set.
     */
    private var pause = false

    override var stateListener: StateListener? = null

    override var encodeListener: EncodeListener? = null
        set(value) {
            mAnnexbHelper?.setMListener(value)
            field = value
        }

    override var checkOutputListener: CheckOutputListener? = null

    init {
        mMediaCodec = VideoMediaCodec.getVideoMediaCodec(config)
    }

    /**
     * Each read calls createInputSurface, which MediaCodec allows only after configure and before
     * start, so read this once before calling start.
     */
    override val surface: Surface get() = mMediaCodec!!.createInputSurface()

    override fun start() {
        if (isStarted) {
            return
        }
        stateListener?.onStart()
        mAnnexbHelper = AnnexbHelper()
        mAnnexbHelper?.setMListener(encodeListener)

        mHandlerThread = HandlerThread("LFEncode").also { it.start() }
        mEncoderHandler = Handler(mHandlerThread!!.looper)
        mBufferInfo = BufferInfo()
        mMediaCodec?.start()

        mEncoderHandler?.post(swapDataRunnable)
        isStarted = true
    }

    override fun pause() {
        pause = true
    }

    override fun resume() {
        pause = false
    }

    override fun restart(improveQuality: Boolean) {
    }

    override fun restart(bitRate: Int, frameRate: Int) {
    }

    /**
     * The flag is cleared first so the loop exits at its next check; taking the lock then waits
     * for any dequeue in progress. Any exception is logged, and onStop is still called.
     */
    override fun stop() {
        try {
            isStarted = false
            mEncoderHandler?.removeCallbacks(swapDataRunnable)
            mHandlerThread?.quit()
            encodeLock.lock()
            try {
                try {
                    mMediaCodec?.signalEndOfInputStream()
                } catch (e: IllegalStateException) {
                    Log.e("ScreenRecordEncoder", "signalEndOfInputStream $e")
                }
                releaseEncoder()
            } finally {
                encodeLock.unlock()
            }
        } catch (e: java.lang.Exception) {
            Log.e("ScreenRecordEncoder", "92$e")
        }
        stateListener?.onStop()
    }

    override fun isRunning(): Boolean = isStarted

    override fun isPaused(): Boolean = pause

    /**
     * stop can throw IllegalStateException when the codec never started; release still runs, and
     * the null reference makes a running drain loop break.
     */
    private fun releaseEncoder() {
        mMediaCodec?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                Log.e("ScreenRecordEncoder", "stop $e")
            }
            it.release()
        }
        mMediaCodec = null
        mAnnexbHelper?.stop()
    }

    /**
     * Each pass waits up to 10000 microseconds (10 ms) for output. When no buffer is ready it
     * sleeps another 10 ms before polling again.
     */
    private fun drainEncoder() {
        Log.d("CodecEncoder", "drainEncoder: ")
        while (isStarted) {
            encodeLock.lock()
            if (mMediaCodec == null) {
                encodeLock.unlock()
                break
            }

            val outputBufIndex =
                mMediaCodec!!.dequeueOutputBuffer(mBufferInfo!!, 10000L)
            // This index is negative, so after the SPS/PPS hand-off the sleep branch below also
            // runs.
            if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val mediaFormat = mMediaCodec!!.outputFormat
                val spsb = mediaFormat.getByteBuffer("csd-0")
                val ppsb = mediaFormat.getByteBuffer("csd-1")
                // For an AVC encoder, csd-0 and csd-1 hold the SPS and PPS.
                mAnnexbHelper?.onGetSpsAndPps(spsb?.array(), ppsb?.array())

            }
            if (outputBufIndex >= 0) {
                val buffer = mMediaCodec!!.getOutputBuffer(outputBufIndex)
                buffer?.let {
                    val bytes = ByteArray(it.remaining())
                    it[bytes] // 把数据传输到bytes中
                    mAnnexbHelper?.analyseVideoDataonlyH264(it, mBufferInfo!!)
                }
                // Each dequeued buffer must be returned, or the codec runs out of output buffers
                // and stalls.
                mMediaCodec!!.releaseOutputBuffer(outputBufIndex, false)
            } else {
                try {
                    // wait 10ms
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            // The lock is released after every pass, which gives stop a chance to take it between
            // polls.
            encodeLock.unlock()
        }
    }

    /**
     * Kept as one instance so stop can remove exactly this callback from the handler.
     */
    private val swapDataRunnable = Runnable { drainEncoder() }
}
