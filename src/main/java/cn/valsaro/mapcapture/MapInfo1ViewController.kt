package cn.valsaro.mapcapture

/**
 * File-private, so the same name in other files does not clash.
 */
private const val TAG = "MapInfo1ViewController"
