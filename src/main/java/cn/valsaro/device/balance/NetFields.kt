/*
 * Key strings for the nickname field and the light or dark, on or off device image URL fields.
 */
package cn.valsaro.device.balance

const val BALANCE_DEVICE_AUTH_NICKNAME = "auth_nickname"
const val BALANCE_DEVICE_IMG_OFF = "v6_light_off_img_url"
const val BALANCE_DEVICE_IMG_OFF_DARK = "v6_dark_off_img_url"
const val BALANCE_DEVICE_IMG = "v6_light_img_url"
const val BALANCE_DEVICE_DARK_IMG = "v6_dark_img_url"
