/*
 * Runs periodically under WorkManager. Each run reads current received and transmitted traffic in
 * MB through getRxM and getTxM and subtracts the baselines held by TrafficWorkManager. When either
 * difference exceeds 1024 MB, it tracks an AppLargeTrafficEvent, asks for today's log upload, and
 * moves only the exceeded baseline forward. Every run returns success.
 */
package cn.valsaro.commonlibs.app

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.apkfuns.logutils.LogUtils

import java.util.Locale

class TrafficMonitorWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        /**
         * Unique work name used by TrafficWorkManager.submit with KEEP, so repeated submits never
         * schedule a second copy.
         */
        const val WORKER_NAME = "unique_traffic_worker"
    }

    override fun doWork(): Result {
        val rx = getRxM()
        val tx = getTxM()
        LogUtils.d("traffic monitor rx: ${rx}M, tx: ${tx}M")
        // traffic in MB since the last recorded baseline
        val rxTrafficToday = String.format(Locale.ENGLISH, "%.2f", rx - TrafficWorkManager.getRxTraffic()).toFloat()
        // Locale.ENGLISH forces a '.' decimal separator so toFloat can parse the text; e.g. rx
        // 2000.5 against baseline 900.0 gives 1100.50.
        val txTrafficToday = String.format(Locale.ENGLISH, "%.2f", tx - TrafficWorkManager.getTxTraffic()).toFloat()
        if (rxTrafficToday > 1024f || txTrafficToday > 1024f) {
            AppLargeTrafficEvent(rxTrafficToday, txTrafficToday, "TrafficMonitorWorker").track()
            TrafficWorkManager.uploadTodayLogIfNeeded()
            // Only the side that crossed the limit is reset; e.g. rx 1100 and tx 300 resets rx
            // while tx keeps accumulating from its old baseline.
            if (rxTrafficToday > 1024f) {
                TrafficWorkManager.setRxTraffic(rx)
            }
            if (txTrafficToday > 1024f) {
                TrafficWorkManager.setTxTraffic(tx)
            }
        }
        return Result.success()
    }
}
