/*
 * Orders POI items by distanceToLocation ascending, so sorting puts the nearest first.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.library.poisearch.NBPoiItem

class DashNaviLocationPoiDistanceComparator : Comparator<NBPoiItem> {
    override fun compare(o1: NBPoiItem, o2: NBPoiItem): Int {
        //升序
        return compareValues(o1.distanceToLocation, o2.distanceToLocation)
    }
}
