/*
 * Holds one navigation snapshot: remaining distance and time for the whole route and for the
 * current step, their display strings, road names, and optional turn, lane and cross images.
 */
package cn.valsaro.library.screencast.view.vc

import android.graphics.drawable.Drawable

/**
 * Display text fields, nextRoadName and curStepRetainDistance are mutable; the rest are fixed at
 * construction. turnIconType is the only parameter with a default, null.
 */
data class NaviInfo(
    val pathRetainDistance: Int,                            //全程剩余距离
    var pathRetainDistanceShow: CharSequence,                  //全程剩余距离显示文字
    val pathRetainTime: Int,                                //全程剩余时间
    var pathRetainTimeShow: CharSequence,                      //全程剩余时间显示文字
    var pathArriveTimeShow: CharSequence,                        //全程到达时间
    val currentRoadName: CharSequence?,                        //当前道路名称
    var nextRoadName: CharSequence?,
    var curStepRetainDistance: Int,                        //距离下一路段距离
    var curStepRetainDistanceShow: CharSequence,             //当前路段剩余距离显示文字
    var curStepRetainDistanceUnit: CharSequence,                 //当前路段剩余距离单位
    val turnIcon: Drawable?,
    val lanesIcon: List<Drawable>?,
    val crossImage: Drawable?,
    val turnIconType: Int? = null,
)
