package cn.valsaro.device.track

/**
 * Request code for the screen-recording result. Keep it distinct from any other request code used
 * by this activity.
 */
private const val SCREEN_RECORD_REQUEST_CODE = 1
