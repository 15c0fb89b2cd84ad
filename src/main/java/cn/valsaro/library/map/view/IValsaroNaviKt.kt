/*
 * Top-level mutable icon callbacks, each null until assigned and shared across the process, plus
 * two integer navigation type constants.
 */
package cn.valsaro.library.map.view

import android.graphics.drawable.Drawable

// Globally registered icon providers for navigation info
var turnIconCallback: ((NBNaviInfo) -> Drawable?)? = null

var customIconCallback: ((NBNaviInfo) -> Drawable?)? = null

var intersectionIconCallback: ((NBNaviInfo) -> Drawable?)? = null

var laneIconsCallback: ((NBNaviInfo) -> List<Drawable>?)? = null

const val NAVI_TYPE_GPS = 1
const val NAVI_TYPE_EMULATOR = 2
