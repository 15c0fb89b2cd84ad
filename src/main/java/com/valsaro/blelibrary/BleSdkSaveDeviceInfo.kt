package com.valsaro.blelibrary

/**
 * 保存的蓝牙设备信息
 * @param name local name
 * @param encVer 通信协议版本
 */
data class BleSdkSaveDeviceInfo(
    val name: String,
    val bleType: Int,
    var encVer: Int,
    val sn: String? = null
)
