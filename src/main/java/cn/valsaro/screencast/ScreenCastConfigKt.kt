/*
 * Defines type-name string constants and NONE_VALUE, the unset-coordinate marker that
 * Position.scale skips.
 */
@file:JvmName("ScreenCastConfigKt")

package cn.valsaro.screencast

const val TYPE_BASE_MAP = "baseMap"
const val TYPE_NAVI_INFO = "naviInfo"
const val TYPE_NAVI_STATE = "naviState"
const val TYPE_LANE = "lane"
const val TYPE_DISTANCE_INFO = "distanceInfo"
const val TYPE_INTERSECTION_LARGE = "intersectionLarge"
/**
 * Float.MIN_VALUE is the smallest positive float, not the most negative one.
 */
const val NONE_VALUE = Float.MIN_VALUE
