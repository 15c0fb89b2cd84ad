/*
 * Returns the stored company address; initCompany calls it on the IO dispatcher.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.motor.navi.bean.Address

/**
从SP读取公司地址
**/
fun DashNaviLocationActivity.loadCompany(): Address? {
    return UserAddressManager.getCompanyLocationFromSp()
}
