/*
 * Specialises the generic info-list holder so that each InfoViewConfig entry becomes a
 * DvInfoViewItemViewHolder; parent, config, id and tag pass straight to DynamicInfoViewHolder.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

class DynamicDvInfoViewHolder(
    context: Context,
    parent: ViewGroup,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    attachDeviceTag: String
) : DynamicInfoViewHolder<DvInfoViewItemViewHolder>(
    context,
    parent,
    config,
    deviceServerId,
    attachDeviceTag
) {

    /**
     * Builds one item holder for one child config, forwarding the id and tag it is given.
     */
    override fun buildChild(
        context: Context,
        config: InfoViewConfig,
        attachDeviceServerId: Int,
        attachDeviceTag: String
    ) = DvInfoViewItemViewHolder(context, config, attachDeviceServerId, attachDeviceTag)
}
