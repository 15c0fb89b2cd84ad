/*
 * Gathers shared string keys for scooter pages, namely the device command names and the keys for
 * page extras and bundles.
 */
package cn.valsaro.device.dynamic.viewHolder

/**
 * These are const vals, so callers inline the values; any change needs every user rebuilt.
 */
object ScooterConst {
    //命令
    const val R_GEAR_MODE = "rGearMode" //当前gear
    const val R_ACC_STATE = "rAccState" //巡航状态位
    const val R_BATTERY = "rBattery"    //电池电量
    /**
     * The wire value is "rLeftMileage", whatever the constant's name says.
     */
    const val R_RIDE_MILEAGE = "rLeftMileage" //剩余里程
    const val CMD_READ_FUN_BOOL2 = "rFunBool2" // 读取控制字
    const val CMD_SET_FUN_BOOL2 = "setFunBool2" //设置控制字

    //跳转参数
    const val KEY_EXTRA_STR = "key_extra_str"
    const val KEY_BUNDLE = "key_bundle"
    const val KEY_UNPAIR_PATH = "key_unpair_path"   //解绑的交互页面
    const val KEY_KEYBOARD_TYPE = "keyboardType"     //密码相关参数
    const val KEY_PWD_KEYS = "keys"
    const val CMD_SET_KEY_PWD = "setKeyPwd"
    const val CLEAR_ALL_KEY = "clearAllKeys"
    const val KEY_DETAIL_DEVICE_AUTH_NICKNAME = "auth_nickname"
    const val KEY_DETAIL_DEVICE_IMAGE_LIGHT = "v6_light_img_url"
    const val KEY_DETAIL_DEVICE_IMAGE_DARK = "v6_dark_img_url"
}
