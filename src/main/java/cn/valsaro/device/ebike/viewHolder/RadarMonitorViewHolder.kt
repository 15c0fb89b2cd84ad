/*
 * Keeps a hidden view holder that watches Bluetooth responses for the value commands listed in the
 * config's common extras and shows the config's alert once every one of them has answered true in
 * three complete rounds. onResponse gathers matching tags into a set and counts full rounds.
 * showAndTrackAlert then shows the alert only on DeviceMainFragment. The companion flag is shared
 * by all instances: showing an alert sets it to false, which stops every holder until other code
 * sets it back to true.
 */
package cn.valsaro.device.ebike.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.parseBool
import cn.valsaro.device.motor.SetPasswordActivity
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.support.upgrade.UpgradeActivity

open class RadarMonitorViewHolder<T: SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<T>(context, View(context), config, deviceId, deviceTag) {
    /**
     * The flag is held in the companion, so one alert from any instance silences all of them.
     */
    companion object {
        /**
         * 设备界面是否允许弹窗
         */
        @Volatile
        private var mDeviceMainFragmentAlertAble = true
        /**
         * 控制设备界面是否允许弹窗
         */
        var deviceMainFragmentAlertAble: Boolean
            get() = mDeviceMainFragmentAlertAble
            set(value) {
                // Writes lock the companion object, while reads depend on @Volatile for
                // visibility.
                synchronized(this) {
                    mDeviceMainFragmentAlertAble = value
                }
            }
    }

    /**
     * Taken from the config's on state; when it is null, reaching the threshold shows nothing.
     */
    var plugStateAlert: AlertConfig? = null

    /**
     * Counts complete rounds, where every command has answered true; any false answer resets it to
     * zero.
     */
    private var successCount = 0
    /**
     * 每一个命令的返回值都满足条件，则进行提示命令
     */
    private val commandList = ArrayList<ValueCommandConfig>()
    /**
     * A set, so a tag answering true twice within one round still counts once toward the round.
     */
    private val matchedCommandSet = LinkedHashSet<String>()
    private val requiredSuccessCount = 3

    init {
        view.visibility = View.GONE
        initConfig()
        // Filled once here; with no extras, the find in onResponse never matches and no alert can
        // occur.
        config.getCommonExtra()?.values?.forEach {
            commandList.add(it)
        }
    }

    fun initConfig() {
        plugStateAlert = config.on?.alert

    }

    private fun isInPasswordView(): Boolean {
        val currentAlivePage = AppManager.currentActivity()
        return currentAlivePage?.javaClass == SetPasswordActivity::class.java
    }

    private fun isInUpgradeView(): Boolean {
        val currentAlivePage = AppManager.currentActivity()
        if (currentAlivePage?.javaClass == UpgradeActivity::class.java) {
            if (UpgradeActivity.isForceUpdate["UpgradeActivity"] == true) {
                // 强制升级
                return true
            }
        }
        return false
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (!deviceMainFragmentAlertAble) {
            return
        }

        // Responses without a tag, or with one not in commandList, are ignored and leave the
        // counters unchanged.
        val cmdTag = frame.command?.tag ?: return
        val command = commandList.find { it.command == cmdTag } ?: return

        // A null from parseBool counts as false.
        val result = parseBool(command, frame) == true
        if (result) {
            // 不在升级页或密码页
            if (!isInUpgradeView() && !isInPasswordView()) {
                // A true answer that arrives on those pages is not recorded, so the round cannot
                // complete there.
                matchedCommandSet.add(cmdTag)
            }

        } else {
            matchedCommandSet.remove(cmdTag)
            successCount = 0
        }

        // With commands A and B, true from A then true from B gives size 2, so the count becomes 1
        // and the set is cleared. The third such round shows the alert.
        if (matchedCommandSet.size == commandList.size) {
            successCount++
            if (successCount >= requiredSuccessCount) {
                if (!isInUpgradeView() && !isInPasswordView()) {

                    showAndTrackAlert(plugStateAlert)
                }
                // Reset even when the page check suppressed the alert, so three more rounds are
                // needed.
                successCount = 0
            }
            matchedCommandSet.clear()
        }

    }




    fun showAndTrackAlert(alert: AlertConfig?) {
        if (AppManager.currentFragment() !is DeviceMainFragment) {
            return
        }
        if (!deviceMainFragmentAlertAble) {
            return
        }
        // Cleared before showing, so later rounds cannot stack further alerts.
        deviceMainFragmentAlertAble = false
        alert?.let {
            showAlert(it)
        }
    }
}
