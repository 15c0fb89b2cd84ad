/*
 * String keys for dynamic protocol fields and set commands, a fixed lock-threshold offset of -30,
 * and one preference key for a shown-guide flag.
 */
package cn.valsaro.device.sps

object SpsConst {

    //协议动态字段
    const val R_TBOX_TYPE = "rTboxType"
    const val R_TBOX_LOCK_STATUS = "rLockStatus"
    const val R_TBOX_KEY_STATE = "rTboxKeyState"

    const val SET_BLE_AIRLOCK_STATUS = "setBleAirlockStatus"
    const val SET_AIRLOCK_TH = "setAirlockTh"
    const val SET_TBOX_POWER_ON = "setPowerOn"
    const val SET_TBOX_POWER_OFF = "setPowerOff"
    const val R_FUN_SUP = "rFunSupBool"

    const val R_BLE_BOOL_0X1F = "rBleBool_0x1F"

    const val LOCK_TH_OFFSET = -30

    const val SP_KEY_SPS_SSV_ACC_GUIDE_SHOWN = "sps_ssv_acc_guide_shown"
}
