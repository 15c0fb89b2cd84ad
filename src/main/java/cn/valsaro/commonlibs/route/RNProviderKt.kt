/*
 * Shared string constants in two groups, MODULE_ and KEY_, defined once so every module uses the
 * same literal. Changing a value changes it on every side at once, but data already written under
 * the old string no longer matches.
 */
@file:JvmName("RNProviderKt")

package cn.valsaro.commonlibs.route

const val MODULE_SERVICE="AfterService.device"
const val MODULE_SERVICE_MOTOR="AfterService.motorcycle"
const val MODULE_FIRMWARE="Firmware"
const val MODULE_COMMON_USER="CommonUserManager"
const val MODULE_BAT_INFO="BatteryInfo"
const val KEY_IS_CONNECT="is_bt_connect"
const val KEY_IS_OWNER="is_veh_owner"
const val KEY_SERVICE_AVILABLE="is_service_available"
const val KEY_VEHICLE_TYPE="vehicle_type"
const val KEY_IMAGE="vehicle_img"
const val KEY_NAME="vehicle_name"
const val KEY_SUB_MODEL="vehicle_sub_category"
const val KEY_MODEL="vehicle_category"
const val KEY_WNUMBER="wnumber"
const val KEY_DEVICE_NAME="device_name"
const val KEY_BLE_NAME="ble_name"
const val KEY_INSTRUMENT_TYPE_ID="instrumentTypeId"
const val KEY_STEELDUST_URL="steeldust_url"
const val KEY_EBIKE_URL="ebike_url"
/**
 * The value is "assisted_ebike_url" though the name is KEY_ASSOSTED_URL; callers refer to it by
 * the name.
 */
const val KEY_ASSOSTED_URL="assisted_ebike_url"
const val KEY_BANNER_SKELETON_WIDTH="banner_skeleton_width"
const val KEY_BANNER_SKELETON_HEIGHT="banner_skeleton_height"
const val KEY_COMMON_USER="common_user"
const val KEY_VIP = "vip66Enable"
const val KEY_SYSTEM_SKIN_SHOW="system_skin_show" //RN 支持系统深浅色的页面白名单
const val KEY_ONLY_SYSTEM_SKIN_SHOW="only_system_skin_show"
const val KEY_COMMON_USER_VERSION="common_user_version" //记录 common user 的版本号
/**
 * Motor and bike base URIs are kept under separate keys.
 */
const val KEY_MOTOR_BASE_URI="baseuri_motor"
const val KEY_BIKE_BASE_URI="baseuri_bike"
