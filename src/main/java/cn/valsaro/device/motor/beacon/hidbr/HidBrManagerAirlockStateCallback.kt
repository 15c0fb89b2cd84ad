/*
 * Takes an airlock state reading and resumes the waiting Int coroutine with it. Before that, it
 * records on the manager whether the reading means enabled and sends NBBeaconManager a combined
 * enable flag for the device's serial number.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class HidBrManagerAirlockStateCallback(
    private val con: CancellableContinuation<Int>,
    private val manager: HidBrManager
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        if (con.isActive) {
            // 值为 2 时表示 airlock 已开启
            manager.isAirlockEnabled = (it == 2)

            // 同步 NBBeaconManager 的启用状态
            val airlock4001WorkWith1 = NBBeaconManager.airlock4001WorkWith1
            // Both flags must hold: a reading of 2 with airlock4001WorkWith1 false still sends
            // false.
            val enable = airlock4001WorkWith1 && manager.isAirlockEnabled
            NBBeaconManager.setEnable(enable, manager.device.sn!!)
            con.resume(it)
        } else {
            manager.log("isAirlockOpen : !con.isActive")
        }
    }
}
