/*
 * An image button whose tap calls navigate() instead of sending a switch command. Its description
 * wraps to at most three lines and then ends in an ellipsis.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.text.TextUtils

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

class DynamicImageButtonJumpHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicImageButtonHolder(context, config, deviceServerId, deviceTag) {
    override fun onClick() {
        navigate()
    }

    init {
        cfiv.tvDesc.maxLines = 3
        cfiv.tvDesc.ellipsize = TextUtils.TruncateAt.END
    }
}
