package cn.valsaro.capture

/**
 * Declares a private log tag named after the capture timer.
 */
private const val TAG = "ViewToBitmapTimer"
