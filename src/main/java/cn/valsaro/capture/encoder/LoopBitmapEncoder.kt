/*
 * Runs a background loop that pulls bitmaps from a pluggable provider and passes each one to the
 * subclass's encodeBitmap, pacing the loop to the frame rate. start spawns the worker thread.
 * pause, resume and stop flip volatile flags and signal the shared condition so that a waiting
 * worker wakes. A failure in one pass goes to the state listener and the loop carries on. The
 * logging helpers throttle and shield calls to NBlog.
 */
package cn.valsaro.capture.encoder

import android.graphics.Bitmap
import com.valsaro.logger.NBlog
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

abstract class LoopBitmapEncoder(
    var mFrameRate: Int
) : BitmapEncoder {
    /**
     * Frame period in whole milliseconds by integer division, re-read on every pass so that a new
     * mFrameRate applies to the next frame; 30 gives 33, and 0 would throw.
     */
    private val mInterval get() = 1000 / mFrameRate

    private val mLock = ReentrantLock()

    /**
     * Parks the worker while paused and times the gap between frames; stop and resume signal it.
     */
    private val mCondition: Condition = mLock.newCondition()

    @Volatile
    private var running: Boolean = false

    override fun isRunning(): Boolean = running

    override var checkOutputListener: CheckOutputListener? = null
    override var encodeListener: EncodeListener? = null
    override var stateListener: StateListener? = null
    var bitmapProvider: BitmapProvider? = null

    interface BitmapProvider {
        suspend fun getBitmap(): Bitmap?
        fun stop()
    }

    @Volatile
    private var paused: Boolean = false

    override fun isPaused(): Boolean = paused

    override fun start() {
        running = true
        stateListener?.onStart()
        thread {
            while (running) {
                try {
                    val startTime = System.nanoTime()
                    // Blocks the worker until the provider's suspend call returns; a null provider
                    // or bitmap skips encoding but still waits out the interval.
                    val bitmap = runBlocking { bitmapProvider?.getBitmap() }
                    if (bitmap != null) {
                        encodeBitmap(bitmap)
                    }
                    // Milliseconds to nanoseconds: 33 becomes 33,000,000, so a 20,000,000 ns frame
                    // leaves 13,000,000 ns to wait.
                    val interval = mInterval * 1000 * 1000
                    val spent = System.nanoTime() - startTime
                    val await = interval - spent
                    // A frame that took longer than the interval starts the next capture at once,
                    // unless the encoder is paused.
                    if (await > 0 || paused) {
                        mLock.withLock {
                            try {
                                while (paused) {
                                    mCondition.await()
                                }
                                // After a resume this still waits the remaining time; if that is
                                // zero or negative it returns at once, and a signal ends it early.
                                mCondition.awaitNanos(await)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    stateListener?.onError(e)
                }
            }
        }
    }

    override fun stop() {
        // Clears the flags and wakes a paused worker. The worker thread exits after its current iteration.
        running = false
        paused = false
        mLock.withLock {
            mCondition.signal()
        }
        stateListener?.onStop()
        bitmapProvider?.stop()
    }

    override fun pause() {
        if (paused) return
        paused = true
    }

    override fun resume() {
        if (!paused) return
        paused = false
        mLock.withLock {
            mCondition.signal()
        }
    }

    /**
     * At most one log line per 30,000 ms; because mLastLogTime starts at 0, the first call always
     * logs.
     */
    private var mLogInterval: Long = (60 * 1000 / 2).toLong()
    private var mLastLogTime = 0L
    fun encoderLog(bytes: ByteArray?) {
        val curTime = System.currentTimeMillis()
        if (curTime - mLastLogTime > mLogInterval) {
            mLastLogTime = curTime
            try {
                NBlog.i(TAG, "bytes size :${bytes?.size}")
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun saveNbLog(log: String) {
        try {
            NBlog.i(TAG, log)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "LoopBitmapEncoder"
    }
}
