/*
 * Singleton that holds in-memory rx/tx baselines, schedules TrafficMonitorWorker and limits how
 * often today's log is uploaded. The baselines are read once, when the object is first touched in
 * the process, so each new process starts from fresh readings. submit schedules the worker only
 * when getTrafficWorkEnableCache allows it, and reports 0 or 1 to analytics. The worker reads and
 * moves the baselines through the getters and setters and calls uploadTodayLogIfNeeded. That
 * method checks canUpload against a date and count stored in shared preferences, triggers the
 * support provider's upload, and then records the attempt.
 */
package cn.valsaro.commonlibs.app

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.SupportProvider
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DateUtils

import com.apkfuns.logutils.LogUtils
import com.valsaro.logger.NBlog

import java.util.concurrent.TimeUnit

object TrafficWorkManager {

    private const val KEY_UPLOAD_LOG_DATE = "key_upload_log_date"
    private const val KEY_UPLOAD_LOG_COUNT = "key_upload_log_count"

    private val mSp: ISharedPreferences = SPManager.getDefPreferenceCommon()

    /**
     * Captured at object initialisation, not at submit; the worker compares later readings against
     * these.
     */
    private var rxTraffic = getRxM()
    private var txTraffic = getTxM()
    /**
     * Daily cap checked by canUpload; changed only through updateLogMaxCountPerDay.
     */
    private var uploadLogMaxCountPerDay = 10

    init {
        LogUtils.d("traffic monitor init rx: ${rxTraffic}M, tx: ${txTraffic}M")
    }

    fun getRxTraffic(): Float = rxTraffic

    fun setRxTraffic(traffic: Float) {
        rxTraffic = traffic
    }

    fun getTxTraffic(): Float = txTraffic

    fun setTxTraffic(traffic: Float) {
        txTraffic = traffic
    }

    /**
     * Takes effect immediately against today's stored count: lowering it to or below that count
     * blocks further uploads until the date changes.
     */
    fun updateLogMaxCountPerDay(max: Int) {
        uploadLogMaxCountPerDay = max
    }

    /**
     * KEEP leaves an already enqueued job with this name untouched, so calling this on every
     * launch does not restart its 15-minute period.
     */
    fun submit(context: Context) {
        if (!getTrafficWorkEnableCache(context)) {
            NBlog.i("RemoteConfig", "TrafficWorkManager workManager disable")
            AnalyticsClient.track("trafficWorkManager", mapOf("init" to 0))
            return
        }
        // 15 minutes is WorkManager's minimum allowed interval for periodic work.
        val request =
            PeriodicWorkRequest.Builder(
                TrafficMonitorWorker::class.java,
                15,
                TimeUnit.MINUTES
            ).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            TrafficMonitorWorker.WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP, request
        )
        AnalyticsClient.track("trafficWorkManager", mapOf("init" to 1))
    }

    /**
     * Example with max 10: stored date equal to today with count 9 gives true and count 10 gives
     * false. Any other stored date, including the missing-key default, gives true while max is
     * positive.
     */
    private fun canUpload(): Boolean {
        val currentDate = DateUtils.getCurrentDate("yyyy.MM.dd")
        val uploadLogDate = mSp.get(KEY_UPLOAD_LOG_DATE, "")
        val uploadLogCount = mSp.get(KEY_UPLOAD_LOG_COUNT, 0)
        // && binds tighter than ||. A new date needs a positive max. On the same day, the stored
        // count is compared to the max with <.
        return uploadLogDate != currentDate && uploadLogMaxCountPerDay > 0 || (uploadLogDate == currentDate && uploadLogCount < uploadLogMaxCountPerDay)
    }

    /**
     * The cast requires the provider registered under that path to be a SupportProvider. The date
     * and count are written only after uploadTodayLog returns.
     */
    fun uploadTodayLogIfNeeded() {
        if (canUpload()) {
            LogUtils.d("upload today log")
            (ProviderManager.getProvider("/support/provider") as SupportProvider).uploadTodayLog()
            val currentDate = DateUtils.getCurrentDate("yyyy.MM.dd")
            val uploadLogDate = mSp.get(KEY_UPLOAD_LOG_DATE, "")
            val uploadLogCount = mSp.get(KEY_UPLOAD_LOG_COUNT, 0)
            // First upload of a new day restarts the count at 1; otherwise, e.g., a stored 3
            // becomes 4.
            if (currentDate != uploadLogDate) {
                mSp.put(KEY_UPLOAD_LOG_DATE, currentDate)
                mSp.put(KEY_UPLOAD_LOG_COUNT, 1)
            } else {
                // coerceAtLeast(0) keeps a negative stored count from producing a count below 1.
                mSp.put(KEY_UPLOAD_LOG_COUNT, uploadLogCount!!.coerceAtLeast(0) + 1)
            }
        }
    }
}
