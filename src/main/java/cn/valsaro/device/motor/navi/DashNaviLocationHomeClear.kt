/*
 * Clears the saved home address and resets the header item's text.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.R

/**
清除家信息，并更新界面
**/

fun DashNaviLocationActivity.initHomeClick() {
    UserAddressManager.setHomeLocation(null)
    headerBinding?.nlHome?.getTvContent()?.text = getString(R.string.window_go_setting)
}
