/*
 * Captures the view on the Timer thread at a fixed interval and forwards each frame to callback;
 * pause skips ticks without cancelling the schedule.
 */
package cn.valsaro.capture

import android.graphics.Bitmap
import android.view.View
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class ViewToBitmapTimer(presentationView: View, bitmapReuse: Boolean = true): Timer() {

    // 暂停
    private var paused = AtomicBoolean(false)
    private val convert = ViewToBitmapConvert(presentationView, bitmapReuse)
    private val timerTask = object : TimerTask() {
        override fun run() {
            if (paused.get()) {
                return
            }
            convert.convert {
                callback?.invoke(it)
            }
        }
    }

    var callback: ((bitmap: Bitmap?) -> Unit)? = null

    /**
     * The first capture runs at once; a stopped timer cannot be started again, since Timer rejects
     * scheduling after cancel.
     */
    fun start(intervalMs: Long) {
        schedule(timerTask, 0, intervalMs)
    }

    fun stop() {
        cancel()
        purge()
    }

    fun pause() {
        paused.set(true)
    }

    fun resume() {
        paused.set(false)
    }
}
