/*
 * Lists firmware info items: each InfoViewConfig becomes a FwInfoViewItemViewHolder, and the root
 * view gets 10dp of horizontal padding and none at the top or bottom.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicFwInfoViewHolder(
    context: Context,
    parent: ViewGroup,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    attachDeviceTag: String
) : DynamicInfoViewHolder<FwInfoViewItemViewHolder>(
    context,
    parent,
    config,
    deviceServerId,
    attachDeviceTag
) {

    init {
        // The dp value is converted to pixels and truncated by toInt before it is used for both
        // sides.
        DisplayUtils.dp2px(10f).toInt().let { padding ->
            rootView.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Builds one item holder per child config and passes the id and tag through.
     */
    override fun buildChild(
        context: Context,
        config: InfoViewConfig,
        attachDeviceServerId: Int,
        attachDeviceTag: String
    ) = FwInfoViewItemViewHolder(context, config, attachDeviceServerId, attachDeviceTag)
}
