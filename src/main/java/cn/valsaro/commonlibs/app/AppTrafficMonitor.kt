/*
 * Measures traffic received and sent since the monitor was created, using getRxM and getTxM
 * against baselines captured at construction. logTraffic rounds each delta to two decimals and
 * logs it. When either delta exceeds the threshold, it tracks a large-traffic event and asks
 * TrafficWorkManager to upload the day's log. start runs a timer that logs the received total
 * every 10 seconds until cancel stops it.
 */
package cn.valsaro.commonlibs.app

import androidx.lifecycle.LifecycleCoroutineScope
import com.apkfuns.logutils.LogUtils
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class AppTrafficMonitor(private val lifecycleCoroutineScope: LifecycleCoroutineScope) {
    companion object {
        private const val PERIOD = 10_000L
        const val APP_TRAFFIC_THRESHOLD = 1024
    }

    /**
     * Baselines are fixed at construction, so every delta is measured from the creation of this
     * instance.
     */
    private val mTrafficStart: Float = getRxM()
    private val mTrafficTxStart: Float = getTxM()

    internal var mLogTask: TimerTask? = null

    private var mTimer: Timer? = null

    init {
        LogUtils.d("traffic on main page start ${
            String.format(Locale.ENGLISH, "%.2f", mTrafficStart).toFloat()
        }M")
    }

    fun logTraffic() {
        // Locale.ENGLISH keeps '.' as the decimal separator so toFloat can parse the result, e.g.
        // 3.456 becomes "3.46" and then 3.46.
        val rxMStr = String.format(Locale.ENGLISH, "%.2f", getRxM() - mTrafficStart)
        val rxM = rxMStr.toFloat()
        val txMStr = String.format(Locale.ENGLISH, "%.2f", getTxM() - mTrafficTxStart)
        val txM = txMStr.toFloat()
        LogUtils.d("traffic received ${rxM}M, sent ${txM}M")
        // The threshold is compared in the same unit that getRxM and getTxM return.
        if (rxM > APP_TRAFFIC_THRESHOLD || txM > APP_TRAFFIC_THRESHOLD) {
            AppLargeTrafficEvent(rxM, txM, "AppTrafficMonitor").track()
            TrafficWorkManager.uploadTodayLogIfNeeded()
        }
    }


    fun start() {
        // A fresh task is needed each time, because a cancelled TimerTask cannot be scheduled
        // again.
        mLogTask = LogTimerTask()
        scheduleLogTimer()
    }

    internal class LogTimerTask : TimerTask() {
        override fun run() {
            // Logs the absolute received figure, not the delta since construction.
            LogUtils.d("traffic received ${getRxM()}M")
        }
    }

    fun cancel() {
        mLogTask?.cancel()
        mLogTask = null
        mTimer?.cancel()
        mTimer = null
    }

    private fun scheduleLogTimer() {
        // Cancels any earlier timer so repeated start calls do not leave several timers running.
        mTimer?.cancel()
        // The first run comes after 10 s, then one every 10 s.
        mTimer = Timer().apply { schedule(mLogTask, PERIOD, PERIOD) }
    }
}
