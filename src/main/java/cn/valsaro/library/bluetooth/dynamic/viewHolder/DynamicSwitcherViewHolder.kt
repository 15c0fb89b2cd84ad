package cn.valsaro.library.bluetooth.dynamic.viewHolder

/**
 * Kept apart from the DialogInterface button codes -1, -2 and -3.
 */
const val TOUCH_OUTSIDE = -100
