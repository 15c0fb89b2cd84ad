/*
 * Declares the intent extra key for the help page link read by MediaBtPairActivity.
 */
package cn.valsaro.device.motor.beacon.hidbr

const val EXTRA_HELP_LINK = "media_bt_help_link"
