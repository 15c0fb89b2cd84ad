/*
 * Header card contract for mileage and battery display; network battery updates are ignored unless
 * overridden.
 */
package cn.valsaro.device.dynamic.detail

import cn.valsaro.device.widget.detail.BleStatusButton

interface IDynamicDetailHeadCardView {

    fun setRemainMileage(mileage: String)

    fun setBatteryPercent(percent: Int)

    fun setBatteryPercentByNet(percent: Int) {}

    fun getBleStateButton(): BleStatusButton?
}
