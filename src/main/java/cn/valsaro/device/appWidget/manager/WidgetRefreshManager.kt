/*
 * Keeps one process-wide scheduler that reruns DeviceWidgetManager.timeIntervalUpdate on the main
 * thread every fifteen minutes. startRefreshTask replaces any earlier runnable with one that
 * reposts itself after each update. stopRefreshTask removes the runnable and clears the field.
 */
package cn.valsaro.device.appWidget.manager

import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.valsaro.device.appWidget.DeviceWidgetManager
import cn.valsaro.device.appWidget.WidgetSingleConfigManager

/**
 * 小组件刷新管理类
 */
class WidgetRefreshManager private constructor() {

    private val refreshHandler = Handler(Looper.getMainLooper())

    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private val REFRESH_INTERVAL = 15 * 60 * 1000L // 15分钟
    private var refreshRunnable: Runnable? = null

    companion object {
        @Volatile
        private var instance: WidgetRefreshManager? = null

        fun getInstance(): WidgetRefreshManager =
            instance ?: synchronized(this) {
                instance ?: WidgetRefreshManager().also { instance = it }
            }
    }

    /**
     * 开始定时刷新任务
     */
    fun startRefreshTask(context: Context) {
        // Without this, two self-reposting chains would run side by side.
        stopRefreshTask() // 先停止之前的任务

        refreshRunnable = Runnable {
            // 这里调用小组件刷新方法
            DeviceWidgetManager.timeIntervalUpdate(
                context,
                WidgetSingleConfigManager.getWidgetBean()
            )
            // The repost goes through the field, so once stopRefreshTask nulls it, a running
            // update schedules no further pass.
            refreshRunnable?.let {
                refreshHandler.postDelayed(it, REFRESH_INTERVAL)
            }
        }
        // The first update runs one full interval after start, not immediately.
        refreshRunnable?.let {
            refreshHandler.postDelayed(it, REFRESH_INTERVAL)
        }
    }




    /**
     * 停止定时刷新任务
     */
    fun stopRefreshTask() {
        refreshRunnable?.let {
            refreshHandler.removeCallbacks(it)
            refreshRunnable = null
        }
    }


}
