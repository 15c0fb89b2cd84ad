/*
 * Base view holder that ties a Bluetooth-driven dynamic view to its host's lifecycle and to unit
 * changes, plus top-level helpers that pull typed values out of a response frame. While the view
 * is attached, the holder observes the host lifecycle and listens to UnitManager, and it can wrap
 * the view's click listener to record a tracking event. ON_RESUME and ON_PAUSE resume or pause
 * this holder as the device's response listener. parse yields a value only when the frame's
 * command tag matches the config's command. parseFloat and parseBool convert that value through
 * its string form.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.dynamic.config.clickExtra
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.util.OnClickListenerProxy
import cn.valsaro.device.util.hookOnClickListener
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ExtraConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.utils.ViewTracker
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

open class BtDynamicViewHolderImpl<T : CommonViewConfig>(
    context: Context,
    view: View,
    config: T,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolder<T>(context, view, config, deviceId, deviceTag), LifecycleEventObserver, UnitManager.UnitListener {

    /**
     * Unchecked cast: the holder must be built with a Context that is a LifecycleOwner, such as an
     * activity, or construction throws ClassCastException.
     */
    val lifecycleOwner = context as LifecycleOwner
    val lifecycle = lifecycleOwner.lifecycle

    open var trackClickEnable = true
    /**
     * Read once at construction. When it is null, parseExtraFloat and parseExtraBool return null
     * for every key.
     */
    protected var extraConfig: ExtraConfig? = config.getCommonExtra()
    open val trackEventExtra: Map<String, Any?>
        get() {
            // Falls back to an empty map, so trackClickEvent always receives a non-null map.
            return clickExtra() ?: emptyMap()
        }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            trackVisibilityEvent()
        }
    }

    open fun trackVisibilityEvent() {
        ViewTracker.handleVisibility(view, getVisibilityType(), getVisibilityEventName(), visibleEventExtra)
    }

    open fun onResume() {
        getDevice()?.resumeResponseListener(this)
    }

    open fun onPause() {
        getDevice()?.pauseResponseListener(this)
    }

    fun parseExtraFloat(extraValueKey: String, frame: NbFrame): Float? {
        return parseFloat(extraConfig?.getExtraValue(extraValueKey), frame)
    }

    fun parseExtraBool(extraValueKey: String, frame: NbFrame): Boolean? {
        return parseBool(extraConfig?.getExtraValue(extraValueKey), frame)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // addObserver replays the events up to the current state. If the host is already resumed
        // when the view attaches, onResume runs at once.
        lifecycle.addObserver(this)
        if (trackClickEnable) {
            // trackClickEnable is only checked here, so a later change applies from the next
            // attach. The event is sent in onClickBefore, ahead of the original click handling.
            hookOnClickListener(v, object : OnClickListenerProxy() {
                override fun onClickBefore() {
                    trackClickEvent(trackEventExtra)
                }

                override fun onClickAfter() {
                }
            })
        }
        // Added on every attach and removed on detach, so the two calls must stay paired.
        UnitManager.addListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        lifecycle.removeObserver(this)
        UnitManager.removeListener(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                this.onResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                this.onPause()
            }

            else -> {}
        }
    }

    override fun onUnitChanged(unit: Unit) {
    }
}

/**
 * 获取float类型值
 */

fun parseFloat(config: ValueCommandConfig?, frame: NbFrame): Float? {
    // Example: a transform result of 3.5 becomes "3.5" and then 3.5f. A non-numeric result gives
    // null.
    return parse(config, frame)?.toString()?.toFloatOrNull()
}

/**
 * 获取bool类型值
 */

fun parseBool(config: ValueCommandConfig?, frame: NbFrame): Boolean? {
    // toBooleanStrictOrNull accepts only exactly "true" or "false". Values such as "True" or "1"
    // give null.
    return parse(config, frame)?.toString()?.toBooleanStrictOrNull()
}

/**
 * 获取配置值
 */

fun parse(config: ValueCommandConfig?, frame: NbFrame): Any? {
    return config?.let {
        val config2 = config
        // This return leaves parse itself, not just the let block. A frame without a command or
        // without data yields null.
        val tag = frame.command?.tag ?: return null
        val data = frame.data ?: return null
        // Frames for other commands give null, so every frame can be passed through safely.
        if (config2.command == tag) {
            config2.transform?.parse(data)
        } else null
    }
}
