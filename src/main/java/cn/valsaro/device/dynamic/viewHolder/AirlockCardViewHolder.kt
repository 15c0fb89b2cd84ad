/*
 * Shows the state of a motor device's proximity unlock feature as a card and lets the user act on
 * it. Connection success, resume, attach and changes in the main battery plug state all lead to
 * checkState. checkState shows the card only for an attached MotorDevice and runs an asynchronous
 * check through the inspector. Each check result, or a result the inspector pushes later through
 * onResultChange, sets the title, description, icon and click action. AirlockManager is registered
 * while a device exists and unregistered on detach, when the inspector and the current result's
 * events are also released.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.widget.ClickMovementMethod
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockCheckResult
import cn.valsaro.device.motor.beacon.AirlockInspector
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import java.util.Locale
import kotlinx.coroutines.launch

class AirlockCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag),
    AirlockInspector.ResultChangeListener {

    /**
     * Toast alert telling the user to connect Bluetooth first, returned by getNotEnableCondition
     * when no device is present.
     */
    private val connectCondition: ConditionConfig = ConditionConfig().apply {
        this.alert = AlertConfig().apply {
            this.type = "toast"
            this.title = context.getString(R.string.bluetooth_first)
        }
    }
    /**
     * Evaluated once at construction; it matches only when the current device model equals
     * "assisted_ebike".
     */
    private val isEbike =
        DeviceManager.getCurrentDeviceBean()?.config?.model == "ASSISTED_EBIKE".lowercase(
            Locale.ROOT
        )

    /**
     * E-bikes get an inspector built from the card config's title, tips and hyperlink page; other
     * models get one built from the context alone.
     */
    private val airlockInspector = if (isEbike) {
        AirlockInspector(
            context, getString(config.title), getString(config.tips),
            getString(config.hyperlinks?.jump?.page)
        )
    } else {
        AirlockInspector(context)
    }

    /**
     * Last main battery plug state seen in responses; starting at true means a first response
     * reporting false triggers a recheck.
     */
    private var isMainBatteryPlugin = true

    /**
     * init always runs, but registration happens only with a device; without one the card shows
     * the disconnected placeholder.
     */
    init {
        AirlockManager.init()
        getDevice()?.let {
            AirlockManager.register()
        } ?: run {
            setEnable(false)
        }
    }

    override fun getVisibilityEventName(): String {
        return "感应解锁"
    }

    /**
     * Registers again on connection and checks the device passed in, rather than looking it up
     * through getDevice.
     */
    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        NBlog.i("AirlockCard", "蓝牙连接成功回调触发")
        AirlockManager.register()
        checkState(device)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        NBlog.i("AirlockCard", "蓝牙连接状态变化：connect = $connect")
        setEnable(connect)
    }

    /**
     * Passing true leaves the card untouched; the normal content comes back only when checkState
     * renders a new result.
     */
    private fun setEnable(enable: Boolean) {
        if (enable) {
            return
        }
        cardView.title = context.getString(R.string.air_lock)
        cardView.desc = context.getString(R.string.bluetooth_first)
        cardView.setOnClickListener {
            Tracker.onClick(it)
            navigate()
        }
        cardView.getTvCardInfo().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * A condition from the base class takes precedence, so the connect alert is only the fallback.
     */
    override suspend fun getNotEnableCondition(needRefresh: Boolean, response: Response?): ConditionConfig? {
        // Without an attached device the card asks the user to connect Bluetooth first
        return super.getNotEnableCondition(needRefresh, response)
            ?: if (getDevice() == null) connectCondition else null
    }

    override fun onResume() {
        super.onResume()
        checkState()
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The detach unregisters the manager, so a reattach with a device registers it again.
        getDevice()?.let {
            AirlockManager.register()
        }
        checkState()
        // The listener is attached after the check has started, so pushed results and the check's
        // own result both go to updateState.
        airlockInspector.resultChangeListener = this
    }

    /**
     * Any other device type, or one that is not attached, leaves the card's visibility as it was.
     */
    private fun checkState(device: DynamicDevice) {
        NBlog.i("AirlockCard", "checkState 传入设备：${device.javaClass.simpleName}")
        if (device is MotorDevice && isAttachDevice(device)) {
            NBlog.i("AirlockCard", "显示卡片并更新状态")
            view.visibility = View.VISIBLE
            updateState(device)
        }
    }

    private fun checkState() {
        val device = getDevice()
        NBlog.i("AirlockCard", "checkState() -> 当前获取设备：${device == null}")
        if (device is DynamicDevice) {
            checkState(device)
        }
    }

    /**
     * Stops overlapping checks; it is set before the coroutine starts and cleared after startCheck
     * returns.
     */
    private var updating = false

    private fun updateState(device: MotorDevice) {
        if (updating) {
            NBlog.i("AirlockCard", "正在更新中，跳过重复调用")
            return
        }
        updating = true
        NBlog.i("AirlockCard", "开始执行感应解锁状态检查")
        lifecycleOwner.lifecycleScope.launch {
            updateState(airlockInspector.startCheck(device))
            updating = false
        }
    }

    /**
     * The result whose events are currently registered, replaced on every render.
     */
    private var airlockCheckResult: AirlockCheckResult? = null

    private fun updateState(airlockCheckResult: AirlockCheckResult) {
        val title = airlockCheckResult.title
        val desc = airlockCheckResult.desc
        NBlog.i("AirlockCard", "更新UI：标题=$title，描述=$desc")
        // The previous result's events are unregistered before the new result registers at the
        // end, so only one result listens at a time.
        this.airlockCheckResult?.unregisterEvent()
        cardView.title = airlockCheckResult.title
        cardView.getTvCardDesc().setOnTouchListener(ClickMovementMethod())
        // A result that needs optimizing replaces its own description and icon with the optimize
        // prompt and error icon; otherwise a null icon becomes 0, which clears the drawable.
        val descRes = if (airlockCheckResult.needOptimize()) {
            cardView.getTvCardInfo().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.nb_ic_airlock_error, 0, 0, 0)
            context.getString(R.string.please_optimize_airlock)
        } else {
            cardView.getTvCardInfo().setCompoundDrawablesWithIntrinsicBounds(airlockCheckResult.icon ?: 0, 0, 0, 0)
            airlockCheckResult.desc
        }
        cardView.desc = descRes
        // A click first checks the BLE link, then checkDisable in a coroutine; the result handles
        // the click only when both pass.
        cardView.setDebounceClickListener {
            if (!isBleConnected) {
                it.context.showToast(R.string.connect_device_first)
                return@setDebounceClickListener
            }
            lifecycleOwner.lifecycleScope.launch {
                if (!checkDisable()) {
                    airlockCheckResult.handleCardClick()
                }
            }
        }

        airlockCheckResult.registerEvent(context)
        this.airlockCheckResult = airlockCheckResult
        // This tracking event is sent on every render, not from the click listener.
        trackCardClick(mapOf("cd_nm" to "感应解锁"))
    }

    /**
     * Reverses what attach and render set up; onViewAttachedToWindow registers the manager again.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        this.airlockCheckResult?.unregisterEvent()
        airlockInspector.release()
        AirlockManager.unregister()
    }

    /**
     * Pushed results are rendered inside the lifecycle scope, on its main-thread dispatcher.
     */
    override fun onResultChange(result: AirlockCheckResult) {
        lifecycleOwner.lifecycleScope.launch {
            updateState(result)
        }
    }

    /**
     * A recheck happens only when the plug state changes: true then false triggers one checkState,
     * and later false responses do not.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (device is MotorDevice) {
            val mainBatteryPlugin = device.isMainBatteryPlugin(false)
            if (mainBatteryPlugin != isMainBatteryPlugin) {
                isMainBatteryPlugin = mainBatteryPlugin
                checkState()
            }
        }
    }
}
