/*
 * A small image button variant whose tap calls navigate() rather than toggling, while it keeps the
 * small sizing from its parent.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

class DynamicImageButtonJumpSmallHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicImageButtonSmallHolder(context, config, deviceServerId, deviceTag) {
    override fun onClick() {
        navigate()
    }

}
