/*
 * Runs a scooter firmware update in two passes. First it flashes each firmware in ascending
 * updatePriority, stopping and unlocking at the first failure. Then it sorts by resetPriority and
 * resets the modules: modules with a resetMask are OR-ed into one byte for a single write, and the
 * others get individual resets. Thread.sleep blocks the calling thread throughout.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import kotlin.experimental.or

class ScooterFirmwareUpdater(device: DynamicDevice, strategy: FwUpdateStrategyConfig) : DynamicFirmwareUpdater(device, strategy) {

    override fun onStartUpdate() {
        val firmwares = mFirmwareBundle.getFirmwares()

        // 升级前的排序操作
        firmwares.sortWith(Comparator { o1, o2 -> o1.updatePriority - o2.updatePriority })

        // Becomes true once any boardId contains "ble", ignoring case. It is read only in the
        // reset pass, after all firmwares have been seen.
        var isIotUert = false
        // 开始升级
        for (firmware in firmwares) {
            isIotUert = isIotUert || firmware.boardId?.contains("ble", true) == true

            // isHasReset is copied from isNeedReset before update runs, so the individual reset
            // pass below skips firmwares that had isNeedReset set.
            val oldValue = firmware.isNeedReset
            // 需要重置的固件标记为已重置
            firmware.isHasReset = firmware.isNeedReset
            val success = update(firmware, oldValue)
            // After a failure, no later firmware is flashed, no reset is sent and the completed
            // state is not reported.
            if (!success) {
                unlock()
                return
            }

            Thread.sleep(firmware.startWaitTime)
        }

        // reset操作
        firmwares.sortWith(Comparator { o1, o2 -> o1.resetPriority - o2.resetPriority })
        // Example: masks 0x01 and 0x04 combine to 0x05. A module with a mask never gets its own
        // reset, even when isHasReset is false.
        var mask = 0.toByte()
        firmwares.forEach {
            if (it.resetMask!=null) {
                mask = mask or it.resetMask!!
            } else if (!it.isHasReset) {
                // 若不存在合并的resetMask选项，则每个不同模块的reset发送
                // 仅不存在无reset标识才能reset，防止二次reset
                if (it.boardId?.contains("bms", true) == true && isIotUert) {
                    debugUpdateMessage("${it.boardName} reset并关机")
                    reset(it.boardId)
                    powerOff()
                } else {
                    debugUpdateMessage("${it.boardName} reset")
                    reset(it.boardId)
                }
                Thread.sleep(1000)
            }
        }
        // reset指令
        if (mask != 0.toByte()) {
            // The combined reset goes out only if some mask bit is set and a board named
            // "kit_ctrl" exists. Otherwise masked modules get no reset.
            mDevice.getBoard("kit_ctrl")?.let {
                mDevice.writeResponse(it, mask, 37, 37, byteArrayOf(), 0, 5)
            }
        }


        // 解锁指令
        if (isNeedLockDevice()) {
            // The failure path always unlocks, but here unlocking depends on isNeedLockDevice().
            unlock()
        }
        debugUpdateMessage("升级成功")
        updateState(OnUpdateListener.STATE_COMPLETED, ACTION_COMPLETED)

    }

    /**
     * Does nothing unless needPowerOff is set. The turn-off command is sent twice, 200 ms apart.
     */
    private fun powerOff() {
        if (strategy.needPowerOff) {
            device.sendCommand("turnOff")
            Thread.sleep(200)
            device.sendCommand("turnOff")
        }
    }

    private fun debugUpdateMessage(msg: String) {
    }

}
