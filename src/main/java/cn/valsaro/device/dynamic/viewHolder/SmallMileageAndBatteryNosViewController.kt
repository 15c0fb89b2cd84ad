/*
 * Builds a small dashboard tile with an icon, a battery percentage text with a progress bar, and a
 * mileage subtitle. The battery text and bar take only their value key from the common extra
 * config. The subtitle uses this tile's own value and unit config. The saved mileage display type
 * decides whether the subtitle switches to the "precise_mileage" extra value.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import com.google.gson.Gson

/**
 * Display mode: -------------battery no. icon
 * mileage no.
 */
class SmallMileageAndBatteryNosViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : DashNaviInfoViewController(parent, config, deviceId, deviceTag) {

    init {
        this.loadImage(viewBinding.ivIcon)
        CommonViewConfig().also {
            it.value = config.getCommonExtra()?.value
            // Both metric and imperial units are fixed to "%", so the battery text shows a
            // percentage whatever the unit system.
            it.unitConfig = Gson().fromJson(
                "{\"metric\":{\"unit\":\"%\"},\"imperial\":{\"unit\":\"%\"}}", UnitConfig::class.java)
            generateTextViewController(it)
        }
        // The controller is not kept in a field; it only gets the extra value and the progress
        // bar.
        BatteryProgressController(
            context,
            CommonViewConfig().also { it.value = config.getCommonExtra()?.value },
            deviceId,
            deviceTag,
            progressBar = viewBinding.progressBar
        )
        val mileageShowType = dataManager.getFromSp(getMileageTypeKey(deviceTag),"")
        // Only a stored type of "2" turns on the second value; the empty default and any other
        // value keep the main mileage.
        val isShowSurplusMillage = mileageShowType == "2"
        generateSubTitleController(CommonViewConfig().also {
            it.value = config.value
            it.unitConfig = config.unitConfig
        }).also {
            it.useSecondValue = isShowSurplusMillage
            it.secondValue = extraConfig?.getExtraValue("precise_mileage")
        }
    }
}
