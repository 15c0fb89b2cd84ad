/*
 * Binds a switcher config to a ButtonSwitchView: the view is built here and handed to
 * DynamicSwitcherViewHolder, the two buttons send opposite switch commands, and onSwitch shows the
 * button for the current state.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import com.bytedance.applog.tracker.Tracker

class ButtonSwitchViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag:String
) : DynamicSwitcherViewHolder<T>(
    context,
    ButtonSwitchView(context),
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * Relies on getView() returning the ButtonSwitchView passed to the superclass.
     */
    private val bottomView: ButtonSwitchView = getView() as ButtonSwitchView

    init {
        // The cast throws if config is not a CommonViewConfig; a null tip or title becomes an
        // empty string.
        bottomView.openedTitle = getString((config as CommonViewConfig).tips) ?: ""
        bottomView.closedTitle = getTitle() ?: ""
        // The visible "opened" button requests off and the "closed" button requests on.
        bottomView.binding.buttonOpened.setOnClickListener {
            Tracker.onClick(it)
            sendSwitchCommand(false)
        }
        bottomView.binding.buttonClosed.setOnClickListener {
            Tracker.onClick(it)
            sendSwitchCommand(true)
        }
    }

    override fun onSwitch(on: Boolean) {
        bottomView.onSwitch(on)
    }
}
