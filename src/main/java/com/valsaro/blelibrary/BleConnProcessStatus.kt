package com.valsaro.blelibrary

/**
 * BLE连接过程状态
 */
object BleConnProcessStatus {
    /**
     * 已连接
     */
    const val BLE_CONNECTED_STEP = 0

    /**
     * 需要车联网平台确认
     */
    const val NEED_CONFIRM_STEP = 1

    /**
     * 已获取SN
     */
    const val GOT_SN_STEP = 2

    /**
     * 需要设置密码 (V2)
     */
    const val NEED_PASSWORD_V2_STEP = 3

    /**
     * 需要设置密码 (V1)
     */
    const val NEED_PASSWORD_V1_STEP = 4

    /**
     * 设备已确认
     */
    const val DEVICE_CONFIRMED = 5

    /**
     * 获取到了车辆的鉴权时钟
     */
    const val KEY_TIME_INFO = 6

    /**
     * SDK Token无效
     */
    const val SDK_AUTH_TOKEN_INVALID = 7

    /**
     * 需要更换通信模块
     */
    const val REPLACE_COMM_MODULE = 8

}
