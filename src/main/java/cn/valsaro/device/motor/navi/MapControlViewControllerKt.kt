/*
 * Builds the NaviViewOptions a navigation view starts with. It begins from commonNaviViewOption
 * and turns off the layout and automatic overview. It then restores orientation, zoom and traffic
 * line from NaviSpManager. The traffic light setting changes only when showTrafficLight() returns
 * a value.
 */
@file:JvmName("MapControlViewControllerKt")

package cn.valsaro.device.motor.navi

import android.content.Context
import android.util.Log
import cn.valsaro.device.R
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.showTrafficLight
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.tools.util.TAG

fun naviViewOptions(context: Context): NaviViewOptions {
            val naviViewOptions = commonNaviViewOption(context).also {
                it.showLayout = false
                it.autoShowOverview = false
            }
            Log.d(naviViewOptions.TAG, "initView: getNaviVisual = ${NaviSpManager.getNaviVisual()}")
            naviViewOptions.carup = NaviSpManager.isNaviVisualCarup()
            NaviSpManager.getZoomLevel().let {
                // -1 means no saved level, so the zoom is 18 and zoomSaved keeps its default; a
                // saved 15 sets both zoom and zoomSaved to 15.
                val zoomLevel = if (it != -1) {
                    naviViewOptions.zoomSaved = it
                    it
                } else {
                    18
                }
                naviViewOptions.zoom = zoomLevel
            }
            naviViewOptions.trafficLine = NaviSpManager.showTrafficLine()
            showTrafficLight()?.let { naviViewOptions.showTrafficLight = (it) }
            naviViewOptions.compassBitmapRes = R.mipmap.default_navi_carlocation_compass
            return naviViewOptions
}
