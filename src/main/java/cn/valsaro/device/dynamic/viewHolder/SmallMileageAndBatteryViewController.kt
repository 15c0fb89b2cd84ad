/*
 * Builds a small dashboard tile with a common title, a battery progress bar, and a mileage
 * subtitle. The bar reads the value key from the common extra config. The subtitle uses the tile's
 * own value and units. The saved mileage display type decides whether the subtitle uses the
 * "precise_mileage" extra value instead.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

/**
 * Display mode: icon mileage no. battery no.
 * --------------------
 */
class SmallMileageAndBatteryViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
) : DashNaviInfoViewController(parent, config, deviceId, deviceTag) {

    /**
     * Overrides the base class flag with false for this layout.
     */
    override val visibilityBeforeCheckCondition: Boolean = false

    init {
        initCommonTitle()
        CommonViewConfig().also {
            it.value = config.getCommonExtra()?.value
        }.let {
            // The bar gets a config holding only the extra value key, with no unit config.
            BatteryProgressController(
                context,
                it,
                deviceId,
                deviceTag,
                progressBar = viewBinding.progressBar
            )
        }
        val mileageShowType = dataManager.getFromSp(getMileageTypeKey(deviceTag),"")
        // Only a stored type of "2" selects the second value; a missing key falls back to "" and
        // keeps the main mileage.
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
