/*
 * Shows a task card whose title, icon, tips, background color, completion state and click target
 * come from a dynamic device config and served data. The init block fills the title and icon and
 * adds this holder as an observer of the owner's lifecycle. After a successful request, the tips
 * text is read from the server cache. Each served value is parsed as JSON to set the jump URL and
 * the completion flag, and to install a click handler. A click logs the event, starts the optional
 * finishing request and navigates.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import cn.valsaro.device.R
import cn.valsaro.device.widget.TaskView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 动态卡片：任务
 */
@Deprecated("see detail_jump")
internal class TaskViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, TaskView(context), config, deviceServerId, deviceTag
), LifecycleObserver {

    /**
     * Maps type keys to card colors; any type not listed here, including null, gets no entry.
     */
    private val colorMap = mapOf<String?, Int>(
        "color_orange" to R.color.device_detail_setting_orange,
        "color_blue" to R.color.device_detail_setting_blue,
        "color_green" to R.color.device_detail_setting_green
    )

    /**
     * The cast holds because the constructor passes a TaskView to the base class as its view.
     */
    private val taskView: TaskView = getView() as TaskView

    init {
        taskView.setTitle(this@TaskViewHolder.getTitle())
        loadImage(taskView.getIconView())
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun setType(type: String?) {
        // For example, "color_blue" selects the blue resource, while null or "red" falls back to
        // transparent.
        val color = ContextCompat.getColor(context, colorMap[type] ?: R.color.transparent)
        taskView.setCardBackgroundColor(color)
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // A failed request leaves the previous tips in place.
        if (!config.requestSuccess) return

        val tips = this@TaskViewHolder.config.tips
        scope().launch {
            // If the tips key is null or the cache has no value for it, the coroutine returns and
            // the text is not changed.
            taskView.setTips(
                getFromServerCache(tips ?: return@launch)?.toString() ?: return@launch
            )
        }
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        scope().launch(Dispatchers.Main) {
            try {
                // The data is turned into a string and parsed. Text that is not valid JSON throws
                // and is caught below, so nothing on the card changes.
                val json = JSONObject("$data")

                // A missing "url" gives an empty string, and a missing "is_finish" gives false.
                this@TaskViewHolder.config.jump = JumpConfig(json.optString("url"))
                taskView.setComplete(json.optBoolean("is_finish"))

                // Every served value replaces the previous listener, so only one click handler is
                // active at a time.
                view.setOnClickListener {
                    Tracker.onClick(it)
                    // The finishing request runs in its own coroutine, so navigate() is called
                    // before that request's response arrives.
                    finishTaskIfNeeded()
                    navigate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun finishTaskIfNeeded() {
        this@TaskViewHolder.config.on?.let { on ->
            scope().launch(Dispatchers.Main) {
                val server = on.server ?: return@launch
                // 请求成功后将任务置为完成状态
                val response: Response? = server.requestCacheException(deviceConfig!!, deviceTag, null, true)
                // Only a successful response marks the task complete. A null or failed response
                // leaves the current state unchanged.
                if (response?.success == true) {
                    taskView.setComplete(true)
                }
            }
        }
    }
}
