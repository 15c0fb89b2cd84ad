/*
 * Holds the view's log tag and a compile-time switch that keeps the mini map off.
 */
@file:JvmName("BaiduNaviViewKt")

package cn.valsaro.library.baidu.navi

private const val TAG = "BaiduNaviView"
const val USE_MINI_MAP = false
