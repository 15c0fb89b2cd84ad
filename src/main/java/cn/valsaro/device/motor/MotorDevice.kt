package cn.valsaro.device.motor

// 设置密码
private const val CTL_SET_PWD: Byte = 0x66.toByte()

// pin 6 设置密码
private const val CTL_SIX_SET_PWD: Byte = 0xAF.toByte()

/**
 * Values above 0x7F need toByte to fit the signed Byte type.
 */
private const val CTL_NFC_KEY: Byte = 0x68.toByte()
