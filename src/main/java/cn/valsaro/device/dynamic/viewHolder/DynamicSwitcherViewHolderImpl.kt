/*
 * Adds analytics tracking and unit-change listening to the dynamic switcher view holder, tied to
 * the view's attach and detach cycle. On attach, it can wrap the view's click listener so that a
 * click event is tracked before each click, and it registers with UnitManager; detach unregisters.
 * Subclasses supply extra tracking data through trackEventExtra and react to unit changes by
 * overriding the empty onUnitChanged. Option dialog clicks and cancels are also turned into
 * tracking events.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.dynamic.config.clickExtra
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.dynamic.config.trackOptionSelectEvent
import cn.valsaro.device.util.OnClickListenerProxy
import cn.valsaro.device.util.hookOnClickListener
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.utils.ViewTracker
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder

abstract class DynamicSwitcherViewHolderImpl<T : SwitcherViewConfig> constructor(
    context: Context,
    view: View,
    config: T,
    attachDeviceServerId: Int,
    deviceTag: String
) : DynamicSwitcherViewHolder<T>(context, view, config, attachDeviceServerId, deviceTag), UnitManager.UnitListener {

    /**
     * Read on each attach, so subclasses that set it to false get no click-tracking hook.
     */
    open var trackClickEnable = true

    open val trackEventExtra: Map<String, Any>?
        get() {
            return this.clickExtra()
        }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            ViewTracker.handleVisibility(view, getVisibilityType(), getVisibilityEventName(), visibleEventExtra)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        if (trackClickEnable) {
            // The proxy tracks the click with the extra data read at click time, before the click
            // runs.
            hookOnClickListener(v, object : OnClickListenerProxy() {
                override fun onClickBefore() {
                    this@DynamicSwitcherViewHolderImpl.trackClickEvent(trackEventExtra)
                }

                override fun onClickAfter() {

                }
            })
        }
        // Registration lasts only while attached, and the matching removal runs in
        // onViewDetachedFromWindow.
        UnitManager.addListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        UnitManager.removeListener(this)
    }

    override fun onUnitChanged(unit: Unit) {

    }

    override fun onOptionDialogCancelClick(selectValue: String) {
        val map = mutableMapOf<String, Any>().apply {
            this["am_sts"] = selectValue
        }
        // am_sts is put in first, so an am_sts entry in trackEventExtra replaces the selected
        // value.
        trackEventExtra?.let {
            map.putAll(it)
        }
        this.trackClickEvent(extra = map)
    }

    override fun onOptionDialogItemClick(option: ListOption) {
        super.onOptionDialogItemClick(option)
        val text = getString(option.text)
        // Only configs whose event text mentions am_sts, and options with resolvable text, get
        // am_sts, which is added after the extra data so that it overrides any am_sts already
        // there.
        if (config.event?.toString()?.contains("am_sts") == true && text != null) {
            val map = mutableMapOf<String, Any>()
            trackEventExtra?.let {
                map.putAll(it)
            }
            map["am_sts"] = text
            this.trackOptionSelectEvent(text, extra = map)
        } else {
            this.trackOptionSelectEvent(text, extra = trackEventExtra)
        }
    }
}
