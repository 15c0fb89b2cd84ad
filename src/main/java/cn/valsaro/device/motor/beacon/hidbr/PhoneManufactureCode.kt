/*
 * Integer manufacturer codes from 1 to 9; UNKNOWN is the fallback used by PhoneCalibrationData.
 */
package cn.valsaro.device.motor.beacon.hidbr

object PhoneManufactureCode {
    const val UNKNOWN = 1
    const val IPHONE = 2
    const val XIAOMI = 3
    const val HUAWEI = 4
    const val OPPO = 5

    const val VIVO = 6
    const val SAMSUNG = 7
    const val HONOR = 8
    const val ONEPLUS = 9
}
