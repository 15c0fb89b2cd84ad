/*
 * Clears the saved company address, resetting the header item to the setting prompt.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.R

/**
清除公司信息，并更新界面
**/
fun DashNaviLocationActivity.initCompanyClick() {
    UserAddressManager.setCompanyLocation(null)
    headerBinding?.nlCompany?.getTvContent()?.text = getString(R.string.window_go_setting)
}
