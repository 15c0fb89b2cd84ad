/*
 * Reuses the V3 motor head card for e-bikes and only hides the remaining-mileage part of its
 * battery view once, at construction.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.detail.MotorDetailHeadV3CardView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

class DynamicEbikeDetailHeadV3CardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : DynamicMotorDetailHeadV3CardViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * The parent's init has already run, so cardView is bound here.
     */
    init {
        cardView.binding.apply {
            mBatteryMileage.setRemainMileageVisible(false)
        }
    }
}
