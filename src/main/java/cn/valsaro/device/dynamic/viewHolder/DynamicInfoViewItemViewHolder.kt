package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

/**
 * 通用信息控件
 */
open class DynamicInfoViewItemViewHolder(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
    view: View
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context, view, config, attachDeviceServerId, attachDeviceTag
) {
    /**
     * DynamicInfoViewHolder replaces this to move the item into or out of the grid. The default
     * does nothing.
     */
    var visibleListener : (visible: Boolean) -> Unit = {}
    /**
     * The colour is ignored unless a subclass overrides this.
     */
    open fun setBackgroundColorRes(@ColorRes resId: Int) {}
}
