/*
 * Builds a dashboard power tile: it sets the common title, then binds a NegativeProgressController
 * to the progress bar using this tile's value command, with max and min power commands from the
 * extra config, and finally sets the common subtitle.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

import android.view.ViewGroup

class DashPowerViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : DashNaviInfoViewController(parent, config, deviceId, deviceTag) {


    /**
     * Always reports false, since the private backing field is never changed in this class.
     */
    override val visibilityBeforeCheckCondition: Boolean
        get() = _visibilityBeforeCheckCondition
    private var _visibilityBeforeCheckCondition = false

    init {

        initCommonTitle()
        NegativeProgressController(
            context, CommonViewConfig().also {
                it.value = config.value
            },
            deviceId,
            deviceTag,
            progressBar = viewBinding.progressBar
        ).also {
            it.maxValueCommand = extraConfig?.value
            it.miniValueCommand = extraConfig?.getExtraValue("min_power")
        }
        initCommonSubtitle()

    }

}
