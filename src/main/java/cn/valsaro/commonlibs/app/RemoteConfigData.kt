/*
 * Holds the remote config keys with their local defaults, plus JSON text constants, three of which
 * serve as defaults. Each enum entry pairs a server-side name with a default value. Entries with a
 * data class default start from that class's field defaults, while String, Boolean and Int
 * defaults are used as given. The text constants are raw strings, so their indentation and line
 * breaks stay inside the value.
 */
package cn.valsaro.commonlibs.app

/**
 * A JSON array of switch entries, each with a name, an on flag, and start and end times of day;
 * the first also lists the servers it applies to.
 */
const val NETWORK_CONFIG_DEBUG = """
    [
    {
        "name": "custom_sslsocket",
        "apply_servers": [
            "motor",
            "common"
        ],
        "switch": true,
        "start_time": "10:00",
        "end_time": "23:59"
    },
    {
        "name": "net_error_event",
        "switch": true,
        "start_time": "00:00",
        "end_time": "23:59"
    }
]
"""

/**
 * A JSON object of Boolean flags keyed by feature name.
 */
const val AIRLOCK_CONFIG_DEBUG = """
       {
    "4001_work_with_1": true,
    "hid_work_with_1": true,
    "hfp_work_with_1": true
}
"""

/**
 * A one-field JSON object with its enable flag set to true.
 */
const val BLE_SDK_CONFIG_DEBUG = """
    {"enable": true}
"""

/**
 * The logStrategy and sdkStrategy objects match NetworkTrackConfig and its nested classes. The
 * three transport strategy objects share the enable and halfwayThreshold keys, and the socket
 * channel one adds interception settings.
 */
const val NETWORK_TRACK_CONFIG_DEBUG = """
        {
            "okhttp3Strategy": {
                "enable": true,
                "halfwayThreshold": 5242880
            },
            "urlConnectionStrategy": {
                "enable": true,
                "halfwayThreshold": 5242880
            },
            "socketChannelStrategy": {
                "enable": true,
                "halfwayThreshold": 5242880,
                "interceptEnable": true,
                "interceptPeriod": 86400000,
                "interceptThreshold": 1073741824
            },
            "logStrategy": {
                "uploadThreshold": 10
            },
            "sdkStrategy": {
                "umengEnable": true,
                "jpushEnable": true,
                "bugsnagEnable": false
            }
        }
    """

/**
 * The remote config entries the app reads: the name the config server knows each by, and the
 * default whose class tells how the fetched text is parsed (String as is, Boolean and Int from
 * their text, any other class from JSON).
 */
enum class RemoteConfigData(val configName: String, val defaultData: Any) {
    /**
     * These three defaults are JSON text held in Strings, unlike NETWORK_TRACK below, whose
     * default is an object.
     */
    NETWORK_CONFIG("network_config", NETWORK_CONFIG_DEBUG),
    AIRLOCK_CONFIG("airlock_config", AIRLOCK_CONFIG_DEBUG),
    BLE_SDK_CONFIG("ble_sdk_config", BLE_SDK_CONFIG_DEBUG),
    NETWORK_TRACK("network_track_config", NetworkTrackConfig()),
    APM_ENABLE("apm_enable", APMConfig()),
    /**
     * Both entries use SingleBooleanConfig, so both default to enabled; its field also accepts the
     * keys rebind_enable and trafficWorkEnable.
     */
    TRAFFIC_WORK("traffic_work", SingleBooleanConfig()),
    REBIND_ENABLE("rebind_enable", SingleBooleanConfig()),
    /**
     * All four SecureConfig checks default to true.
     */
    SECURE_CONFIG("secure_config", SecureConfig()),
    /**
     * The default InternalTestConfig has versionCode 0, so checkValid returns false on it.
     */
    INTERNAL_TEST_CONFIG("internal_test_config", InternalTestConfig()),
    MOB_CAP_CENTER("mob_cap_center", MobCapCenterSdkABConfig()),
    /**
     * From here on, defaults are plain Booleans, except two Int entries further down.
     */
    AUTH_LIST_ENABLE("auth_list_enable", true),
    AUTHLIST_CATCHE_FROM_FILE("authlist_cache_from_file", false),
    RED_SHARE_ENABLE("red_share_enable", true),
    DOUYIN_SHARE_ENABLE("douyin_share_enable", true),
    MOMENT_AUTO_PLAY("moment_auto_play", true),
    NO_DEVICE_NATIVE_OP("no_device_native_op", false),
    EDGE_TO_EDGE_ENABLE("edge_to_edge_enable", true),
    RN_BOTTOM_EDGE_ENABLE("rn_bottom_edge_enable", false),
    SP_QUEUED_WORK_FIX_ENABLE("sp_queued_work_fix_enable", true),
    RN_PRE_INIT_PLATFORM("rn_pre_init_platform", false),
    SCAN_LINK_ENABLE("scan_link_enable", true),
    IP_COUNTRY_ENABLE("ip_country_enable", true),
    MOMENT_SEARCH_JUMP("moment_search_jump", true),
    FORCE_CHECK_WHEN_CONNECT("force_check_when_connect", false),
    CUSTOM_SOUND_EFFECTS("custom_sound_effects", false),
    COMMAND_CONDITION_V2("command_condition_v2", true),
    MOMENT_RN_HOME("moment_rn_home", true),
    PASSPORT_ENCRYPT_ENABLE("passport_encrypt_enable", true),
    RESET_PWD_V5_ENABLE("reset_pwd_v5_enable", true),
    RN_BUNDLE_MANAGER_SDK("rn_bundle_manager_sdk", true),
    RN_SDK_UPDATE_STRATEGY("rn_sdk_update_strategy", 3600),
    ACTIVE_API_SWITCH("active_api_switch", true),
    CALL_UNIFIED_METHOD_ENABLE("call_unified_method_enable", true),
    THREAD_SUSPEND_HOOK("thread_suspend_hook", false),
    STORE_ANIM_CRASH("store_anim_crash", true),
    GLIDE_PREFER_RGB_565_MAX_DEVICE_LEVEL("glide_prefer_rgb_565_max_device_level", 0),
    IAP_TRACK_ENABLE("iap_track_enable", false),
    IAP_BLE_SDK_ENABLE("iap_ble_sdk_enable", false),
    TRANS_FILE_BLE_SDK_ENABLE("trans_file_ble_sdk_enable", false),
}
