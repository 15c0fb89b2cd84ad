/*
 * Reuses the scooter detail head V2 card for the U-lock device. After the parent card is built,
 * the battery widget's remaining-mileage display is hidden.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

/**
 * U 型锁车辆状态卡片
 */
class DynamicULockDetailHeadV2CardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>, deviceServerId: Int, deviceTag: String
) : DynamicScooterDetailHeadV2CardViewHolder(context,  config, deviceServerId, deviceTag) {

    init {
        val binding = cardView.binding
        binding.mBatteryMileage.setRemainMileageVisible(false)

    }

}
