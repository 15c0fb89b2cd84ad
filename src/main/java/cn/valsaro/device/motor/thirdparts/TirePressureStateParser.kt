package cn.valsaro.device.motor.thirdparts

/**
 * Front and rear position codes, plus the feature key for tire pressure.
 */
private const val TP_FRONT = 1
private const val TP_REAR = 2
private const val FEATURE_TIRE_PRESSURE = "tire_pressure"
