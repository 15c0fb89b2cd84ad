/*
 * Turns a device's HID-over-BR manager state into an airlock check result, and gathers extra
 * issues such as a missing bond or an unadjusted RSSI into a MultiProblem. Devices without
 * HID-over-BR support keep the default AirlockClosed result. As a side effect, the check stores
 * the manager and registers this inspector as its status listener, so later status callbacks reach
 * it. Alerts appear only when showAlert is true.
 */
package cn.valsaro.device.scooter.beacon

import android.content.Context
import android.content.Intent

import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockClosed
import cn.valsaro.device.motor.beacon.AirlockInspector
import cn.valsaro.device.motor.beacon.HidBrBondMiss
import cn.valsaro.device.motor.beacon.HidBrClosed
import cn.valsaro.device.motor.beacon.HidBrOpen
import cn.valsaro.device.motor.beacon.HidBrRebond
import cn.valsaro.device.motor.beacon.MultiProblem
import cn.valsaro.device.motor.beacon.NeedAdjustRssi
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS_AND_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_CLOSE
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_UNBIND
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidOverBr
import cn.valsaro.device.scooter.beacon.hidbr.HidBrPairConfigActivity
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import com.valsaro.logger.NBlog

class SimpleDeviceAirlockInspector(context: Context) : AirlockInspector(context) {

    suspend fun startCheck(
        device: DynamicDevice,
        showAlert: Boolean
    ): AirlockCheckResult {
        // This default is returned unchanged when the device does not support HID over BR.
        var result: AirlockCheckResult = AirlockClosed(context)
        val problem = MultiProblem(context)

        if (device.isSupportHidOverBr()) {
            NBlog.i("SimpleDeviceAirlockInspector", "startCheck: isSupportHidOverBr true")
            val mgr = device.getHidBtManager()
            mHidBrManager = mgr
            mgr.addStatusListener(this)
            // Closed and unbound both map to HidBrClosed. Open, and bond-miss-and-open, map to
            // HidBrOpen. Any other value maps to HidBrBondMiss.
            when (val bondStatus = mgr.airlockState()) {
                HID_BR_STATE_CLOSE, HID_BR_STATE_UNBIND -> {
                    result = HidBrClosed(context, device)
                }
                HID_BR_STATE_OPEN, HID_BR_STATE_BOND_MISS_AND_OPEN -> {
                    // State 4 additionally offers to redo the pairing
                    if (bondStatus == HID_BR_STATE_BOND_MISS_AND_OPEN) {
                        problem.add(HidBrRebond(context) {
                            context.startActivity(
                                Intent(
                                    context,
                                    HidBrPairConfigActivity::class.java
                                )
                            )
                        })
                    }
                    // Both open states also flag NeedAdjustRssi until the manager reports that
                    // RSSI has been adjusted.
                    if (!mgr.hasRssiAdjusted()) {
                        problem.add(NeedAdjustRssi(context))
                    }
                    // shouldShow is read through the class, so clearing it affects every
                    // HidBrClosed. No path in this file sets it back to true.
                    HidBrClosed.shouldShow = false
                    result = HidBrOpen(context, device)
                }
                else -> {
                    HidBrClosed.shouldShow = false
                    result = HidBrBondMiss(context, device)
                }
            }
        }

        // Problems are attached to the result even when no alert is shown, so callers can still
        // render them. In that case the result's own alert is skipped in favour of the problem
        // alert.
        if (problem.hasProblem()) {
            if (showAlert) {
                problem.showAlert()
            }
            result.problem = problem
        } else if (showAlert) {
            result.showAlert()
        }
        return result
    }
}
