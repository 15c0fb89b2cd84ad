/*
 * Shows a small image button that opens a motorcycle trunk and keeps its icon and text in step
 * with the trunk, lock and power state. Flags for service availability, main battery, trunk and
 * lock are set from server data, request responses and the HTTP cache, Bluetooth frames, engine
 * state callbacks and a local broadcast, and each setter then calls updateTrunkOpenState to
 * redraw. A user tap (onClick) and the registered dynamic action (openTrunk) run the same checks
 * in the same order. Then they send the command over Bluetooth when the bound device is connected,
 * or over the network otherwise. The receiver, the engine listener and the dynamic action are
 * registered on attach and removed on detach, so pushes only change the view while it is attached.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.valsaro.commonlibs.route.DynamicActionProvider
import cn.valsaro.commonlibs.route.IDynamicMotorOpenTrunk
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.appWidget.WidgetUIManager
import cn.valsaro.device.isTagEqual
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.TrunkStatusErrorException
import cn.valsaro.device.motor.bean.RefreshEvent
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.tools.util.isNetworkAvailable

import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Acts as the engine state listener for the connected MotorDevice and as the handler behind the
 * "MOTOR_OPEN_TRUNK" dynamic action; onSwitch is left empty.
 */
class OpenTrunkStatusViewHolder(context: Context, config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String) : DynamicImageButtonSmallHolder(context, config, deviceServerId, deviceTag), MotorDevice.EngineStateChangeListener, IDynamicMotorOpenTrunk {

    /**
     * 当前的智能服务状况
     */
    private var currentServiceAvailable: Boolean = false

    /**
     * 主电在线
     */
    private var mainBatteryOnline: Boolean = false

    /**
     * 是否开仓桶
     */
    private var trunkOpen: Boolean = false

    /**
     * 当前是否上锁
     */
    private var lockState: Boolean = true
    /**
     * Holds the last icon and text applied to the view, starting at the config defaults, so that
     * updateTrunkOpenState reloads only when the chosen value changes.
     */
    private var latestIcon: String? = config.icon
    private var latestText: String? = config.title
    /**
     * Both are filled only from the config's extra JSON in init and stay null if there is no
     * extra.
     */
    private var iconTrunkOpenNormal: String? = null
    private var iconTrunkOpenAbnormal: String? = null

    init {
        // Malformed extra JSON is caught and ignored, leaving both open-trunk icons null.
        try {
            config.getCommonExtra()?.extraStr?.let { JSONObject(it) }?.apply {
                iconTrunkOpenNormal = optString("icon_normal")
                iconTrunkOpenAbnormal = optString("icon_abnormal")
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick() {
        scope().launch(Dispatchers.Main) {
            // Checks run in a fixed order: disabled condition, connectivity, trunk already open,
            // then stop mode; the first one that fails shows its message and ends the click.
            val notEnableCondition = getNotEnableCondition()
            if (notEnableCondition != null) {
                notEnableCondition.alert?.let { showAlert(it) }
                return@launch
            }
            title?.let { trackInfoClick(it, deviceBean) }
            val connectedDevice = device
            val isBleConnect = connectedDevice?.isTagEqual(deviceTag) ?: false
            // A Bluetooth connection to this device's tag skips the check; without one, the
            // network path needs both main battery online and the service available, e.g. battery
            // online but service expired gives the offline toast.
            if (!isBleConnect && (!mainBatteryOnline || !currentServiceAvailable)) {
                ToastUtils.showToast(context, R.string.open_trunk_battery_offline_tips)
                return@launch
            }
            // A trunk that is already open (with main power online) shows the config's off alert
            // instead of sending the command again.
            if (mainBatteryOnline && trunkOpen) {
                config.off?.alert?.let { showAlert(it) }
                return@launch
            }
            //Stop模式禁止
            if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
                ToastUtils.showToast(context, R.string.stop_mode_warning)
                return@launch
            }
            // The Bluetooth path sends the command at once, while the network path first asks for
            // confirmation in a dialog.
            if (isBleConnect) {
                openTrunkByBt(connectedDevice)
            } else {
                openTrunkByNet()
            }
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // The backslash keeps the dollar sign literal, so the key matched is the string starting
        // with "$".
        if (this.deviceTag == deviceTag && key == "\$is_service_available") {
            (data as? Boolean)?.let {
                currentServiceAvailable = it
                updateTrunkOpenState()
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Lock and trunk pushes arrive through this local broadcast; it is unregistered in
        // onViewDetachedFromWindow.
        LocalBroadcastManager.getInstance(context).registerReceiver(accChangedBroadcastReceiver, IntentFilter("action_motor_lock_changed"))
        (device as? MotorDevice)?.addEngineStateChangeListener(this)
        DynamicActionProvider.registerDynamicAction("MOTOR_OPEN_TRUNK", this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(accChangedBroadcastReceiver)
        (device as? MotorDevice)?.removeEngineStateChangeListener(this)
        DynamicActionProvider.unregisterDynamicAction("MOTOR_OPEN_TRUNK")
    }

    /**
     * Adds the engine listener again here because the device may have been null or not a
     * MotorDevice when the view was attached.
     */
    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        (device as? MotorDevice)?.addEngineStateChangeListener(this)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        //蓝牙连接或者断开都需要判断acc状态
        if (!connect) {
            // After a disconnect realIsConnect turns false, so the open-trunk icon stays only if
            // the smart service is available.
            updateTrunkOpenState()
        }
        if (connect) {
            (device as? MotorDevice)?.apply {
                addEngineStateChangeListener(this@OpenTrunkStatusViewHolder)
                scope().launch {
                    // Corrects the lock state asynchronously from startEngineEnable, falling back
                    // to the cached engineEnable on null; e.g. true means the engine is enabled,
                    // so lockState is false and the normal icon is shown.
                    lockState = !(startEngineEnable() ?: engineEnable)
                    updateTrunkOpenState()
                }
                // Sets the lock state right away from the cached engineEnable so the icon does not
                // wait for the coroutine above.
                lockState = !engineEnable
                updateTrunkOpenState()
            }
        }
    }

    override fun onStateChanged(enable: Boolean) {
        // An enabled engine counts as unlocked, so lockState is the inverse of enable.
        lockState = !enable
        updateTrunkOpenState()
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        trunkOpen = result
        updateTrunkOpenState()
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        // Only used while Bluetooth is disconnected; -1 is ignored, 1 means open and any other Int
        // means closed, e.g. 0 sets trunkOpen to false.
        if (!isBleConnected && data is Int && data != -1) {
            //如果蓝牙连接 则靠接收到主电池电量的消息来判断是否在线 onServeValue只处理离线状况
            trunkOpen = data == 1
            updateTrunkOpenState()
            NbDebug.log("debug", "带状态开座桶 onServeValue trunkOpen:$trunkOpen")
        }
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        val response = config.response ?: return
        // Only successful responses change state.
        if (!response.success) return
        scope().launch(Dispatchers.Main) {
            // With no connected device, lock comes from the HTTP cache: lockState is false only
            // when acc is 1 and lock is 0, so acc 0 with lock 0 still counts as locked.
            if (device == null) {
                //如果蓝牙未连接 取缓存中的数据
                val acc = HttpCacheClient.getCacheValue(deviceTag, "acc_status")
                val lock = HttpCacheClient.getCacheValue(deviceTag, "lock_status")
                if (acc != null && lock != null) {
                    lockState = acc != 1 || lock != 0
                    updateTrunkOpenState()
                }
            }
            val pwrValue = config.response?.value("pwr")
            if (pwrValue != null) {
                // A pwr value that toBool cannot parse is treated as online.
                mainBatteryOnline = toBool(pwrValue.toString()) ?: true
                updateTrunkOpenState()
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        when (frame.command?.tag) {
            "rMainPower" -> {
                // Main power presence is read from the frame's short through the MAIN_BAT_IN mark.
                val short = frame.getShort()
                mainBatteryOnline = MotorBoolMark.MAIN_BAT_IN.bool(short)
                updateTrunkOpenState()
            }
        }
    }

    /**
     * 根据当前网络状态和智能在线状态 更新场景图标
     */
    private fun updateTrunkOpenState() {
        val realIsConnect = device?.isTagEqual(deviceTag) ?: false
        val availableIcon: String?
        val availableText: String?
        //座桶已打开 主电在线 且智能服务可用或蓝牙已连接时 按锁状态选择图标 否则用场景默认图标
        if (trunkOpen && mainBatteryOnline && (currentServiceAvailable || realIsConnect)) {
            // Both branches show config.tips; only the icon differs, the abnormal one when locked
            // and the normal one when unlocked.
            if (lockState) {
                availableIcon = iconTrunkOpenAbnormal
                availableText = config.tips
            } else {
                availableIcon = iconTrunkOpenNormal
                availableText = config.tips
            }
        } else {
            availableIcon = config.icon
            availableText = config.title
        }
        // Null or empty icons are skipped, so the previous icon stays, and an unchanged icon is
        // not reloaded on every event.
        if (!availableIcon.isNullOrEmpty() && availableIcon != latestIcon) {
            latestIcon = availableIcon
            loadImage(availableIcon, cfiv.ivIcon)
            NbDebug.log("debug", "带状态开座桶 更新icon:$availableIcon trunk:$trunkOpen online:$mainBatteryOnline available:$currentServiceAvailable lock:$lockState")
        }
        if (!availableText.isNullOrEmpty() && availableText != latestText) {
            latestText = availableText
            // If getString yields null, the description keeps its previous text even though
            // latestText has already changed.
            getString(availableText)?.let {
                cfiv.tvDesc.text = it
            }
        }
    }

    private val accChangedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts without a RefreshEvent under "data" are ignored.
            val data = intent?.getSerializableExtra("data") as? RefreshEvent
                    ?: return
            val currentBound = DeviceManager.findDeviceByTag(deviceTag)
            // Only events whose sn matches the bound device's wnumber apply to this holder.
            if (data.sn == currentBound?.wnumber) {
                //更新当前lock状态
                val isLock = data.isLock()
                // A null lock value leaves lockState as it was; otherwise the view and the home
                // widget's lock are both updated.
                if (isLock != null) {
                    lockState = isLock
                    updateTrunkOpenState()
                    context?.let { c -> WidgetUIManager.updateLock(c, lockState) }
                }
                //更新当前座桶状态
                val isTrunkOpen = data.isTrunkOpen()
                // A null trunk value leaves trunkOpen unchanged here but still shows the widget
                // seat as closed.
                when {
                    isTrunkOpen != null -> {
                        trunkOpen = isTrunkOpen
                        updateTrunkOpenState()
                        context?.let { c -> WidgetUIManager.updateSeat(c, trunkOpen) }
                    }
                    else -> {
                        context?.let { c -> WidgetUIManager.updateSeat(c, false) }
                    }
                }
                NbDebug.log("debug", "带状态开座桶 收到推送 lockState:$lockState trunkOpen:$trunkOpen")
            }
        }
    }

    private fun openTrunkByBt(connectedDevice: NbBluetoothDevice?) {
        // The animation starts before the command is sent, and no reply from the device is
        // awaited.
        showSvga()
        if (connectedDevice is MotorDevice) {
            connectedDevice.sendOpenTrunkCommand(config.on?.command)
        }
    }

    private fun openTrunkByNet() {
        //网络未打开
        if (!isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.network_unavailable)
            return
        }
        openTrunkAlert {
            scope().launch(Dispatchers.Main) {
                // If deviceBean is null, confirming does nothing and no loading is shown.
                val safeDeviceBean = deviceBean
                if (safeDeviceBean != null) {
                    showLoading()
                    // On success the trunk is marked open locally without waiting for a push; a
                    // TrunkStatusErrorException shows a generic failure toast, and other errors
                    // show their message only if there is one.
                    MotorDevice.openTrunkQueryStatusByNet(safeDeviceBean) { openResult: Boolean, throwable: Throwable? ->
                        dismissLoading()
                        when {
                            openResult -> {
                                showSvga()
                                trunkOpen = true
                                updateTrunkOpenState()
                            }
                            throwable is TrunkStatusErrorException -> {
                                ToastUtils.showToast(context, R.string.moment_operation_failed)
                            }
                            else -> {
                                throwable?.message?.let { ToastUtils.showToast(context, it) }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openTrunkAlert(function: () -> Unit) {
        // Only the positive button runs the action; the negative button just dismisses the dialog.
        NbAlertDialog.Builder(context).setTitle(R.string.open_trunk_title).setMessage(R.string.open_trunk_message).setPositiveButton(R.string.open_trunk_confirm) { dialog, _ ->
            function.invoke()
        }.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog?.dismiss()
        }.create().show()
    }

    internal fun showSvga() {
        // The loading state is set after the toast starts and is cleared only when the animation
        // reports finished as true.
        ToastUtils.showSvgaToast(context, "open_seat.svga") { finished ->
            if (finished) {
                cfiv.setLoading(false)
            }
        }
        cfiv.setLoading(true)
    }

    /**
     * Runs the same checks as onClick but reports each failure through the callback, with no
     * toast, alert, confirmation dialog, click tracking or animation.
     */
    override fun openTrunk(callback: (Boolean, Throwable?) -> Unit) {
        scope().launch(Dispatchers.Main) {
            if (getNotEnableCondition() != null) {
                callback(false, Exception("开座桶目前不可用"))
                return@launch
            }

            val connectedDevice = device
            val isBleConnect = connectedDevice?.isTagEqual(deviceTag) ?: false
            if (!isBleConnect && (!mainBatteryOnline || !currentServiceAvailable)) {
                callback(false, Exception("主电不在线 或者 智能服务过期"))
                return@launch
            }

            if (mainBatteryOnline && trunkOpen) {
                callback(false, Exception("座桶已打开，不能重复操作"))
                return@launch
            }
            //Stop模式禁止
            if (StopModeManager.isSleepWhenStopMode(attachDevice)) {
                callback(false, Exception(context.getString(R.string.stop_mode_warning)))
                return@launch
            }
            if (isBleConnect) {
                if (connectedDevice is MotorDevice) {
                    // Success is reported once the command is sent, not when the trunk is seen to
                    // open.
                    connectedDevice.sendOpenTrunkCommand(config.on?.command)
                    callback(true, null)
                } else {
                    callback(false, Exception("不是电动设备"))
                }
            } else {
                val deviceBean = this@OpenTrunkStatusViewHolder.getDeviceBean()
                if (deviceBean != null) {
                    // The callback is handed straight to the network call, so trunkOpen is not set
                    // here on success.
                    MotorDevice.openTrunkQueryStatusByNet(deviceBean, callback)
                } else {
                    callback(false, Exception("获取设备DeviceBean失败"))
                }
            }
        }
    }

    override fun onSwitch(on: Boolean) {
    }
}
