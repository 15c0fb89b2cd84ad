/*
 * After a Bluetooth reconnect, re-applies the calibration config and logs any Exception instead of
 * rethrowing it.
 */
package cn.valsaro.device.motor.beacon.hidbr

// 蓝牙重连后执行的任务
internal class HidBrManagerConnectionStateTask(private val manager: HidBrManager) {
    suspend operator fun invoke() {
        try {
            manager.autoApplyCalibrationConfig(true)
        } catch (e: Exception) {
            manager.log("[z0209] 蓝牙重连后重新标定失败: ${e.message}")
        }
    }
}
