/*
 * Holds the string keys for commands sent to the motor device, plus a few feature flags and
 * setting values. Most R_ keys pair with read comments (读取) and W_ keys with set comments (设置).
 * The strings themselves are what identify each command, so changing a value changes which command
 * is issued.
 */
package cn.valsaro.device.motor

object MotorConst {
    const val W_FUN_BOOL = "setFunBool"             //批量设置读写的信息
    const val R_FUN_BOOL = "rFunBool"               //批量读取读写的信息
    const val R_BATTERY = "rBattery"                //读取电池电量
    const val TFT_JSON_URL = "writeLongString"          //TFT_LCD 屏幕更新使用：大数据的 url下载链接
    const val START_UPDATE_TFT = "startUpdateTft"         //TFT_LCD 屏幕更新使用：开始更新
    const val R_MAIN_BATTERY = "rMainPower"         //读取电池电量
    const val R_TIMEFULL = "rTimeFull"              //读取电池充电到满电需要的时间
    const val CONFIG_COMMAND_QUK_BOOL = "rBool"     // 批量读取设置的关键信息
    const val CONFIG_COMMAND_INF_BOOL2 = "rInfoBool2"    //批量读取信息bool2
    const val CONFIG_WIFI_FW_UPDATE = "device_wifi_firmware_update"
    const val W_CTL_BOOL = "setCTLBool"              //批量设置读写的信息
    /**
     * W_PWD below carries the same comment but uses a different key, so the two are not
     * interchangeable.
     */
    const val W_PWD_SIX = "setPassWord"             //设置启动密码
    const val W_WIFI_SSID = "setWifiSsid"
    const val W_WIFI_PASSWORD = "setWifiPassword"
    const val W_PWD = "setPwd"               //设置启动密码
    const val R_ALARM = "rAlarm"
    const val UNLOCK = "unlock"                     //解锁
    const val CLOSE_ACC = "closeAcc"               // 关闭解码头的ACC，锁车
    const val OPEN_ACC = "openAcc"                // 打开解码头的 ACC，钥匙门
    const val OPEN_TRUNK = "openTrunk"                //打开后备箱
    const val SP_KEY_SKIP_ACC_GUIDE = "skip_acc_guide"
    /**
     * A compile-time true, so every check on it takes the GSM/GPS display branch.
     */
    const val FEATURE_SHOW_GSM_GPS: Boolean = true //是否显示 gsm gps 显示
    const val R_CTL_BOOL                = "rCTLBool"                // 批量读取CTL设置信息
    /**
     * These are string values, so they must be compared as strings, not as numbers.
     */
    const val PRECISE_SUPPORT            = "1" //1,0:不支持
    const val MILEAGE_TYPE_PRECISE       = "2" //精准里程
    const val R_FUN_SUP = "rFunSupBool"
    const val R_APP_FUN_BOOL = "rFunAppBool"
    const val R_INF_SET = "rInfSet"
    const val R_APP_FUN_BOOL2 = "rFunAppBool2"
    const val R_FUN_SUP_BOOL2 = "rFunSupBool2"
    const val R_TFT_BOOL = "rTftBool"
    const val R_TFT_BOOL2 = "rTftBool2"
    const val SET_MEDIA_SWITCH = "setMediaSwitch"
    const val R_INF_RTSTATE_BOOL2 = "rInfRtstateBool2"

    const val CALIBRATE_START = "handleCalibrateStart"
    const val CALIBRATE_CHECK = "handleCalibrateCheck"
    /**
     * The constant is named CANCEL, but the key it sends is handleCalibrateEnd.
     */
    const val CALIBRATE_CANCEL = "handleCalibrateEnd"

    /**
     * 精准续航
     */
    const val R_PRECISE_LEFT_MILE = "rPreciseMileage"

}
