/*
 * Routes analytics calls for dynamically built views by a type string. Each registered type key
 * holds a click handler and a show handler. These are kept in trackerConfigs and in two lazily
 * built lookup maps, and registerType keeps all three in step. handleClick and handleVisibility
 * pick the first key contained in the type and pass it the view, event name and parameters. Show
 * events only go out when the dynamic config enables tracking.
 */
package cn.valsaro.library.bluetooth.dynamic.utils

import android.graphics.Rect
import android.view.View
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.event.trackCardClick
import cn.valsaro.commonlibs.event.trackCardShow
import cn.valsaro.commonlibs.event.trackSwitchClick
import cn.valsaro.commonlibs.event.trackSwitchShow
import cn.valsaro.commonres.widget.SettingItem
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

object ViewTracker {
    private data class TrackerConfig(
        val clickHandler: (View, String, Map<String, Any>?) -> Unit,
        val visibilityHandler: (View, String, Map<String, Any>?) -> Unit
    )

    /**
     * mutableMapOf keeps insertion order, and the lazy maps copy that order. That order decides
     * which handler wins when a type contains several keys.
     */
    private val trackerConfigs = mutableMapOf<String, TrackerConfig>()

    /**
     * Built on first access, which happens inside the first registerType call from init, so the
     * copy already holds that first entry. Later entries are added by registerType directly.
     */
    private val clickTrackers: MutableMap<String, (View, String, Map<String, Any>?) -> Unit> by lazy {
        trackerConfigs.mapValues { it.value.clickHandler }.toMutableMap()
    }

    private val visibilityTrackers: MutableMap<String, (View, String, Map<String, Any>?) -> Unit> by lazy {
        trackerConfigs.mapValues { it.value.visibilityHandler }.toMutableMap()
    }

    init {
        registerType(
            typeKey = "button",
            clickHandler = { view, eventName, params ->
                view.trackButtonClick(eventName, params)
            },
            visibilityHandler = { view, eventName, params ->
                view.trackButtonShow(eventName, params)
            }
        )
        registerType(
            typeKey = "radio",
            clickHandler = { view, eventName, params ->
                view.trackButtonClick(eventName, params)
            },
            visibilityHandler = { view, eventName, params ->
                view.trackButtonShow(eventName, params)
            }
        )
        // The switch state is read from SubSettingItem first, then SettingItem. It is reported as
        // false for any other view or a missing switch.
        registerType(
            typeKey = "switch",
            clickHandler = { view, eventName, params ->
                val isChecked = (view as? SubSettingItem)?.switchView?.isChecked
                    ?: (view as? SettingItem)?.getSwitchView()?.isChecked
                    ?: false
                view.trackSwitchClick(isChecked, eventName, params)
            },
            visibilityHandler = { view, eventName, params ->
                val isChecked = (view as? SubSettingItem)?.switchView?.isChecked
                    ?: (view as? SettingItem)?.getSwitchView()?.isChecked
                    ?: false
                view.trackSwitchShow(isChecked, eventName, params)
            }
        )
        registerType(
            typeKey = "card",
            clickHandler = { view, eventName, params ->
                view.trackCardClick(eventName, params)
            },
            visibilityHandler = { view, eventName, params ->
                view.trackCardShow(eventName, params)
            }
        )
        // Explicit params win. Only when none are given are they derived from the view's content
        // text, and if that also yields nothing the event is sent without params.
        registerType(
            typeKey = "jump",
            clickHandler = { view, eventName, params ->
                val finalParams = params ?: buildJumpParams(view)
                if (finalParams != null) {
                    view.trackCardClick(eventName, finalParams)
                } else {
                    view.trackCardClick(eventName)
                }
            },
            visibilityHandler = { view, eventName, params ->
                val finalParams = params ?: buildJumpParams(view)
                if (finalParams != null) {
                    view.trackCardShow(eventName, finalParams)
                } else {
                    view.trackCardShow(eventName)
                }
            }
        )
    }

    /**
     * A key already present is replaced in place and keeps its old position in matching order. A
     * new key goes last, so the built-in keys are checked before it.
     */
    fun registerType(
            typeKey: String,
            clickHandler: (View, String, Map<String, Any>?) -> Unit,
            visibilityHandler: (View, String, Map<String, Any>?) -> Unit
    ) {
        trackerConfigs[typeKey] = TrackerConfig(clickHandler, visibilityHandler)
        clickTrackers[typeKey] = clickHandler
        visibilityTrackers[typeKey] = visibilityHandler
    }

    fun handleClick(view: View, type: String?, eventName: String, extra: Map<String, Any>? = null) {
        type ?: return
        // Substring match in registration order. A type of "switch_button" contains both "button"
        // and "switch", and "button" was registered first, so the button handler runs. A type that
        // matches no key is ignored.
        clickTrackers.entries.firstOrNull {
            type.contains(it.key)
        }?.run {
            value.invoke(view, eventName, extra)
        }
    }

    fun handleVisibility(view: View, type: String?, eventName: String, extra: Map<String, Any?>? = null) {
        // Unlike clicks, show events are dropped entirely when the dynamic config disables
        // tracking.
        if(!isShowTrackingEvent()) return

        type ?: return

        visibilityTrackers.entries.firstOrNull {
            type.contains(it.key)
        }?.run {
            // Null values carry nothing to report, so they are left out of the show event.
            value.invoke(view, eventName, extra?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap())
        }
    }

    /**
     * getGlobalVisibleRect returns false when the view is fully clipped. The size check also
     * rejects a visible but empty rectangle.
     */
    fun isViewOnScreen(view: View): Boolean {
        return Rect().run {
            val isVisible = view.getGlobalVisibleRect(this)
            isVisible && width() > 0 && height() > 0
        }
    }

    private fun isShowTrackingEvent(): Boolean {
        return DynamicConfigManager.getInstance().isTrackingEnabled()
    }

    /**
     * 自定义参数构建
     * @param view 绑定的视图
     */
    private fun buildJumpParams(view: View): Map<String, Any>? {
        // Any exception while reading the holder or text is swallowed and yields null, so the
        // caller falls back to sending the event without params.
        var map: Map<String, Any>? = null
        try {
            val viewHolder: DynamicViewHolder<*>? = view.getViewHolder()
            val valueText: String? = when (view) {
                is SettingItem -> view.getTvContentView()?.text?.toString()
                is SubSettingItem -> view.tvContent?.text?.toString()
                else -> null
            }
            // Both the content text and a bound view holder are needed. The holder maps the text
            // to the value reported under "sw_sts".
            val viewEventName: String? = if (valueText != null && viewHolder != null) {
                viewHolder.getViewEventName(valueText)
            } else {
                null
            }
            if (viewEventName != null) {
                map = mapOf("sw_sts" to viewEventName)
            }
        } catch (e: Exception) {
        }
        return map
    }

}
