/*
 * Shared constants: string action names, Bundle and preference keys, and small int codes grouped
 * by name prefix. Every field is a public static final string or primitive with a constant
 * initializer, so the compiler inlines the values into callers, and changing one means recompiling
 * every user. The int groups reuse the same small numbers, so a code only means something next to
 * the key or action it travels with.
 */
package com.vivo.car.networking.sdk.util;

public class SDKConstant {

    public static final String MY_PACKAGE = "com.vivo.car.networking";
    /**
     * Many actions share this dotted prefix, but several below are bare lowercase names
     * (ACTION_CLICK_HOME_BUTTON, ACTION_NAV_BUTTON_TYPE, ACTION_QUERY_WHITELIST_STATE, and
     * others). Matching code cannot assume the prefix.
     */
    public static final String ACTION_CAR_DATA = "com.vivo.car.action.car.data";
    public static final String ACTION_CAR_DISCONNECTED = "com.vivo.car.action.car.disconnect";
    public static final String ACTION_HAS_PERMISSION = "com.vivo.car.action.permission";
    public static final String ACTION_REQUEST_PERMISSION = "com.vivo.car.action.request.permission";
    public static final String ACTION_DEVICE_FOUND = "com.vivo.car.action.device.found";
    public static final String ACTION_CAR_BLE_MAC = "com.vivo.car.action.car.ble.mac";
    public static final String ACTION_SET_SUPPORT_CAR_WAKEUP = "com.vivo.car.action.support.car.wakeup";
    public static final String KEY_SUPPORT_CAR_WAKEUP = "key_support_car_wakeup";

    public static final String LAUNCHER_PACKAGE = "com.vivo.carlauncher";
    /**
     * Declared long, so an int operand compared with it is widened first.
     */
    public static final long LEAST_LAUNCHER_CODE = 12300;

    /**
     * Preference keys, kept apart from the Bundle keys below; none of their values repeats another
     * key's value here.
     */
    public static final String SP_KEY_CONNECT_MANUFACTURER = "sp_key_connect_manufacturer";
    public static final String SP_KEY_MOTOR_CAST_DIALOG_IS_NO_TIP = "sp_key_motor_cast_dialog_is_no_tip";
    public static final String SP_KEY_CASTING_MAP_APP_INDEX = "sp_key_casting_map_app_index";
    public static final String SP_KEY_CASTING_MUSIC_APP_INDEX = "sp_key_casting_music_app_index";


    public static final String KEY_BT_ADDRESS = "key_bt_address";
    public static final String KEY_CURRENT_BT_ADDRESS = "key_current_bt_address";
    public static final String KEY_PINCODE = "key_pincode";
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_REASON = "key_reason";
    public static final String KEY_SCANRESULT = "key_scanresult";
    public static final String KEY_CONNECT_INFO = "key_connect_info";
    public static final String KEY_UCAR_CONNECT_TYPE = "key_ucar_connect_type";
    public static final String KEY_WIFI_P2P_INFO = "key_wifi_p2p_info";
    public static final String KEY_WIFI_P2P_BUNDLE = "key_wifi_p2p_bundle";
    public static final String KEY_WIFI_P2P_ADDR = "key_wifi_p2p_addr";
    public static final String KEY_CAR_CONFIG = "key_car_config";
    public static final String KEY_LAUNCHER_BINDER = "key_launcher_binder";
    /**
     * Unlike its neighbours, this value is uppercase. Key lookups are case-sensitive, so the
     * lowercase spelling would not find it; always use the constant.
     */
    public static final String KEY_WIFI_P2P_IP = "KEY_WIFI_P2P_IP";

    public static final String KEY_PACKAGE = "key_package_name";
    public static final String KEY_PERMISSION = "key_permission";
    public static final String KEY_MUSIC_INFO = "key_music_info";
    public static final String KEY_MUSIC_CONTROL = "key_music_control";
    public static final String KEY_DOWNLOAD_STATE = "key_download_state";
    public static final String KEY_PHONE_STATUS = "key_phone_status";
    public static final String KEY_BY_WHO = "key_by_who";
    public static final String KEY_APP_LIST = "key_applist";
    public static final String KEY_NAV_BUTTON_TYPE = "key_nav_button_type";
    public static final String KEY_NAVIGATION_ADDRESS_INFO = "key_navigation_address_info";
    public static final String KEY_QUERY_NAV_STATE = "key_query_nav_state";
    public static final String KEY_PLAYING_STATE = "key_playing_state";
    public static final String KEY_CURRENT_PLAYER = "key_current_player";
    public static final String KEY_MANUFACTURER = "key_manufacturer";
    public static final String KEY_TRIGGER_FROM_BT = "key_trigger_from_bt";
    public static final String KEY_CHANNEL_ID = "key_channel_id";
    public static final String KEY_CAR_TYPE = "key_car_type";
    public static final String KEY_VEHICLE_STATE = "key_vehicle_state";
    public static final String KEY_TRIGGER_TYPE = "key_trigger_type";
    public static final String KEY_BAIDU_MAP_FG = "key_baidu_map_fg";
    public static final String KEY_BLE_MAC = "key_ble_mac";
    public static final String KEY_SCREEN_RATE = "key_screen_rate";
    public static final String KEY_WIRELESS_CAST_IS_AUTO_CONNECT = "key_wireless_cast_is_auto_connect";
    public static final String KEY_WIRELESS_DEVICE_NAME = "key_wireless_device_name";
    public static final String KEY_WIRELESS_DEVICE_TYPE = "key_wireless_device_type";
    /**
     * From here on, int codes repeat small values across groups: 0x01 means driving, playing or
     * agree depending on the group. A receiver must know which key carried the number.
     */
    public static final int VEHICLE_STATE_IS_DRIVING = 0x01;
    public static final int VEHICLE_STATE_IS_STOP = 0x02;
    /**
     * This playing/pause pair and the one below hold identical values (1 and 0), so a received
     * value alone cannot tell which pair it came from.
     */
    public static final int IS_PLAYING = 0x01;
    public static final int IS_PAUSE = 0x00;
    public static final int CARLIFE_MUSIC_IS_PLAYING = 0x01;
    public static final int CARLIFE_MUSIC_IS_PAUSE = 0x00;
    public static final int AGREE_NAV_BUTTON = 0x01;
    public static final int CANCEL_NAV_BUTTON = 0x02;
    /**
     * Text type codes run 0 through 5 with no gaps. 0 is a real type here, not an unset marker, so
     * a zero-initialised int reads as TYPE_FINAL_ASR_TEXT.
     */
    public static final int TYPE_FINAL_ASR_TEXT = 0;
    public static final int TYPE_NORMAL_ASR_TEXT = 1;
    public static final int TYPE_NLU_JSON = 2;
    public static final int TYPE_FROM_VIVO_CLOUD_JSON = 3;
    public static final int TYPE_NLU_JSON_ENCODED = 4;
    public static final int TYPE_DEFINED_JSON = 5;

    public static final String ACTION_CAR_PHONE_STATUS = "com.vivo.car.action.phone_status";

    public static final String KEY_APP_TYPE = "key_app_type";
    /**
     * These three audio-monitor keys have no "key_" prefix, like "from" and "pageid" further down.
     * They cannot be found by searching for that prefix.
     */
    public static final String KEY_AUDIO_CLEAR_MSG_THRESHOLD = "clear_threshold";
    public static final String KEY_AUDIO_MONITOR_LAG_TRIGGER_FRAME = "trigger_frame";
    public static final String KEY_AUDIO_MONITOR_LAG_RECOVER_FRAME = "recover_frame";
    public static final String KEY_NAVIGATION_SCREEN_WIDTH = "key_navigation_screen_width";
    public static final String KEY_NAVIGATION_SCREEN_HEIGHT = "key_navigation_screen_height";
    public static final String KEY_NAVIGATION_SCREEN_DENSITYDPI = "key_navigation_screen_densitydpi";
    public static final String KEY_NAVIGATION_SURFACE_HASHCODE = "key_navigation_surface_hashcode";
    public static final String KEY_NAVIGATION_SURFACE = "key_navigation_surface";
    public static final String KEY_NAVIGATION_ONTOUCH_EVENT = "key_navigation_ontouch_event";
    public static final String KEY_NAVIGATION_ONRECEIVE_FUNC_KEY = "key_navigation_onreceive_func_key";
    public static final String KEY_NAVIGATION_ONRECEIVE_PARAMS_KEY = "key_navigation_onreceive_params_key";
    public static final String KEY_RECORD_WIFI_P2P_ACTION = "key_record_wifi_p2p_action";
    /**
     * The value mixes cases ("KEY_white_list_INFO"), and only that exact string matches.
     */
    public static final String KEY_WHITE_LIST_INFO = "KEY_white_list_INFO";

    public static final String ACTION_GET_MUSIC_INFO = "com.vivo.car.action.music.info";
    public static final String ACTION_GET_MUSIC_CONTROL = "com.vivo.car.action.music.control";
    public static final String ACTION_CLICK_HOME_BUTTON = "action_click_home_button";
    public static final String ACTION_NOTIFY_START_APP = "action_notify_start_app";
    public static final String ACTION_GET_APP_LIST = "com.vivo.car.action.get_support_applist";
    public static final String ACTION_NAV_BUTTON_TYPE = "action_nav_button_type";
    public static final String ACTION_GET_NAVIGATION_ADDRESS_INFO = "com.vivo.car.action.navigation.address.info";
    public static final String ACTION_QUERY_CURRENT_NAV_STATE = "action_query_current_nav_state";
    public static final String ACTION_NOTIFY_PLAYING_STATE = "action_notify_playing_state";
    public static final String ACTION_PLAYING_STATE_CHANGED = "action_playing_state_changed";
    public static final String ACTION_VOICE_MULTI_ROUNDS_START = "com.vivo.car.action.voice.multi.rounds.start";
    public static final String ACTION_VOICE_MULTI_ROUNDS_END = "com.vivo.car.action.voice.multi.rounds.end";
    public static final String FUNC_FOCUS_STATE_MAP_ONCLICK = "focus_state_map_surface_on_click";
    public static final String KEY_CARLIFE_FOCUS_STATE = "carlife_focus_state";
    public static final String KEY_CARLIFE_FROM = "from";
    public static final String KEY_CARLIFE_PAGE_ID = "pageid";

    public static final String KEY_ADDR_TYPE = "key_addr_type";
    /****************************************** * address type 1：home 2:company address ************************/
    public static final int ADDR_TYPE_HOME = 0x01;
    /**
     * Address types start at 1, so 0 never names a type, while the address source code below does
     * use 0.
     */
    public static final int ADDR_TYPE_WORK = 0x02;
    public static final int ADDR_SOURCE_VIVO = 0x00;

    /**
     * Start and stop reasons both run 0 to 4 with 0 as unknown, so an int left at its default
     * reads as the unknown reason in either list.
     */
    public static final int START_BY_UNKNOWN = 0x00;
    public static final int START_BY_CAR_INVOKE = 0x01;
    public static final int START_BY_TOUCH_ICON = 0x02;
    public static final int START_BY_PHYSICAL_KEY = 0x03;
    public static final int START_BY_PHONE = 0x04;

    public static final int STOP_BY_UNKNOWN = 0x00;
    public static final int STOP_BY_CAR_INVOKE = 0x01;
    public static final int STOP_BY_TOUCH_OR_EXEC_END = 0x02;
    public static final int STOP_BY_PHYSICAL_KEY = 0x03;
    public static final int STOP_BY_TELEPHONY = 0x04;

    public static final String ACTION_GET_NAV_ADDR = "com.vivo.car.action.get.addr";

    public static final String ACTION_CLICK_CAR_VOICE_ENGINE = "com.vivo.car.action.click.voice.engine";
    public static final String ACTION_CLOSE_CAR_VOICE_ENGINE = "com.vivo.car.action.close.voice.engine";
    public static final String ACTION_START_CARLIFE_APP = "com.vivo.car.action.start.carlife.app";
    public static final String ACTION_START_CAR_LAUNCHER = "com.vivo.car.action.start.car.launcher";

    public static final String ACTION_NAVIGATION_ONTOUCH_EVENT = "com.vivo.car.action.navigation.ontouchevent";
    public static final String ACTION_NAVIGATION_ONRECEIVE = "com.vivo.car.action.navigation.onreceive";
    public static final String ACTION_REGISTER_LAUNCHER_CALLBACK = "com.vivo.car.action.register.launcher.callback";
    public static final String ACTION_NAVIGATION_START = "com.vivo.car.action.navigation.start";
    public static final String ACTION_NAVIGATION_STOP = "com.vivo.car.action.navigation.stop";
    public static final String ACTION_NAV_PKG = "com.vivo.car.action.nav.pkg";
    public static final String ACTION_WIFI_DIRECT = "com.vivo.car.action.wifi_direct";
    /**
     * Unlike the actions around it, this value has no ".action." segment, so it will not match a
     * pattern that expects one.
     */
    public static final String ACTION_AUDIO_MONITOR_ARGS = "com.vivo.car.audio.monitor";
    /**
     * Audio event types run 1 to 3; 0 is not an event type.
     */
    public static final int AUDIO_EVENT_TYPE_LAG_TRIGGER = 1;
    public static final int AUDIO_EVENT_TYPE_LAG_RECOVER = 2;
    public static final int AUDIO_EVENT_TYPE_CLEAR_MSGS = 3;
    /**
     * Byte.MAX_VALUE is 127, the largest value a signed Java byte holds.
     */
    public static final byte AUDIO_END_BYTE = Byte.MAX_VALUE;
    /**
     * These two actions are bare names without the dotted prefix, like the others noted above.
     */
    public static final String ACTION_GET_VEHICLE_DRIVE_CONDITION = "action_get_vehicle_drive_condition";
    public static final String ACTION_QUERY_WHITELIST_STATE = "action_query_whitelist_state";

    public static final String KEY_CONNECT_TYPE = "key_connect_type";
    public static final String KEY_RECORD_WIFI_P2P_NAME = "key_record_wifi_p2p_name";
    public static final String KEY_RECORD_WIFI_P2P_MAC = "key_record_wifi_p2p_mac";

    public static final int MIC_PURPOSE_PHONE_CALL = 0x01;
    public static final int MIC_PURPOSE_VOICE = 0x02;

    /**
     * The on/off pair uses 1 and 0, while the theme pair below uses 0 for day. Zero therefore
     * means off in one group and day in the other.
     */
    public static final int VOICE_RECORD_STATE_ON = 0x01;
    public static final int VOICE_RECORD_STATE_OFF = 0x00;

    public static final int CARLIFE_VOICE_THEME_IS_DAY = 0x00;
    public static final int CARLIFE_VOICE_THEME_IS_NIGHT = 0x01;

    /**
     * Wi-Fi connect types run 1 to 3; 0 is not a type.
     */
    public static final int WIFI_CONNECT_TYPE_P2P = 0x01;
    public static final int WIFI_CONNECT_TYPE_HOTSPOT = 0x02;
    public static final int WIFI_CONNECT_TYPE_BOX = 0x03;

    //地图来源
    public static final int MAP_SOURCE_CARLIFE = 0x01;
    /**
     * Map sources run 1 to 4, so 0 matches no source.
     */
    public static final int MAP_SOURCE_BAIDU = 0x02;
    public static final int MAP_SOURCE_AUTONAVI = 0x03;
    public static final int MAP_SOURCE_TENCENT = 0x04;

    /**
     * Worked value: 100 × 2048 × 1000 = 204,800,000. This fits in an int, whose maximum is
     * 2,147,483,647, so the constant expression does not overflow. The unit is not stated here.
     */
    public static final int MAX_BITMAP_SIZE = 100 * 2048 * 1000;

    /********************************apk version status define *********************************/
    public static final int VERSION_STATUS_INVALID = -1000;
    /**
     * Available is 0 and every other status is negative, so a value < 0 check separates every
     * unusable state from the available one. INVALID (-1000) lies well outside the -1..-3 range.
     */
    public static final int VERSION_STATUS_AVAILABLE = 0;
    public static final int VERSION_STATUS_UNINSTALL = -1;
    public static final int VERSION_STATUS_TOO_LOW = -2;
    public static final int VERSION_STATUS_UNCHECK = -3;

}
