package cn.valsaro.device.motor.beacon.hidbr

/**
 * 校准信号强度3，4，5，两米距离感应时信号强度
 */
data class HidBrCalibrationData(
    val l1: Int,
    val l2: Int,
    val l3: Int,
    val l4: Int = 0,
    val l5: Int = 0,
    val twoMetersRssi: Int? = null,
    val phoneModelCode: Int = 0,
    val phoneManufactureCode: Int = 1
)
