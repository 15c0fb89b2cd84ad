/*
 * Works out the airlock status of a scooter and returns it as an AirlockCheckResult. Devices that
 * support airlock V3 take the HID-over-BR path, which reads the manager's airlock state. All
 * others take the V1 beacon path, which needs both a device flag and the beacon manager to be on.
 * Secondary issues such as RSSI, permissions and firmware are collected into one MultiProblem, and
 * either its alert or the result's own alert is shown. startCheck registers this object as a
 * status listener, so later HID-BR changes reach resultChangeListener until release detaches it.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context

import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockClosed
import cn.valsaro.device.motor.beacon.AirlockOpen
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.FirmwareOptimize
import cn.valsaro.device.motor.beacon.MainBatteryOffline
import cn.valsaro.device.motor.beacon.MultiProblem
import cn.valsaro.device.motor.beacon.PermissionProblem
import cn.valsaro.device.motor.beacon.SpsAdjustRssi
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS_AND_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_CLOSE
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_UNBIND
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_VERSION
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.logger.NBlog

private const val TAG = "SpsAirlockInspector"

/**
 * 单车围栏状态检查
 */
open class SpsAirlockInspector(
    val context: Context,
    private val defaultTitle: String? = null,
    private val defaultTips: String? = null,
    private val defaultLink: String? = null
) : AirlockStatusListener {

    protected var mHidBrManager: HidBrManager? = null

    open suspend fun startCheck(device: SpsDevice, showAlert: Boolean = true): AirlockCheckResult {
        // Starts as a closed result, which each branch below then replaces.
        var checkResult: AirlockCheckResult = AirlockClosed(context, defaultTitle, defaultTips)
        val multiProblem = MultiProblem(context)
        // A null answer counts as false and sends the device down the V1 beacon path.
        if (device.isSupportAirlockV3() == true) {
            NBlog.i(TAG, "startCheck: isSupportHidOverBr")
            // Kept so that statusChanged can read currentAirlockState and release can remove this
            // listener.
            val hidBrManager = device.getHidBtManager().also {
                mHidBrManager = it
            }
            hidBrManager.addStatusListener(this)
            val state = hidBrManager.airlockState()
            checkResult = when (state) {
                HID_BR_STATE_UNBIND, HID_BR_STATE_CLOSE -> { //未开启
                    SpsHidBrClosed(
                        context,
                        device,
                        defaultTitle,
                        defaultTips,
                        defaultLink
                    )
                }
                // Paired but not currently bonded: the rebond problem is always added, and RSSI
                // adjustment is added only when it has not been done yet.
                HID_BR_STATE_BOND_MISS_AND_OPEN -> { //重连
                    if (!hidBrManager.hasRssiAdjusted()) {
                        multiProblem.add(SpsAdjustRssi(context))
                    }
                    multiProblem.add(SpsHidBrRebond(context))
                    // Turns off the global closed-dialog flag, so a later SpsHidBrClosed.showAlert
                    // returns without showing a dialog.
                    SpsHidBrClosed.shouldShow = false
                    SpsHidBrOpen(context, device)
                }
                HID_BR_STATE_OPEN -> { //连接成功
                    if (!hidBrManager.hasRssiAdjusted()) {
                        multiProblem.add(SpsAdjustRssi(context))
                    }
                    SpsHidBrClosed.shouldShow = false
                    SpsHidBrOpen(context, device)
                }
                else -> { //未配对
                    // Any other state, including bond miss, ends up as a bond-miss result with the
                    // closed dialog suppressed.
                    SpsHidBrClosed.shouldShow = false
                    SpsHidBrBondMiss(context, device)
                }
            }
        } else {
            // Only a value of exactly 1 counts as on; null or any other value leads to
            // SpsV1Closed.
            val beaconOn = device.queryInt("rBleBool_0x1F")
            val isV1Open = NBBeaconManager.isEnable(device.sn)
            NBlog.i(TAG, "startCheck: isV1Open = $isV1Open, beaconOn = $beaconOn")
            if (isV1Open != true || beaconOn != 1) { //检查车是否开启
                checkResult = SpsV1Closed(context)
            } else {
                checkResult = SpsV1Open(context)
                // When there is a permission issue it becomes a problem and the beacon manager is
                // left untouched; otherwise the beacon manager is enabled.
                val permissionProblem = PermissionProblem.check(context, device.sn!!)
                if (permissionProblem != null) {
                    multiProblem.add(permissionProblem)
                } else {
                    NBBeaconManager.setEnable(true)
                }
            }
        }
        // The firmware optimisation check runs only when the result is an AirlockOpen.
        if (checkResult is AirlockOpen) {
            val optimizeProblem = FirmwareOptimize.checkFirmwareOptimize(context, device)
            if (optimizeProblem != null) {
                multiProblem.add(optimizeProblem)
            }
        }
        // When any problem was collected, the combined alert is shown instead of the result's own
        // alert, and the problems are attached to the result.
        if (multiProblem.hasProblem()) {
            if (showAlert) multiProblem.showAlert()
            checkResult.problem = multiProblem
        } else {
            if (showAlert) checkResult.showAlert()
        }
        return checkResult
    }

    /**
     * Returns false when there is no problem and true for a problem that is not a MultiProblem. A
     * MultiProblem holding only [MainBatteryOffline] gives false, while [MainBatteryOffline,
     * SpsAdjustRssi] or an empty list gives true.
     */
    fun needOptimize(result: AirlockCheckResult): Boolean {
        return result.problem?.let {
            if (it is MultiProblem) {
                return it.problems.size != 1 || it.problems[0] !is MainBatteryOffline
            }
            return true
        } ?: false
    }

    var resultChangeListener: ResultChangeListener? = null

    /**
     * Reacts only to HID-BR version events for SpsDevice instances. It rebuilds the result from
     * the enabled flag plus the state last read by mHidBrManager, which is null before startCheck
     * has taken the V3 path.
     */
    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        if (version == HID_BR_VERSION) {
            if (device is SpsDevice) {
                val state = mHidBrManager?.currentAirlockState
                var newCheckResult = if (enabled) {
                    // Enabled and not bond-miss gives an open result, which also gets the rebond
                    // problem when the state is bond-miss-and-open.
                    if (state != HID_BR_STATE_BOND_MISS)
                        SpsHidBrOpen(context, device).also {
                            if (state == HID_BR_STATE_BOND_MISS_AND_OPEN) {
                                it.problem = SpsHidBrRebond(it.context)
                            }
                        }
                    else
                        SpsHidBrBondMiss(context, device)
                } else {
                    // The closed result built here does not receive the inspector's default title,
                    // tips or link.
                    if (state != HID_BR_STATE_BOND_MISS)
                        SpsHidBrClosed(context, device)
                    else
                        SpsHidBrBondMiss(context, device)
                }
                resultChangeListener?.onResultChange(newCheckResult)
            }
        }
    }

    /**
     * Clears the callback first and then detaches from the manager, so no further result changes
     * are delivered.
     */
    fun release() {
        resultChangeListener = null
        mHidBrManager?.removeStatusListener(this)
    }

    interface ResultChangeListener {
        fun onResultChange(result: AirlockCheckResult)
    }
}
