/*
 * A task card that shows a status icon once its task is done, and learns of completion from
 * several sources: a parsed float above 1, an "is_finish" flag in served JSON, a local broadcast
 * with a matching task key, a stored Boolean re-read on resume, or a successful server request
 * after a click. Each source goes through setComplete, which fires the card's onComplete listener
 * only the first time. The receiver and lifecycle observer live only while the view is attached,
 * and the context must be a LifecycleOwner.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.widget.TaskDetailSettingJumpView
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class TaskDetailSettingJumpViewHolder<T : SwitcherViewConfig>(context: Context, config: T, deviceServerId: Int, deviceTag: String, val viewType: String) : DetailSettingJumpViewHolder<T>(context, config, deviceServerId, deviceTag, TaskDetailSettingJumpView(context)) {

    init {
        config.iconOn?.let { loadImage(it, cardView.getStatusIcon(), false) }
    }

    /**
     * Never reset to false, so after the first completion later signals skip the listener and
     * resume checks stop early.
     */
    private var isTaskFinish = false

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val key = intent?.getStringExtra("action_task_key")
            // A broadcast with no key also matches when the config has no value key, since both
            // sides are null.
            if (key == config.serverValue?.valueKey) {
                setComplete(true)
            }
        }
    }

    private val mLifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Re-check the stored task state whenever the host resumes
                if (isTaskFinish) {
                    return@LifecycleEventObserver
                }
                this.config.serverValue?.valueKey?.let { key ->
                    val value = DeviceDataManager.getValue(deviceTag, key) ?: return@LifecycleEventObserver
                    // The stored value must be a Boolean; any other type makes this cast throw.
                    if (value as Boolean) {
                        setComplete(true)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)

        // For example, a result of 2.0 completes the task, while exactly 1.0 does not.
        if (result.toFloat() > 1) {
            setComplete(true)
        }
    }

    override fun navigate() {
        super.navigate()
        trackCardClick()
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        // Data that is not a JSON object is caught here, and then no click listener is installed.
        scope().launch(Dispatchers.Main) {
            try {
                val json = JSONObject(data.toString())
                val url = json.optString("url")

                // optString gives an empty string when "url" is absent, so the existing jump is
                // kept.
                if (url.isNotEmpty()) {
                    config.jump = JumpConfig(url)
                }

                if (json.optBoolean("is_finish")) {
                    setComplete(true)
                }

                // The finish request starts before navigation, and navigation does not wait for
                // its result.
                cardView.setOnClickListener {
                    finishTaskIfNeeded()
                    navigate()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The request and the alert run as separate coroutines, so the alert shows without waiting for
     * the request to succeed.
     */
    private fun finishTaskIfNeeded() {
        config.on?.let { config ->
            scope().launch(Dispatchers.Main) {
                // deviceConfig must be set before a click, or this line throws.
                config.server?.requestCacheException(deviceConfig!!, deviceTag, null, true)?.run {
                    if (success) {
                        setComplete(true)
                    }
                }
            }
        }

        config.on?.let { config ->
            scope().launch(Dispatchers.Main) {
                config.alert?.let { showAlert(it) }
            }
        }
    }

    /**
     * Any call, even with false, marks the task finished; the icon is shown only for true.
     */
    fun setComplete(isComplete: Boolean) {
        if (isComplete && !isTaskFinish) {
            (cardView as TaskDetailSettingJumpView).listener?.onComplete()
        }

        isTaskFinish = true
        cardView.setStatusIconVisible(isComplete)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        registerLifecycleObserver()
        // The receiver hears only "action_task_finish" intents sent through this app's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, IntentFilter("action_task_finish"))
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        unregisterLifecycleObserver()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    private fun registerLifecycleObserver() {
        (context as LifecycleOwner).lifecycle.addObserver(mLifecycleObserver)
    }

    private fun unregisterLifecycleObserver() {
        (context as LifecycleOwner).lifecycle.removeObserver(mLifecycleObserver)
    }
}
