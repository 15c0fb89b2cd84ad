/*
 * A settings row that shows whether the device named by deviceTag is bound through IotClient and
 * lets the user bind or unbind it. On construction a coroutine reads the current state and then
 * installs the click handler. When bound, a tap opens a confirm dialog that unbinds; when unbound,
 * it navigates to the bind flow. While the view is attached, the row listens to IotClient for
 * status changes and to the host lifecycle, so each resume sends a fresh status query.
 */
package cn.valsaro.device.iot.wechat

import android.content.Context
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.event.getAttachedTrackPage
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.config.trackNewSwitchEvent
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewSubHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.iot.IotClient
import cn.valsaro.device.iot.IotListener

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

/**
 * 微信智能互联 开关
 * @see [IotListener] iot 物联网
 */
class WechatIotViewHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
    IotListener,
    LifecycleEventObserver {

    /**
     * Last known state. It picks the click branch and is the value sent with the switch tracking
     * event.
     */
    private var isBind = false

    /**
     * The constructor requires a context that is a LifecycleOwner; any other context throws
     * ClassCastException.
     */
    private val ownerLifecycle = (context as LifecycleOwner).lifecycle

    init {
        // The click listener is installed only after isBind resolves, so a tap before the query
        // completes is not handled by this listener.
        scope().launch {
            updateState(IotClient.isBind(deviceTag))
            settingItem.ivGo.isVisible = true
            settingItem.setOnClickListener {
                Tracker.onClick(it)
                if (isBind) {
                    EventTrackDialogBuilder(context)
                        .setTrackPage(view.getAttachedTrackPage())
                        .setTrackTitle("关闭该微信互联")
                        .setPositiveTrackName("去解绑")
                        .setNegativeTrackName("取消")
                        .setCancelable(false)
                        .setMessage(R.string.wechat_connection_go_turn_off_description)
                        .setPositiveButton(R.string.wechat_connection_go_turn_off) { _, _ ->
                            try {
                                // Only exceptions thrown synchronously by unbind are caught. Their
                                // message, or the generic failure string, is shown as a toast.
                                IotClient.unbind(context, deviceTag)
                            } catch (e: Throwable) {
                                context.showToast(
                                    e.message ?: context.getString(
                                        R.string.moment_operation_failed
                                    )
                                )
                            }
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .create()
                        .show()
                } else {
                    IotClient.navigateToBind(context, deviceTag, deviceServerId)
                }
                // Tracks the state from before the click, because isBind changes only when a
                // status update arrives.
                trackNewSwitchEvent(isBind)
            }
        }
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * Only changes for this device's sn are applied. The provider is not compared.
     */
    override fun onBindStatusChanged(sn: String, bind: Boolean, provider: Int) {
        if (sn != deviceTag) return
        updateState(bind)
    }

    private fun updateState(bind: Boolean) {
        isBind = bind
        // Bound shows the opened label; otherwise the go-to-open label is shown.
        settingItem.tvContent.setText(if (bind) R.string.opened else R.string.go_to_open)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        IotClient.addListener(this)
        // The same observer was already added in init, and re-adding it to a LifecycleRegistry has
        // no effect. Removing it on detach stops resume queries while the row is off screen.
        ownerLifecycle.addObserver(this)
        AnalyticsClient.track("微信互联显示")
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        IotClient.removeListener(this)
        ownerLifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // No callback is passed, so the reply is not handled here. The row text changes
                // only through onBindStatusChanged.
                IotClient.queryBindStatus(deviceTag, callback = null)
            }
            else -> {}
        }
    }
}
