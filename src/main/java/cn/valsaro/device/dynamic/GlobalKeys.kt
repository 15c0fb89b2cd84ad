/*
 * Defines the string keys of a map of global values and builds part of that map from a DeviceBean.
 * Each key is a literal starting with a dollar sign, escaped as \$ so Kotlin does not read it as a
 * string template. globalData writes only four of these keys; the other constants are not used by
 * it.
 */
package cn.valsaro.device.dynamic

import cn.valsaro.device.bean.DeviceBean

const val GLOBAL_UID = "\$uid"
const val GLOBAL_WNUMBER = "\$wnumber"
const val GLOBAL_MAIN_PWR = "\$pwr"
const val GLOBAL_IS_AIRLOCK_OPEN = "\$is_airlock_open"
const val GLOBAL_IS_LI = "\$is_li"
const val GLOBAL_IS_ORE = "\$is_ore"
const val GLOBAL_IS_ANDROID = "\$is_android"
const val GLOBAL_IS_IOS = "\$is_ios"
const val GLOBAL_IS_TRACKING = "\$is_tracking"
const val GLOBAL_LNG = "\$lng"
const val GLOBAL_LAT = "\$lat"
const val GLOBAL_IS_BFG = "\$is_bfg"
const val GLOBAL_IS_SERVICE_AVAILABLE = "\$is_service_available"
const val GLOBAL_DEVICE_COLOR = "\$device_color"
const val GLOBAL_IS_SET_BLEPWD = "\$is_set_blepwd"
const val GLOBAL_IS_LOCK = "\$is_lock"
const val GLOBAL_IS_ADMIN = "\$is_admin"
const val GLOBAL_OWNER = "\$is_owner"
const val GLOBAL_COMMON_USER = "\$is_common_user"
const val GLOBAL_IS_PWD_AUTH = "\$is_pwd_auth"
const val GLOBAL_COMMON_USER_VERSION = "\$common_user_version"
const val GLOBAL_VEHICLE_TYPE = "\$vehicle_type"
const val GLOBAL_DUMP_ENERGY = "\$dump_energy"
const val GLOBAL_IS_OPPO_FIND_CAR_SUPPORTED = "\$is_oppo_find_car_supported"
const val GLOBAL_SPL_PN = "\$spl_pn"
const val GLOBAL_FL_APL_PN = "\$fl_pn"
const val GLOBAL_VEHICLE_MAC = "\$vehicle_mac"
const val GLOBAL_NOTIFICATION_PERMISSION_GRANTED = "\$notify_granted"
const val GLOBAL_IS_SLEEP_STOP_MODE = "\$is_sleep_stop_mode"
const val GLOBAL_SERVER_REGION = "\$region"
const val GLOBAL_OS_TYPE = "\$os_type"
const val GLOBAL_MOTOR_LAN = "\$language"
const val GLOBAL_IS_BT_CONNECT = "\$is_bt_connect"
const val GLOBAL_IS_METRIC = "\$is_metric"
const val GLOBAL_BAT_COUNT = "\$bt_bat_in_count"
const val GLOBAL_IS_OPEN_AIRLOCK = "\$is_android_open_airlock"
const val GLOBAL_MOTOR_GEAR_COUNT = "\$gear_count"
/**
 * Builds a new HashMap on each call, so callers can change the result without affecting any other
 * map; values are Any? so an entry may hold null.
 */
fun DeviceBean.globalData(): HashMap<String, Any?>{
    val global = HashMap<String, Any?>()
    // wnumber is stored only when non-null, so a missing value leaves the key absent rather than
    // mapped to null, and containsKey tells the two cases apart.
    wnumber?.let {
        global[GLOBAL_WNUMBER] = it
    }
    // These three are stored whatever their value, so their keys are always present in the result.
    global[GLOBAL_COMMON_USER] = isShareDevice
    global[GLOBAL_COMMON_USER_VERSION] = sharedUserVersion
    global[GLOBAL_VEHICLE_TYPE] = vehicleType
    return global
}
