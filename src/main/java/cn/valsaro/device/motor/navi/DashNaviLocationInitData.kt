/*
 * Loads the favorite list through UserAddressManager; nothing is returned or shown.
 */
package cn.valsaro.device.motor.navi

/**
从SP读取收藏列表
 **/
suspend fun DashNaviLocationActivity.initData() {
    UserAddressManager.getFavoriteListFromSp()
}
