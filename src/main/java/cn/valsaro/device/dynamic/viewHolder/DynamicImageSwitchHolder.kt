/*
 * A switch holder drawn as a CommFuncImageView. The title fills its description text, config.icon
 * fills its image, and a debounced click calls onClick, which by default sends the inverse of
 * currentState. onSwitch shows iconOn or iconOff for the new state and falls back to icon when
 * that image is null. Subclasses override onClick to change what a tap does.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.widget.detail.CommFuncImageView
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

open class DynamicImageSwitchHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : CustomDynamicSwitchViewHolder<T>(
    context, CommFuncImageView(context), config, deviceServerId, deviceTag
) {
    /**
     * Assigned in init from the view passed to the superclass, so it is set before any subclass
     * init block reads it.
     */
    protected lateinit var cfiv: CommFuncImageView

    init {
        cfiv = view as CommFuncImageView
        cfiv.tvDesc.text = title
        loadImage(config.icon, cfiv.ivIcon)
        cfiv.setDebounceClickListener {
            onClick()
        }
    }

    /**
     * Keeps the description in step when the title is rebuilt from placeholders.
     */
    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        cfiv.tvDesc.text = title
    }

    open fun onClick() {
        sendSwitchCommand(!currentState, false)
    }

    override fun onSwitch(on: Boolean) {
        if (on) {
            if (config.iconOn != null) {
                loadImage(config.iconOn, cfiv.ivIcon)
            } else {
                loadImage(config.icon, cfiv.ivIcon)
            }
        } else {
            if (config.iconOff != null) {
                loadImage(config.iconOff, cfiv.ivIcon)
            } else {
                loadImage(config.icon, cfiv.ivIcon)
            }
        }
    }
}
