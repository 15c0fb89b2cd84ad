/*
 * Holds string constants grouped as actions, extras and config names for device screens.
 */
package cn.valsaro.device.base

/**
 * 定义设备相关常量
 *
 */
object DeviceConst {
    /**
     * Each value is matched as exact text, so changing one breaks any sender or reader still using
     * the old string.
     */
    const val ACTION_TASK_FINISH = "action_task_finish"
    const val ACTION_TASK_KEY = "action_task_key"

    const val EXTRA_CONFIG_NAME = "config_name"
    const val EXTRA_IMG_NAME = "img_name"
    const val EXTRA_PARAMS_STRING = "params_string"
    const val EXTRA_ROUTE_STRING = "route_string"

    /** 设备固件升级 */
    const val CONFIG_FW_UPDATE = "device_firmware_update"

    /** 设备固件升级 v2.0 */
    const val CONFIG_FW_UPDATE_V2 = "device_firmware_update_v2"

    /** 设备快捷入口 */
    const val CONFIG_SHORTCUTS = "device_ui_shortcuts"

    const val ACTION_GT_SPEED_MODE = "action_gt_speed_mode"
    const val EXTRA_TFT_JSON_URL = "tft_json_url"

    const val EXTRA_DEVICE_TAG = "device_tag"
    const val EXTRA_DEVICE_SERVER_ID = "device_server_id"
}
