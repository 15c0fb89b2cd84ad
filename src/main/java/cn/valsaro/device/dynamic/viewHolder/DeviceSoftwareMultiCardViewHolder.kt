/*
 * Reuses the multi-card holder with a transparent background and child views stacked vertically in
 * the container.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

class DeviceSoftwareMultiCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : MultiCardViewHolder(
    context, config, deviceServerId, deviceTag
) {
    init {
        multiCardView.mBinding.let {
            it.root.setBackgroundColor(Color.TRANSPARENT)
            it.childViewContainer.orientation = LinearLayout.VERTICAL
        }
    }
}
