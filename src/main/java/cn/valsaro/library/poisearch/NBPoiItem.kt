package cn.valsaro.library.poisearch

import cn.valsaro.library.map.location.NBLocation

/**
 * @param [title] poi名
 * @param [subTitle] 地址
 * @param [location] 经纬度
 * @param [distanceToLocation] 距离[startLocation]的距离
 * @param [orgin] 原始类
 */
class NBPoiItem(
    val title: String,
    val subTitle: String,
    val distanceToLocation:Float?,
    val location: NBLocation,
    val orgin: Any,
    val history:Boolean = false,
    var favorite:Boolean? = false,
    var id:String? = null
)
