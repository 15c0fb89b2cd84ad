/*
 * Runs a firmware update for a DynamicDevice using the rules in FwUpdateStrategyConfig.
 * updateProcess first checks the preconditions. If one fails, it posts an alert to the main
 * thread, and the update then goes on only when the user taps the positive button. Otherwise the
 * base update flow runs. onStartUpdate updates each pending firmware in updatePriority order, then
 * resets the boards in resetPriority order. After that it sends the combined reset bits, unlocks,
 * powers off or resets together as configured, and reports completion. Lock reads use the shared
 * mIAPResult, which waitIAP fills in.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition
import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.IAPDataSender
import com.bytedance.applog.tracker.Tracker
import java.util.Collections
import kotlinx.coroutines.runBlocking

open class DynamicFirmwareUpdater(
    protected val device: DynamicDevice,
    protected val strategy: FwUpdateStrategyConfig
) : FirmwareUpdater(device) {

    /**
     * This is true only while read runs inside readLockState.
     */
    private var checkingLock = false

    /**
     * Posts to the main looper, so alert dialogs are built on the UI thread even when the update
     * runs on a worker thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * A lock is needed only when the strategy defines lockState and at least one firmware in the
     * bundle sets isNeedLock.
     */
    override fun isNeedLockDevice(): Boolean {
        return strategy.lockState != null && mFirmwareBundle.firmwares.any { it.isNeedLock }
    }

    /**
     * Without a configured lock command, no read is made and the fixed value 0x75 is returned.
     */
    override fun readLockState(): Int {
        val lockCommand = strategy.lockState?.value?.command
        return if (lockCommand != null) {
            checkingLock = true
            val res = read(lockCommand)
            checkingLock = false
            res
        } else {
            0x75
        }
    }

    override fun lockDevice() {
        strategy.lockState?.on?.command?.let { device.sendCommand(it) }
    }

    /**
     * Makes up to five tries, each sending the command and waiting up to 2000 ms. It stops at the
     * first result other than -1000. If every try gives -1000, it returns -1000 after about ten
     * seconds.
     */
    private fun read(command: String): Int {
        var i = 5
        while (i >= 1) {
            device.sendCommand(command)
            waitIAP(2000)
            if (mIAPResult != -1000) {
                break
            }
            i--
        }
        return mIAPResult
    }

    override fun updateProcess() {
        // runBlocking holds the calling thread until the precondition check returns. The check
        // only posts the alert and does not wait for the click.
        runBlocking {
            val listener = DialogInterface.OnClickListener { dialog, which ->
                Tracker.onClick(dialog, which)
                // Negative cancels the update and reports error -9. Positive calls startUpdate.
                // Any other button does nothing.
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        cancelUpdate()
                        onUpdateError(-9)
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        startUpdate()
                    }
                }
            }
            // When an alert is posted, the base flow is skipped here. The update then starts only
            // through the listener's positive branch.
            if (!showDisableConditionAlert(listener)) {
                super.updateProcess()
            }
        }
    }


    /**
     * Returns true when a failing precondition posted an alert, so the caller should wait for the
     * user instead of starting.
     */
    suspend fun preCheckCondition(listener: DialogInterface.OnClickListener): Boolean {
        return showDisableConditionAlert(listener)
    }

    /**
     * Returns true only when the device has a tag, preconditions exist, and getNotEnableCondition
     * returns a condition. The alert is shown later, so the result comes back before the dialog
     * appears.
     */
    private suspend fun showDisableConditionAlert(listener: DialogInterface.OnClickListener): Boolean {
        var result = false
        val deviceTag =
            DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceTag(device)
        if (deviceTag != null && strategy.preconditions != null) {
            getNotEnableCondition(
                deviceTag,
                strategy.preconditions!!,
                expression = DynamicDataManager.get().expression
            )?.let { condition ->
                uiHandler.post {
                    // The matched condition must carry an alert, because the !! throws on the main
                    // thread otherwise.
                    showAlert(device.config, condition.alert!!, listener)
                }
                result = true
            }
        }
        return result
    }

    private fun showAlert(
        deviceConfig: DynamicDeviceConfig,
        alterConfig: AlertConfig,
        listener: DialogInterface.OnClickListener
    ): Boolean {
        return DynamicConfigManager.getInstance().alertConfigController(
            null,
            deviceConfig, alterConfig,
            DialogInterface.OnClickListener { dialog, which ->
                Tracker.onClick(dialog, which)
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // On positive, the action command is sent and the click is forwarded 2000 ms
                    // later. If there is no command, the click is forwarded at once.
                    alterConfig.positiveAction?.command?.let {
                        device.sendCommand(it)
                        uiHandler.postDelayed({ listener.onClick(dialog, which) }, 2000)
                    } ?: listener.onClick(dialog, which)
                } else {
                    listener.onClick(dialog, which)
                }
            }
        )
    }

    override fun onStartUpdate() {
        val firmwares = mFirmwareBundle.firmwares
        var isDeviceBMSHasUpdate = false
        // 优先升级 固件包中设置升级优先级的固件
        Collections.sort(firmwares) { firmware1, firmware2 ->
            firmware1.updatePriority - firmware2.updatePriority
        }
        // The first pass updates firmwares in ascending updatePriority. Ones already updated or
        // marked skip are passed over, so a rerun after a failure resumes where it stopped.
        firmwares.apply {
            for (firmware in this) {
                if (firmware.isHasUpdated || firmware.isSkipUpdated) {
                    continue
                }
                // This latches true once any updated firmware's boardId contains "bms" in any
                // letter case. Later it lets the "ble" board skip its reset when powering off.
                if (!isDeviceBMSHasUpdate) {
                    isDeviceBMSHasUpdate = firmware.boardId.contains("bms", true)
                }
                val resetDue = firmware.isNeedReset
                // This records the reset that happens during the update. The reset pass then skips
                // that board, so it is not reset twice.
                firmware.setHasReset(firmware.isNeedReset)
                // A failed update unlocks and returns at once. No reset runs and no completion is
                // reported.
                if (!update(firmware, resetDue)) {
                    // 取消升级，解除锁
                    unlock()
                    return
                }
                firmware.setUpdated(true)
                // Each successful update pauses for startWaitTime ms before the next firmware.
                Thread.sleep(firmware.startWaitTime.toLong())
            }
        }
        // 固件重启优先级
        Collections.sort(firmwares) { firmware1, firmware2 ->
            firmware1.resetPriority - firmware2.resetPriority
        }
        // The second pass runs in ascending resetPriority.
        firmwares.apply {
            var resetBits: Byte = 0
            var needResetTogether = false
            val needPowerOff = strategy.needPowerOff
            for (firmware in this) {
                // A firmware with a resetMask is never reset on its own. Its mask is ORed into one
                // byte, so masks 0x01 and 0x04 give 0x05.
                if (firmware.resetMask != null) {
                    resetBits = (resetBits.toInt() or firmware.resetMask!!.toInt()).toByte()
                    continue
                }
                if (!firmware.isHasReset) {
                    // With resetTogether set, individual resets are replaced by one
                    // "resetTogether" command at the end.
                    if (strategy.resetTogether) {
                        needResetTogether = true
                        continue
                    }

                    // 断电重启时，不重启核心板
                    if (firmware.boardId.contains("ble", true) && isDeviceBMSHasUpdate && needPowerOff) {
                        continue
                    }
                    // debugUpdateMessage has an empty body, so this logs nothing.
                    debugUpdateMessage(firmware.boardName + " reset")
                    reset(firmware.boardId)
                    if(firmware.nextResetDelay > 0) {
                        Thread.sleep(firmware.nextResetDelay.toLong())
                    }
                }
            }

            // reset bits
            if (resetBits.toInt() != 0) {
                // The combined bits go once to the "kit_ctrl" board with 0x25, 0x25, an empty
                // payload and up to five tries. This is skipped when the device has no such board.
                val kitCtrlBoard: IBoard? = mDevice.getBoard("kit_ctrl")
                kitCtrlBoard?.let {
                    mDevice.writeResponse(
                        it,
                        resetBits,
                        0x25,
                        0x25,
                        ByteArray(0),
                        tryCount = 5
                    )
                }
            }

            // The unlock comes after the resets, so the device stays locked while it restarts.
            if (isNeedLockDevice()) {
                unlock()
            }

            // "turnOff" is sent twice, 200 ms apart.
            if (needPowerOff) {
                device.sendCommand("turnOff")
                Thread.sleep(200)
                device.sendCommand("turnOff")
            }

            if (needResetTogether) {
                device.sendCommand("resetTogether")
            }
        }
        debugUpdateMessage("升级成功")
        updateState(OnUpdateListener.STATE_COMPLETED, ACTION_COMPLETED)
    }

    override fun getIAPDataSender(board: IBoard?): IAPDataSender? {
        // This picks the first module config whose module equals the board's id. It returns null
        // when none matches or the match has no updateChannel.
        val moduleConfig = strategy.modules?.firstOrNull { it.module == board?.id() }
        return moduleConfig?.updateChannel?.let { updateChannel ->
            return@let device.getIAPDataSender(updateChannel)
        }
    }

    private fun debugUpdateMessage(msg: String) {
    }

    /**
     * IAP packets are capped at 128 bytes.
     */
    override fun getIAPPackageMaxLength(): Int {
        return 128
    }

    /**
     * Locking never asks the user for permission first.
     */
    override fun isNeedUserConfirmLockPermission(): Boolean {
        return false
    }
}
