/*
 * Declares a log tag constant visible only inside this file.
 */
package cn.valsaro.library.amap.track

private const val TAG = "AMapTrackResultFragment"
