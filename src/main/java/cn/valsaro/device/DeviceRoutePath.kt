/*
 * Central table of route path strings for the device module. Each one is built by prefixing a page
 * segment with the private prefix, so all device pages share one namespace. Because they are
 * compile-time constants, they can serve as annotation arguments and when-branch labels.
 */
package cn.valsaro.device

object DeviceRoutePath {
    /**
     * Private prefix; changing it moves every path below together.
     */
    private const val PREFIX = "/device"
    const val DEVICE_INFO = "${PREFIX}/entrance_info"
    const val DEVICE_LIST = "${PREFIX}/device_list"
    const val DASHBOARD = "${PREFIX}/dashboard"
    const val NAVI = "${PREFIX}/navi"
    const val HID = "${PREFIX}/hid"
    const val HID_PAIR = "${PREFIX}/hid_pair"
    /**
     * The path segment is hid_bt, not hid_br; the router matches the string value, not the
     * constant name.
     */
    const val HID_BR = "${PREFIX}/hid_bt"
    const val HID_BR_CONFIG = "${PREFIX}/hid_br_config"
    const val HID_BR_PAIR = "${PREFIX}/hid_bt_pair"
    const val HFP_PAIR = "${PREFIX}/hfp_pair"
    const val HFP = "${PREFIX}/hfp"
    const val MEDIA_BT_PAIR = "${PREFIX}/media_bt_pair"
    const val SCAN_PARTS_QRCODE = "${PREFIX}/parts_scan_qr"
    /**
     * The string here is lightList, so callers get that path whatever the constant name suggests.
     */
    const val THIRD_PARTS_UNBIND_ACTIVITY = "${PREFIX}/lightList"
    const val SCAN_DEVICE = "${PREFIX}/scan_device"
    const val SCAN_DEVICE2 = "${PREFIX}/scan_device2"
    /**
     * Segments keep the upper case exactly as written.
     */
    const val BLE_UNLOCK = "${PREFIX}/BLE_UNLOCK"
    const val BLE_UNLOCK_PERMISSION = "${PREFIX}/BLE_UNLOCK_PERMISSION"
    const val DEVICE_UNBIND = "${PREFIX}/unbind"
    const val SPS_HID_BR = "${PREFIX}/sps_hid_br"
    const val SET_KEY_PASSWORD = "${PREFIX}/setKeyPwd"
    const val MOTOR_TFT_WIFI = "${PREFIX}/set_tft_wifi"
    const val REMOTE_SPEED_INTRODUCE = "${PREFIX}/remoteSpeedIntroduce"
    //    数据小黑匣
    const val BLACKBOX_READ: String = "${PREFIX}/blackbox_read"
    /**
     * The constant name says car link but the segment is sps_auto_link.
     */
    const val SPS_CAR_LINK = "${PREFIX}/sps_auto_link"
    const val SPS_BLE_UNLOCK = "${PREFIX}/SPS_BLE_UNLOCK"
    const val SPS_BLE_UNLOCK_PERMISSION = "${PREFIX}/SPS_BLE_UNLOCK_PERMISSION"

    const val SET_PASSWORD = "${PREFIX}/setPwd"
    const val NAVI_POI = "${PREFIX}/naviPoi"
    const val PWD_UNLOCK_METHOD = "${PREFIX}/pwd_unlock_method"
    const val GEAR_CUSTOM_PARAM = "${PREFIX}/gear_custom"
    // 操控电机，播放声音
    const val PLAY_TRACK = "${PREFIX}/motor_play_track"
    /**
     * These two sit one level deeper, under the motor segment after the prefix.
     */
    const val HANDLEBAR_CALIBRATE = "${PREFIX}/motor/handlebar_calibrate"
    const val HANDLEBAR_CALIBRATE_KICKSTAND = "${PREFIX}/motor/handlebar_calibrate_kickstand"
    //    投屏设置
    const val SCREENCAST_NAVI_SETTING = "${PREFIX}/screencast_navi_setting"
}
