package cn.valsaro.device.widget

/**
 * Log tag for the device video view.
 */
const val TAG_VIDEO_VIEW = "DeviceVideoView"
