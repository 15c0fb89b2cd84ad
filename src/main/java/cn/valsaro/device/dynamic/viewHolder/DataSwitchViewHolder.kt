/*
 * A switch card that also shows a live data value. On colours come from the config or, if it has
 * none, from the "on_color" and "on_color_dark" numbers in the common extra JSON string. Toggling
 * the switch sends a command. State pushed in through onSwitch recolours the card and moves the
 * switch with setCheckedImmediatelyNoEvent. The value text is handed to a
 * DynamicTextViewController.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Color
import cn.valsaro.device.widget.DataSwitchView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import org.json.JSONObject

open class DataSwitchViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context,
    DataSwitchView(context),
    config,
    deviceServerId, deviceTag
) {

    /**
     * The constructor passes a DataSwitchView up as the view, so this cast gives direct access to
     * its switch, title and value views.
     */
    protected val dataView = view as DataSwitchView

    init {
        dataView.setTitle(title)
        val extra = config.getCommonExtra()
        // Config colours win; the extra string is parsed only when onColor is unset. optString
        // returns "" for a missing key, and toLongOrNull turns that into null. For example,
        // {"on_color":"16724838"} gives onColor 16724838 and onColorDark null. A string that is
        // not valid JSON makes the JSONObject constructor throw.
        if (config.onColor == null) {
            extra?.extraStr?.run {
                val pair =
                    JSONObject(this).optString("on_color").toLongOrNull() to JSONObject(this).optString("on_color_dark").toLongOrNull()
                config.onColor = pair.first
                config.onColorDark = pair.second
            }
        }
        dataView.switchView.setOnCheckedChangeListener { _, checked ->
            sendSwitchCommand(checked)
        }
        // Shows "--" until the text controller built below writes a real value into tvValue.
        dataView.setData("--", unit())
        //数据回显
        val commonConfig = CommonViewConfig().apply {
            value = config.getCommonExtra()?.value
            unitConfig = config.unitConfig
        }
        DynamicTextViewController(
            context,
            commonConfig,
            deviceServerId, deviceTag,
            dataView.tvValue
        )
    }

    override fun setBackgroundColor(color: Int) {
        dataView.mBinding.root.setCardBackgroundColor(color)
    }

    override fun onSwitch(on: Boolean) {
        if (on) {
            setOnBackgroundColor()
        } else {
            setOffBackgroundColor()
        }
        dataView.switchView.setCheckedImmediatelyNoEvent(on)
    }

    override fun onTitlePlaceholderUpdate(title: String) {
        this.dataView.setTitle(title)
    }

    /**
     * Only a disconnect is handled. On reconnect the card stays off until onSwitch is called
     * again.
     */
    override fun onBtConnectStateChanged(connect: Boolean) {
        ///断连后直接回到关闭状态
        if (!connect) {
            onSwitch(false)
        }
    }

    /**
     * In night mode onColorDark is used, falling back to onColor; the result is null if neither is
     * set. A value whose top byte is zero is formatted as six hex digits, so it parses as opaque:
     * 16724838 gives "#FF3366". Otherwise all eight digits are kept, alpha included.
     */
    val onBackgroundColor: Int?
        get() {

            val cl = if (isNightMode()) {
                config.onColorDark ?: config.onColor
            } else {
                config.onColor
            } ?: return null
            return Color.parseColor(cl.toInt().let { c -> (if (c ushr 24 == 0) "#%06X" else "#%08X").format(c) })
        }

    private fun setOnBackgroundColor() {
        onBackgroundColor?.let { setBackgroundColor(it) }
    }

    /**
     * The off colour comes from the base getBackgroundColor. When that returns null, the current
     * background is left unchanged.
     */
    private fun setOffBackgroundColor() {
        getBackgroundColor()?.let { setBackgroundColor(it) }
    }
}
