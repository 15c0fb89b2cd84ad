/*
 * Shared property keys and value codes for analytics events. Per-event fields cover buttons,
 * titles, cards, switches, errors, pages, objects, functions and durations. App-wide context
 * fields cover version, user, region, language, environment, vehicle, Bluetooth and device. A
 * helper turns a boolean into the numeric true/false codes.
 */
package cn.valsaro.commonlibs

interface BaseEventKey {
    companion object {
        const val VALUE_TYPE_SWITCH = "开关"
        const val VALUE_TYPE_CARD = "卡片"
        const val VALUE_TYPE_BTN = "按钮"
        const val VALUE_TYPE_DIALOG = "弹窗"
        const val VALUE_TYPE_TIPS = "TIPS"
        /**
         * The boolean-like codes are 1 for true, 2 for false and 3 for unknown, not 1 and 0, so
         * readers of these properties must not treat 0 as false.
         */
        const val VALUE_TRUE = 1
        const val VALUE_FALSE = 2
        const val VALUE_UNKOWN = 3

        const val KEY_BTN_NAME = "btn_nm"

        const val KEY_TITLE = "tit_nm"

        const val KEY_CD_TYPE = "cd_typ"

        const val KEY_CD_NM = "cd_nm"

        const val KEY_SW_STS = "sw_sts"

        const val KEY_ER_STS = "er_sts"

        const val KEY_ERR_CODE = "err_c"

        const val KEY_PAGE_ID = "pg_id"

        // 上个页面ID
        const val KEY_PRE_PAGE_ID = "pre_pg_id"

        const val KEY_OBJ_ID = "obj_id"

        const val KEY_FUN_NAME = "fnc_nm"

        const val KEY_DURATION = "dur_tm"
        // 悬浮球状态
        const val KEY_SUS_STS = "sus_sts"

        // 停止事件
        const val EVENT_STOP = "stop"

        // 版本号
        const val VERSION_CODE = "app_version_code"
        // 用户ID
        const val UID = "app_uid"
        const val REGION = "app_region"
        // 国家

        const val COUNTRY = "country"

        const val IP_COUNTRY = "ip_country"
        // 语言
        const val LAN = "app_language"
        // 环境标记
        const val ENV = "env"
        //是否业主
        const val IS_OWNER = "is_veh_owner"
        // 车辆型号
        const val VEHICLE_TYPE = "vehicle_type"
        // 车辆SN
        const val VEHICLE_SN = "vehicle_sn"
        // 是否蓝牙已连接
        const val IS_BT_CONNECT = "bluetooth_status"
        // 数据埋点版本
        const val TRACKING_VERSION = "tracking_version"
        // 手机在后台
        const val IN_BACKGROUND = "app_in_background"
        // DeviceID
        const val DEVICE_ID = "\$device_id"
        /**
         * True maps to VALUE_TRUE (1) and false to VALUE_FALSE (2); no input yields VALUE_UNKOWN.
         */
        fun boolToInt(bool: Boolean): Int {
            return if (bool) VALUE_TRUE else VALUE_FALSE
        }
        //当前手机系统信息，是否是鸿蒙next
        const val IS_HARMONYOS_NEXT = "is_harmonyos_next"
    }
}
