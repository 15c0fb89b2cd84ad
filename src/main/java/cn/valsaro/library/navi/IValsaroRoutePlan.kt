package cn.valsaro.library.navi

import cn.valsaro.library.map.location.NBLocation

/**
 * 定义导航路径算路的接口
 */
interface IValsaroRoutePlan {

    /**
     * 路径计算
     * @param startLocation 起点位置
     * @param endLocation 终点位置
     * @param naviMode 导航模式
     * @see [NBNaviMode]
     */
    fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviMode: Int)
}
