package cn.valsaro.library.navi

import android.graphics.drawable.Drawable

/**
 * 转向数据图标回调
 */
var turnIconCallback: ((naviInfo: NBNaviInfo) -> Drawable?)? = null

/**
 * 自定义转向数据图标回调
 */
var customIconCallback: ((naviInfo: NBNaviInfo, type: Int?) -> Drawable?)? = null

/**
 * 路口大图标回调
 */
var intersectionIconCallback: ((naviInfo: NBNaviInfo) -> Drawable?)? = null

/**
 * 车道信息图标回调
 */
var laneIconsCallback: ((naviInfo: NBNaviInfo) -> List<Drawable>?)? = null

/**
 * 自定义车道信息图标回调
 */
var customLaneIconsCallback: ((naviInfo: NBNaviInfo) -> List<Drawable>?)? = null

/**
 * 导航类型
 * 启动 GPS 导航
 */
const val NAVI_TYPE_GPS = 1

/**
 * 导航类型
 * 启动模拟导航
 */
const val NAVI_TYPE_EMULATOR = 2
