package cn.valsaro.device.dynamic.viewHolder

/**
 * File-private, so it is visible only inside DetailImageController.kt.
 */
private const val RATIO = 1.184f
