package cn.valsaro.device

import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import com.valsaro.logger.NBlog

/**
 * 小件（Nimble）固件升级进度：各部件的升级进度原样转给调用方的监听，并记录日志。
 */
class FirmUpdateProgressListener(
    private val listener: FirmwareUpdateListener,
    private val sn: String,
    private val impl: DeviceProviderImpl,
    private val firmware: NimbleSubFirmware
) : FirmwareUpdateListener {

    override fun onUpdate(state: Int, result: Int, firmwareType: String, totalProgress: Int, currentProgress: Int) {
        NBlog.i(
            "FirmUpdateProgress",
            "sn = $sn, parts = ${firmware.partList?.size}, state = $state, result = $result, type = $firmwareType, $currentProgress/$totalProgress"
        )
        listener.onUpdate(state, result, firmwareType, totalProgress, currentProgress)
    }
}
