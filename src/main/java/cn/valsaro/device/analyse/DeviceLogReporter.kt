/*
 * Loads the "device_log_report" dynamic configuration for the device, adds the matching dynamic
 * view to the activity, and gives each view holder that implements ILogReporter a LogReportImpl
 * listener. The constructor registers the reporter as a lifecycle observer, so the activity's
 * onDestroy calls release. start loads the config on the IO dispatcher and does all view work on
 * the main dispatcher. The loaded configs are cached in fields, so a later start skips loading and
 * only rebuilds the view.
 */
package cn.valsaro.device.analyse

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.util.addDynamicView
import cn.valsaro.device.util.removeDynamicView
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "DeviceLogReporter"

internal fun log(msg: String) {
}

class DeviceLogReporter(val activity: FragmentActivity, val deviceBean: DeviceBean) : DefaultLifecycleObserver {

    /**
     * Cached after the first successful load, so later start calls skip loading and only rebuild
     * the view.
     */
    private var reportConfig: DeviceLogReportConfig? = null
    private var requestConfig: RequestConfig? = null

    //  获取动态配置，获取日志上报接口，添加伪 view 页面
    private val deviceConfig: DynamicDeviceConfig? = deviceBean.config

    init {
        activity.lifecycle.addObserver(this)
    }

    suspend fun start() {
        withContext(Dispatchers.IO) {
            // Without a device config nothing loads, reportConfig stays null and start does
            // nothing.
            if (reportConfig == null && deviceConfig != null) {
                reportConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                    deviceConfig,
                    "device_log_report",
                    null,
                    DeviceLogReportConfig::class.java
                )
                Log.d(TAG, "start reportConfig: ${reportConfig.toString()}")
                // The first server request is the default; an empty or missing list leaves it
                // null, and the views are then skipped.
                requestConfig = reportConfig?.serverRequests?.getOrNull(0)
            }
            if (reportConfig != null && requestConfig != null) {
                // This launch is a child of the withContext scope, so start does not return until
                // the view work has finished.
                launch(Dispatchers.Main) {
                    (activity as Activity).removeDynamicView(reportConfig!!)
                    val contentView = (activity as Activity).addDynamicView(
                        deviceBean,
                        reportConfig!!
                    ) as? ViewGroup?

                    contentView?.let {
                        var container = it
                        // Scroll containers wrap the actual item container
                        if (container is NestedScrollView || container is ScrollView) {
                            // Only the first child of the scroll view is searched, so holders
                            // nested deeper are not reached.
                            container  = container.getChildAt(0) as ViewGroup
                        }
                        for (i in 0 until container.childCount) {
                            val view = container.getChildAt(i)
                            val viewHolder = view.getViewHolder()
                            if (viewHolder is ILogReporter) {
                                // A holder's own request config takes precedence; the default is
                                // used only when it returns null.
                                viewHolder.setLogReportListener(
                                    LogReportImpl(
                                        activity,
                                        deviceBean,
                                        reportConfig!!,
                                        viewHolder.getReportRequestConfig() ?: requestConfig!!,
                                        viewHolder.getLoopCommandName()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }

    /**
     * Can also be called directly; it removes the view only if a config was loaded.
     */
    fun release() {
        log("release")
        reportConfig?.let {
            (activity as Activity).removeDynamicView(it)
        }
        activity.lifecycle.removeObserver(this)
    }
}
