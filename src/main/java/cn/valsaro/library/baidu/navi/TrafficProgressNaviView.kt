/*
 * Declares a traffic progress bar: its view is built with optional colours and sizes, each
 * defaulting to null, and is then fed distance and road-condition updates.
 */
package cn.valsaro.library.baidu.navi

import android.view.View
import cn.valsaro.library.navi.NBTrafficStatus

interface TrafficProgressNaviView {

    fun createProgressBarView(
        unknownColor: Int? = null,
        smoothColor: Int? = null,
        slowColor: Int? = null,
        jamColor: Int? = null,
        veryJamColor: Int? = null,
        backgroundColor: Int? = null,
        throughBgColor: Int? = null,
        colorBarMargin: Int? = null,
        carHeight: Int? = null,
        padding: Int? = null,
        icon: Int? = null
    ): View

    fun updateDistance(totalDistance: Int, traveledDistance: Int)

    fun updateRoadCondition(conditions: List<NBTrafficStatus>)
}
