/*
 * Applies calibration config through the manager, logging and printing any exception instead of
 * rethrowing it.
 */
package cn.valsaro.device.motor.beacon.hidbr

suspend fun HidBrManager.queryStateCoroutine() {
    try {
        autoApplyCalibrationConfig(true)
    } catch (e: Exception) {
        log("[z0209] queryState: 设置标定数据失败 - ${e.message}")
        e.printStackTrace()
    }
}
