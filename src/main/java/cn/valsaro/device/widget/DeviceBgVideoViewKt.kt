/*
 * Holds the tag string that DeviceBgVideoView assigns to itself when it is initialized.
 */
package cn.valsaro.device.widget

const val TAG_BG_VIDEO_VIEW = "DeviceBgVideoView"
