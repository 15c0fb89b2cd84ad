/*
 * Runs a self-rescheduling keep-alive job and stores app timing values in shared preferences.
 * startJob is the entry point. On its first call in a process, it works out the previous run's
 * live, foreground and background durations from the stored values, then writes fresh ones and
 * schedules job 10. Each onStartJob schedules the next run at least five minutes ahead, so the
 * chain continues until stop cancels it and broadcasts "stop_keep_alive" to both services.
 */
package cn.valsaro.device.motor.beacon.ble.keepalive

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.motor.beacon.ble.NBForegroundNotification
import cn.valsaro.tools.manager.ISharedPreferences
import com.valsaro.logger.NBlog

/**
 * Job that reschedules itself, keeps the foreground services running
 * and records how long the app stays alive.
 */
class KeepAliveJobService : JobService() {

    /**
     * The next run is scheduled before the timing values are written, so the chain continues even
     * if saveLiveTime throws. Returning true tells the scheduler the work is still in progress.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        Log.i("KeepAliveJobService", "JobService onStartJob 开启")
        startJobInternal(this)
        startService(this)
        saveLiveTime()
        return true
    }


    /**
     * Returning false asks the scheduler not to retry this run. Later runs come only from the
     * schedule made in onStartJob or startJob.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        Log.i("KeepAliveJobService", "JobService onStopJob 关闭")
        return false
    }

    companion object {
        private val sp: ISharedPreferences by lazy {
             DeviceManager.sp
        }

        private const val LAST_LIVE_TIME = "last_live_time"
        private const val LIVE_START_TIME = "live_start_time"
        private const val FOREGROUND_DURATION = "foreground_duration"
        /**
         * Makes initData run once per process. The three duration fields below are set only there
         * and stay null until it runs.
         */
        private var init = false

        /**
         *每一次启动app, 存活的时间
         */
        var liveDuration: Long? = null
            private set

        /**
         *每一次启动app, 后台存活的 时间
         */
        var backgroundDuration: Long? = null
            private set

        /**
         *每一次启动app, 前台存活的时间
         */
        var foregroundDuration: Long? = null
            private set

        /**
         * Read from preferences on each access. Before initData writes the key, it still holds the
         * previous launch's start time, and it is null if none was ever saved.
         */
        val liveStartTime: Long?
            get() = getLong(LIVE_START_TIME)

        /**
         * Heartbeat from the previous run in seconds. initData captures it before saveLiveTime
         * overwrites the key.
         */
        var lastLiveTime: Long? = null
            private set

        /**
         * init is set before initData runs, so a failure there is printed once and not retried.
         * The job is scheduled either way.
         */
        @JvmStatic
        fun startJob(context: Context) {
            if (!init) {
                init = true
                try {
                    initData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            startJobInternal(context)
        }

        private fun initData() {
            lastLiveTime = getLong(LAST_LIVE_TIME)
            val foregroundDuration = getLong(FOREGROUND_DURATION)

            // Example: a stored start of 1000, a last heartbeat of 1600 and a foreground value of
            // 200 give a live duration of 600 and a background duration of 400. If either input is
            // null, background becomes 0 while live may stay null.
            val liveDuration = calculateLiveDuration()
            val backgroundDuration = if (liveDuration != null && foregroundDuration != null) {
                liveDuration - foregroundDuration
            } else 0L

            this.backgroundDuration = backgroundDuration
            this.foregroundDuration = foregroundDuration
            this.liveDuration = liveDuration
            // The previous run's stored values are read first, and only then are the new heartbeat
            // and start time written, so the next launch computes its durations from this run.
            saveLiveTime()
            sp.put(LIVE_START_TIME, AppManager.launchTime)
        }

        private fun calculateLiveDuration(): Long? {
            val liveStartTime = liveStartTime
            val liveLastTime = lastLiveTime
            return if (liveStartTime == null || liveLastTime == null) null else liveLastTime-liveStartTime
        }

        private fun saveLiveTime() {
            AppManager.updateLiveTime()
            // Heartbeat stored in whole seconds since the epoch.
            sp.put(LAST_LIVE_TIME, System.currentTimeMillis() / 1000)
            // Stores 0 when no activity is current, replacing any earlier foreground value.
            sp.put(FOREGROUND_DURATION, AppManager.currentActivity()?.let { AppManager.getForegroundDuration(it) } ?: 0L)
        }

        private fun getLong(key: String): Long? {
            // A missing key gives null, so callers can tell "never saved" apart from a stored 0.
            return if (sp.containsKey(key)) sp.get(key, 0L) else null
        }

        private fun startJobInternal(context: Context) {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val jobInfo =
                JobInfo.Builder(
                    10,
                    ComponentName(context.packageName, KeepAliveJobService::class.java.name)
                )
            // Persisted jobs survive a device reboot. The minimum latency is 60*5*1000 = 300000
            // ms, or five minutes, and the system may run the job later than that.
            jobInfo.setPersisted(true)
            jobInfo.setMinimumLatency((60 * 5 * 1000).toLong())
            // Scheduling again with id 10 replaces any pending job, so only one stays queued. stop
            // cancels by the same id.
            jobScheduler.schedule(jobInfo.build())
            startService(context)
        }

        private fun startService(context: Context) {
            try {
                // Each service is started only if the running-services scan does not find it, so
                // repeated calls start nothing while both are running.
                if (!ServiceUtils.isServiceRunning(context, LocalForegroundService::class.java.name)) {
                    context.startForegroundService(
                        Intent(
                            context,
                            LocalForegroundService::class.java
                        )
                    )
                }
                if (!ServiceUtils.isServiceRunning(
                        context,
                        RemoteForegroundService::class.java.name
                    )
                ) {
                    context.startForegroundService(
                        Intent(
                            context,
                            RemoteForegroundService::class.java
                        ).apply {
                            // RemoteForegroundService enters the foreground from onStartCommand
                            // only when this extra is a ConnectionState.
                            putExtra("extra_connect_state", NBForegroundNotification.getConnectionState())
                        }
                    )
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed, so the job's schedule is not interrupted.
                NBlog.i("KeepAliveJobService", "startService failed. " + Log.getStackTraceString(e))
            }
        }

        fun stop(context: Context) {
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(10)
            // Both services stop themselves on this action. The job is cancelled first so it
            // cannot start them again.
            context.sendBroadcast(Intent("stop_keep_alive"))
        }
    }
}
