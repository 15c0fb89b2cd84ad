/*
 * Turns a tap on a small image button into an open-trunk request for the attached device. The
 * request goes over Bluetooth when the connected device's tag matches this holder's, and otherwise
 * over the network after a confirmation dialog. Both the tap path and the callback-based
 * `openTrunk` first check whether the device is asleep in stop mode and whether a not-enabled
 * condition exists. While the view is attached, the holder is registered with
 * `DynamicActionProvider`, so other code can reach `openTrunk`. `showSvga` is shared by both tap
 * paths: it plays the animation and keeps `cfiv` in its loading state until the animation reports
 * it has finished.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.commonlibs.route.DynamicActionProvider
import cn.valsaro.commonlibs.route.IDynamicMotorOpenTrunk
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.isNetworkAvailable

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenTrunkViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : DynamicImageButtonSmallHolder(context, config, deviceServerId, deviceTag), IDynamicMotorOpenTrunk {

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Uses the same key that detach unregisters, so registration is tied to the attached
        // lifetime of the view.
        DynamicActionProvider.registerDynamicAction("MOTOR_OPEN_TRUNK", this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        DynamicActionProvider.unregisterDynamicAction("MOTOR_OPEN_TRUNK")
    }

    override fun onClick() {
        scope().launch(Dispatchers.Main) {
            // The stop-mode check comes before the not-enabled check, so a sleeping device only
            // ever shows this warning.
            if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
                ToastUtils.showToast(context, R.string.stop_mode_warning)
                return@launch
            }
            val notEnableReason = getNotEnableCondition()
            if (notEnableReason != null) {
                // A not-enabled reason without an alert still stops the tap, but shows nothing to
                // the user.
                notEnableReason.alert?.let { showAlert(it) }
                return@launch
            }
            title?.let {
                trackInfoClick(it, getDeviceBean())
            }
            val bluetoothDevice = getDevice()
            // A null device or a device with a different tag falls through to the network path.
            if (bluetoothDevice?.isTagEqual(deviceTag) == true) {
                openTrunkByBt(bluetoothDevice)
            } else {
                openTrunkByNet()
            }
        }
    }

    private fun openTrunkByBt(connectedDevice: NbBluetoothDevice) {
        showSvga()
        // The command comes from `config.on`, and null is passed on unchanged when no `on` config
        // exists.
        if (connectedDevice is MotorDevice) {
            connectedDevice.sendOpenTrunkCommand(config.on?.command)
        }
    }

    private fun openTrunkByNet() {
        // Connectivity is checked before the confirmation dialog, so the user is never asked to
        // confirm a request that cannot be sent.
        if (!context.isNetworkAvailable()) {
            ToastUtils.showToast(context, R.string.network_unavailable)
            return
        }
        openTrunkAlert {
            scope().launch(Dispatchers.Main) {
                getDeviceBean()?.let { deviceBean ->
                    showLoading()
                    // Loading is dismissed in the callback for both outcomes, and a failure whose
                    // error has no message shows no toast.
                    MotorDevice.openTrunkByNet(deviceBean) { success, error ->
                        dismissLoading()
                        if (success) {
                            showSvga()
                        } else {
                            error?.message?.let {
                                ToastUtils.showToast(context, it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The positive button runs `function` and the negative button only dismisses, so cancelling
     * sends nothing.
     */
    private fun openTrunkAlert(function: () -> Unit) {
        NbAlertDialog.Builder(context)
            .setTitle(R.string.open_trunk_title)
            .setMessage(R.string.open_trunk_message)
            .setPositiveButton(R.string.open_trunk_confirm) { dialog, which ->
                Tracker.onClick(dialog, which)
                function()
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
                dialog.dismiss()
            }
            .create()
            .show()
    }

    internal fun showSvga() {
        ToastUtils.showSvgaToast(context, "open_seat.svga") { isFinish ->
            if (isFinish) {
                cfiv.setLoading(false)
            }
        }
        // Loading is switched on right after the toast starts, and it is switched off only when
        // the animation callback reports `isFinish` as true.
        cfiv.setLoading(true)
    }

    /**
     * Runs the same checks as `onClick` but reports every outcome through `callback` instead of
     * toasts or dialogs, and skips the confirmation dialog and click tracking.
     */
    override fun openTrunk(callback: (Boolean, Throwable?) -> Unit) {
        scope().launch(Dispatchers.Main) {
            if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
                callback.invoke(false, Exception(context.getString(R.string.stop_mode_warning)))
                return@launch
            }
            val notEnableReason = getNotEnableCondition()
            if (notEnableReason != null) {
                // The not-enabled reason's alert is not used here; only a fixed message reaches
                // the caller.
                callback.invoke(false, Exception("开座桶目前不可用"))
                return@launch
            }
            // 蓝牙可用
            val bluetoothDevice = getDevice()
            if (bluetoothDevice?.isTagEqual(deviceTag) == true) {
                if (bluetoothDevice is MotorDevice) {
                    bluetoothDevice.sendOpenTrunkCommand(config.on?.command)
                    // Success is reported as soon as the command is handed to the device, without
                    // waiting for any reply.
                    callback.invoke(true, null)
                } else {
                    callback.invoke(false, Exception("不是电动设备"))
                }
            } else {
                // 蓝牙不可用时走网络
                val deviceBean = getDeviceBean()
                if (deviceBean != null) {
                    // On the network path the caller's callback is passed straight through, so the
                    // result comes from `openTrunkQueryStatusByNet`.
                    MotorDevice.openTrunkQueryStatusByNet(deviceBean, callback)
                } else {
                    callback.invoke(false, Exception("获取设备DeviceBean失败"))
                }
            }
        }
    }
}
