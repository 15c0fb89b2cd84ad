/*
 * Returns the stored home address; initHome calls it on the IO dispatcher.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.bean.Address

/**
从SP读取家地址
**/
fun DashNaviLocationActivity.loadHome(): Address? {
    return UserAddressManager.getHomeLocationFromSp()
}
