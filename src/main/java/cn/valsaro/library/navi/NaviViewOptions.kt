/*
 * Holds the settings for a navigation map view in one data class, covering icons, camera tilt and
 * zoom, car locking, route and traffic display, and cruise mode. Properties declared with val (end
 * icon, sensor switch, lock delay) are fixed once built, and the others can be changed in place.
 */
package cn.valsaro.library.navi

import android.util.Size

/**
 * Because this is a data class, the generated equals, hashCode, toString and copy cover only these
 * constructor properties.
 */
data class NaviViewOptions(
    /**
     * 起点marker的图标
     */
    var startBitmapRes: Int? = null,

    /**
     * 终点marker的图标
     */
    val endBitmapRes: Int? = null,

    /**
     * 车标的图标
     */
    var carBitmapRes: Int? = null,

    /**
     * 指南针的图标
     */
    var compassBitmapRes: Int? = null,

    /**
     * 是否打开指南针传感器
     */
    val isSensorEnable: Boolean = false,
    /**
     * 是否显示路况信息
     */
    var showLayout: Boolean = false,
    /**
     * 是否自动锁车
     */
    var isAutoLockCar: Boolean = true,
    /**
     * 自动锁车前的延时时长
     */
    val lockMapDelayed: Long = 3000,

    /**
     * 俯仰角度
     */
    var tilt: Int = 60,

    /**
     * 是否自动层级变化
     */
    var autoChangeZoom: Boolean = false,

    /**
     * 是否自动展示全貌
     */
    var autoShowOverview: Boolean = true,

    /**
     * 地图缩放等级
     */
    var zoom: Int? = null,

    /**
     * 路线的宽度
     */
    var lineWidth: Int? = null,

    /**
     * 车标的位置, 屏幕的宽高百分比
     */
    var carPosition: Pair<Float, Float>? = null,

    /**
     * 自定义路况路线图标
     */
    var customTrafficLineRes: Int? = null,

    /**
     * 是否暂停期间继续绘制路线
     */
    var drawAfterPaused: Boolean = false,

    /**
     * 是否显示指南针
     */
    var showCompass: Boolean = true,

    /**
     * 车头朝向, 默认朝上
     */
    var carup: Boolean = true,

    /**
     * 用于计算百度地图的车标图标的缩放比例
     */
    var carBitmapSize: Size? = null,
    /**
     * 是否显示电子狗
     */
    var showTrafficLight: Boolean = true,

    /**
     * 是否显示交通状态路况线
     */
    var trafficLine: Boolean = false,

    /**
     * Logo距离底部偏移的距离, 单位 px
     */
    var logoMarginBottom: Int? = null,

    /**
     * 巡航模式
     */
    var cruiseMode: Boolean = false
) {
    /**
     * These three are declared in the body, so each instance, including one made by copy(), starts
     * them at null, and they are never compared or printed with the rest.
     */
    var zoomSaved: Int? = null
    var baiduCarBitmapScale: Float? = null
    var baiduBikeBitmapScale: Float? = null
}
