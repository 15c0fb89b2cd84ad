/*
 * Works out which airlock check result to show for a motor device. It follows one of three paths:
 * HID over BR, V3, or the older V2/V1 beacon checks. Problems found on the way, such as an
 * unplugged main battery, unadjusted RSSI, a needed rebond, permissions or firmware optimization,
 * are collected in one MultiProblem. That aggregate is attached to the result and its alert
 * replaces the result's own alert. On the HID-over-BR path the inspector registers itself with the
 * device's manager, so statusChanged later rebuilds a result and pushes it to resultChangeListener
 * until release() is called.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context

import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hid.HidManager
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS_AND_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_CLOSE
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_OPEN
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_UNBIND
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_VERSION
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidOverBr
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.logger.NBlog

/**
 * The default title, tips and link are only passed to closed results built in startCheck.
 */
open class AirlockInspector(val context: Context,
                            private val defaultTitle: String? = null,
                            private val defaultTips: String? = null,
                            private val defaultLink: String? = null) : AirlockStatusListener {

    /**
     * Receives the results rebuilt in statusChanged; release() sets it back to null.
     */
    var resultChangeListener: ResultChangeListener? = null

    /**
     * Set only on the HID-over-BR path of startCheck. statusChanged reads its currentAirlockState,
     * and release() unregisters from it.
     */
    protected var mHidBrManager: HidBrManager? = null

    /**
     * The result starts as AirlockClosed and stays so if no branch replaces it. Passing showAlert
     * = false returns the result without showing any alert.
     */
    open suspend fun startCheck(device: MotorDevice, showAlert: Boolean = true): AirlockCheckResult {
        // Nullable: the V1 path treats null as a separate case from false.
        val isV1Open = NBBeaconManager.isEnable(device.sn)
        NBlog.i("AirlockInspector", "startCheck: isV1Open = $isV1Open")
        var result: AirlockCheckResult = AirlockClosed(context, defaultTitle, defaultTips)
        val problemAggregate = MultiProblem(context)
        // Checked before branching, so this problem is added whatever path the device takes.
        if (!device.isMainBatteryPlugin()) {
            problemAggregate.add(MainBatteryOffline(context))
        }

        if (device.isSupportHidOverBr()) {
            NBlog.i("AirlockInspector", "startCheck: isSupportHidOverBr")
            // The cast throws if a device that supports HID over BR is not an NbBluetoothDevice.
            val btManager = (device as NbBluetoothDevice).getHidBtManager()
            mHidBrManager = btManager
            // From here on, status changes for this manager reach statusChanged.
            btManager.addStatusListener(this)
            val currentAirlockState = btManager.airlockState().toInt()
            // 0/1: closed, 2/4: open (4 needs a rebond), anything else: bond missing
            when (currentAirlockState) {
                HID_BR_STATE_CLOSE, HID_BR_STATE_UNBIND -> result =
                    HidBrClosed(context, device, defaultTitle, defaultTips, defaultLink)
                HID_BR_STATE_OPEN, HID_BR_STATE_BOND_MISS_AND_OPEN -> {
                    if (!btManager.hasRssiAdjusted()) {
                        problemAggregate.add(NeedAdjustRssi(context))
                    }
                    if (currentAirlockState == HID_BR_STATE_BOND_MISS_AND_OPEN) {
                        problemAggregate.add(HidBrRebond(context))
                    }
                    // This flag on HidBrClosed is set false here whenever the state is open or
                    // bond-missing; this class never sets it back to true.
                    HidBrClosed.shouldShow = false
                    result = HidBrOpen(context, device)
                }
                else -> {
                    HidBrClosed.shouldShow = false
                    result = HidBrBondMiss(context, device)
                }
            }

        } else if (device.isSupportAirlockV3() == true) {
            if (HidManager.isAirlockOpen()) {
                result = V3Open(context)
            } else {
                if (isV1Open == true) {
                    result = V3Ready(context, device.sn!!)
                } else {
                    result = V3Closed(context)
                }
            }
        } else {
            // The flag is only queried when the main battery is plugged in, so an unplugged
            // battery leaves it true. A null query result counts as not open, because later tests
            // compare it with == true.
            var shouldOpen: Boolean? = true
            if (device.isMainBatteryPlugin()) {

                shouldOpen = device.queryFuncBool(MotorBoolMark.IBEACON_ENABLE)
            }
            if (device.isSupportAirlockV2() == true) {
                val isV2Open = AirlockManager.isAirlockOpen()

                // Example: V2 is open but the flag is false, so the code falls through to V2Ready
                // or V2Closed depending on isV1Open.
                if (isV2Open && shouldOpen == true) {
                    problemAggregate.add(PermissionProblem.check(context, device.sn!!))
                    result = V2Open(context)

                } else {
                    if (isV1Open == true) {
                        result = V2Ready(context, device.sn!!)
                    } else {
                        result = V2Closed(context)
                    }
                }
            } else {
                if (isV1Open == true && shouldOpen == true) {
                    result = V1Open(context)
                    val permissionProblem = PermissionProblem.check(context, device.sn!!)
                    if (permissionProblem != null) {
                        problemAggregate.add(permissionProblem)
                    } else {
                        // The beacon manager is only enabled when the permission check finds no
                        // problem.
                        NBBeaconManager.setEnable(true)
                    }
                } else {
                    // This covers V1 state that is unknown rather than off. If permission is not
                    // approved, the result stays the default AirlockClosed.
                    if (isV1Open == null && shouldOpen == true && NBBeaconManager.permissionApproved()) {
                        NBBeaconManager.setEnable(true)
                        result = V1Open(context)
                    }
                }
            }
        }
        // The firmware check runs only for results that subclass AirlockOpen.
        if (result is AirlockOpen) {
            val firmwareOptimize = FirmwareOptimize.checkFirmwareOptimize(context, device)
            if (firmwareOptimize != null) {
                problemAggregate.add(firmwareOptimize)
            }
        }
        // When problems exist, the aggregate's alert is shown instead of the result's alert.
        // Without problems, result.problem is left untouched.
        if (problemAggregate.hasProblem()) {
            if (showAlert) {
                problemAggregate.showAlert()
            }
            result.problem = problemAggregate
        } else {
            if (showAlert) {
                result.showAlert()
            }

        }
        return result
    }

    /**
     * Returns true for any attached problem except a MultiProblem whose only entry is
     * MainBatteryOffline. Example: [MainBatteryOffline, NeedAdjustRssi] gives true.
     */
    fun needOptimize(result: AirlockCheckResult): Boolean {
        val problem = result.problem
        if (problem != null) {
            if (problem is MultiProblem && problem.problems.size == 1 && problem.problems[0] is MainBatteryOffline) {
                return false
            }
            return true
        }
        return false
    }

    interface ResultChangeListener {
        fun onResultChange(result: AirlockCheckResult)
    }

    /**
     * Only HID_BR_VERSION events from a MotorDevice are handled. The state is read from the
     * manager's currentAirlockState rather than airlockState(). No RSSI check and no alert happen
     * here, and a rebond is attached directly rather than through a MultiProblem. A null manager
     * yields HidBrOpen or HidBrClosed.
     */
    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        if (version == HID_BR_VERSION && device is MotorDevice) {
            val bondState = mHidBrManager?.currentAirlockState
            // 3: bond missing, 4: needs a rebond
            val result = if (enabled) {
                when (bondState) {
                    HID_BR_STATE_BOND_MISS -> {
                        HidBrBondMiss(context, device)
                    }
                    else -> {
                        val hidBrOpen = HidBrOpen(context, device)
                        if (bondState == HID_BR_STATE_BOND_MISS_AND_OPEN) {
                            hidBrOpen.problem = HidBrRebond(hidBrOpen.context)
                        }
                        hidBrOpen
                    }
                }
            } else {
                when (bondState) {
                    HID_BR_STATE_BOND_MISS -> {
                        HidBrBondMiss(context, device)
                    }
                    else -> {
                        // Unlike startCheck, no default title, tips or link are passed here.
                        HidBrClosed(context, device)
                    }
                }
            }
            resultChangeListener?.onResultChange(result)
        }
    }

    /**
     * Call this when done so the manager stops calling back into this inspector.
     */
    fun release() {
        resultChangeListener = null
        mHidBrManager?.removeStatusListener(this)
    }
}
