/*
 * Tracks two device flags, stop mode and sleep, and updates them from cloud-cached command reads
 * or from Bluetooth reply frames. It also caches two tip entries built from switch configuration.
 * Every assignment to either flag runs its observer, which notifies registered change listeners
 * and posts a StopModeEvent on a background coroutine. Lock updates can clear both flags and ask a
 * connected device for rInfSet again.
 */
package cn.valsaro.device.motor.manager

import cn.valsaro.device.getDeviceTag
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.StopModeEvent
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.viewHolder.DetailTipsViewController
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object StopModeManager {
    const val STOP_MODE = "stop_mode"
    const val WAKEUP_WHEN_STOP_MODE = "wakeup_when_stop_mode"

    const val KEY_STOP_MODE = "stop_mode"
    const val KEY_SLEEP = "sleep"

    /**
     * Holds at most two tips: key 0 is built from the off config and key 1 from the on config.
     */
    private val tipsMap = ConcurrentHashMap<Int, DetailTipsViewController.TipsBean>()

    private val listeners = ConcurrentLinkedQueue<ChangeListener>()

    /**
     * Delegates.observable runs this after every assignment, even when the value is unchanged, so
     * a repeated set still notifies listeners and sends an event.
     */
    var isStopMode: Boolean by Delegates.observable(false) { _, _, newValue ->
        listeners.forEach { it.onValueChanged(KEY_STOP_MODE, newValue) }
        sendEvent()
    }
        private set

    var isSleep: Boolean by Delegates.observable(false) { _, _, newValue ->
        listeners.forEach { it.onValueChanged(KEY_SLEEP, newValue) }
        // The escaped key really starts with a dollar sign, and the write is skipped when there is
        // no current device bean.
        DeviceManager.currentDeviceBean?.let { bean ->
            DeviceDataManager.putValue(
                bean.getDeviceTag(),
                "\$is_sleep_stop_mode",
                newValue
            )
        }
        sendEvent()
    }
        private set

    fun addChangeListener(listener: ChangeListener) {
        listeners.add(listener)
    }

    fun removeChangeListener(listener: ChangeListener) {
        listeners.remove(listener)
    }

    /**
     * When the current device is not connected, the passed device is ignored and the cloud
     * device's cache is read instead; no device or no cached command gives false.
     */
    fun isSleepWhenStopMode(device: DynamicDevice?): Boolean {
        var mDevice: DynamicDevice? = device
        if (!DeviceManager.isCurrentDeviceConnect()) {
            mDevice = CloudDeviceManager.cloudDevice
        }
        mDevice?.getReadCommandCache("rInfRtstateBool2")?.getShort()?.let {
            return MotorBoolMark.RTSTATE_BOOL_STOP.bool(it)
        }

        return false
    }

    fun isSleepWhenStopMode(): Boolean {
        return isSleepWhenStopMode(DeviceManager.currentDeviceBean?.getConnectedDevice() as? DynamicDevice)
    }

    /**
     * The steps run in order: optionally ask the cloud device to refresh, store the lock flag,
     * then return unless the cloud device supports rInfSet. Only an unlock clears both flags and,
     * if a device is connected, sends rInfSet to it. Any exception is caught and printed.
     */
    fun notifyUpdateLockState(deviceTag: String, isLock: Boolean, didFetchData: Boolean = true) {
        try {
            if (didFetchData) {
                CloudDeviceManager.cloudDevice?.doRequest()
            }
            DeviceDataManager.putValue(deviceTag, "\$is_lock", isLock)
            if (!isSupportStopMode()) return
            if (!isLock) {
                isStopMode = false
                isSleep = false
                if (DeviceManager.isCurrentDeviceConnect()) {
                    (DeviceManager.currentDeviceBean?.getConnectedDevice() as? DynamicDevice)?.sendCommand(
                        "rInfSet"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //发送事件
    private fun sendEvent() {
        // Each call starts a new coroutine that reads both flags when it runs, so it may send
        // values assigned after the triggering change; true is sent as 1 and false as 0.
        CoroutineScope(Dispatchers.Default).launch {
            NBEvent.send(
                StopModeEvent(
                    if (isStopMode) 1 else 0,
                    if (isSleep) 1 else 0
                )
            )
        }
    }

    //初始化stop mode提示
    fun initStopModeConfig(config: SwitcherViewConfig, deviceConfig: DynamicDeviceConfig?) {
        if (deviceConfig == null) return
        // After the clear, getTip returns null until both entries below have been put again.
        tipsMap.clear()
        tipsMap[0] = DetailTipsViewController.TipsBean(
            "stop_mode",
            DynamicConfigManager.instance.getString(deviceConfig, config.off?.alert?.title),
            null, config.off?.alert?.positiveAction?.jumpConfig?.page,
            null, icon = config.iconOff
        )
        tipsMap[1] = DetailTipsViewController.TipsBean(
            "wakeup_when_stop_mode",
            DynamicConfigManager.instance.getString(deviceConfig, config.on?.alert?.title),
            null, config.on?.alert?.positiveAction?.jumpConfig?.page,
            null, icon = config.iconOn
        )
    }

    //更新状态
    fun updateStopModeFromIot() {
        // Does nothing without a cloud device, and a missing cache entry or null data sets the
        // flag to false. Each flag is assigned once, so listeners are notified twice and two
        // events are sent.
        CloudDeviceManager.cloudDevice?.let { device ->
            isStopMode =
                device.getReadCommandCache("rInfSet")?.let { command ->
                    command.data?.let {
                        // Only the short at offset 0 of the command data is tested.
                        val value = it.getShortAt(0)
                        MotorBoolMark.STOP_MODE_ENABLE.bool(value)
                    } ?: false
                } ?: false
            isSleep =
                device.getReadCommandCache("rInfRtstateBool2")?.let { command ->
                    command.data?.let {
                        val value = it.getShortAt(0)
                        MotorBoolMark.RTSTATE_BOOL_STOP.bool(value)
                    } ?: false
                } ?: false
        }
    }

    /**
     * 根据控制器回传的rInfSet或rInfRtstateBool2数据，更新stop mode或sleep状态
     */
    fun updateStopModeFromBt(frame: NbFrame) {
        // The short is read before the tag is checked, and a frame with a null command or another
        // tag leaves both flags unchanged.
        val value: Short = frame.getShort()
        val command: Command? = frame.command
        when (command?.tag) {
            "rInfSet" -> {
                //stop mode，已转换成bool型
                isStopMode = MotorBoolMark.STOP_MODE_ENABLE.bool(value)
            }

            "rInfRtstateBool2" -> {
                isSleep = MotorBoolMark.RTSTATE_BOOL_STOP.bool(value)
            }
        }
    }

    fun getTip(isSleepMode: Boolean): DetailTipsViewController.TipsBean? {
        if (tipsMap.isEmpty()) return null
        // Sleep mode picks key 0 (the off-config tip) and otherwise key 1; with fewer than two
        // entries the result is null.
        return if (tipsMap.size < 2) null else tipsMap[if (isSleepMode) 0 else 1]
    }

    private fun isSupportStopMode(): Boolean {
        // A null cloud device counts as not supporting stop mode.
        return CloudDeviceManager.cloudDevice?.isSupportCommand("rInfSet") == true
    }
}
