/*
 * Wraps another FirmwareUpdateListener and forwards every progress callback to it unchanged. When
 * a callback reports result 1, it refreshes board info for the serial number and emits an
 * UpdateNimbleFwEvent carrying the sub-firmware's otaScope.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.device.motor.fwupdate.updateBoardInfo
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateNimbleFwEvent
import kotlinx.coroutines.launch

class NimbleFirmUpdateListener(
    private val listener: FirmwareUpdateListener,
    private val sn: String,
    private val impl: DeviceProviderImpl,
    private val nimbleSubFirmware: NimbleSubFirmware,
) : FirmwareUpdateListener {

    override fun onUpdate(
        state: Int,
        result: Int,
        firmwareType: String,
        totalProgress: Int,
        currentProgress: Int
    ) {
        listener.onUpdate(state, result, firmwareType, totalProgress, currentProgress)
        if (result == 1) {
            updateBoardInfo(sn)
            // The event is launched only when impl.context is non-null and scope() returns a
            // scope; otherwise nothing is emitted, though updateBoardInfo has already run.
            impl.context?.scope()?.launch {
                EventFlow.emit(
                    UpdateNimbleFwEvent(
                        mutableMapOf(
                            "otaScope" to nimbleSubFirmware.otaScope
                        )
                    )
                )
            }
        }
    }
}
