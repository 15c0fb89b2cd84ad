/*
 * Triggers an RSSI level query through the manager and ignores the returned value.
 */
package cn.valsaro.device.motor.beacon.hidbr

internal class HidBrManagerRssiPoller(private val manager: HidBrManager) {
    suspend operator fun invoke() {
        manager.getRssiLevel() // 执行 RSSI 查询操作
    }
}
