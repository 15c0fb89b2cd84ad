/*
 * Shows a firmware-update card for a Bluetooth device. The card starts hidden, then expands or
 * collapses on each lifecycle resume depending on whether the device bean holds firmware. Update
 * checks can start from four places: attach to window, a connection prepare-success callback, the
 * "event_detail_refresh" bus event, and the service-availability data key. All of them go through
 * checkUpdateIfNeeded, which for motor devices first checks whether the service is available. It
 * then launches a cancellable job that passes the bean's wnumber to the overridable
 * checkUpdate(sn). A forced-update dialog can appear at most once per local calendar day per
 * device key. Everything registered on attach is removed on detach.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.R
import cn.valsaro.device.deviceTag
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.device.fwupdate.setFirmware
import cn.valsaro.device.widget.detail.CommonCardView
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.collapse
import cn.valsaro.tools.util.expand
import com.bytedance.applog.tracker.Tracker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The checkUpdate(sn), onClick and onClickClose hooks are empty here. Implementing Observer lets
 * the holder itself observe the refresh bus event.
 */
open class CommonFwUpdateViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    cardView: CommonCardView = CommonCardView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, cardView, config, attachDeviceServerId, deviceTag),
    LifecycleObserver, RNProvider.OnRNPageListener, Observer<Unit?> {
    protected val commonCardView: CommonCardView = cardView

    /**
     * This class never assigns this field. It only reads it to decide whether a card click runs
     * onClick and whether a forced alert may show.
     */
    var firmwareInfo: FirmwareBundle? = null

    /**
     * Holds the latest check so that starting a new one cancels the previous one instead of
     * running both.
     */
    private var checkUpdateJob: Job? = null

    val rnProvider: RNProvider = ProviderManager.getProvider("/react/provider") as RNProvider

    val observable: Observable<Unit?> = LiveEventBus.get("event_detail_refresh")
    /**
     * Becomes true only after a wnumber was found and checkUpdate(sn) was called. After that,
     * service-availability updates stop starting checks, but attach, prepare-success and refresh
     * events still do.
     */
    private var checked = false

    /**
     * Defaults to off, so the forced dialog and hiding the close button both stay inactive unless
     * a subclass overrides this.
     */
    protected open val supportForceAlert: Boolean = false

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        if (this.deviceTag == deviceTag) {
            // The backslash keeps the dollar sign literal instead of starting a string template.
            if (key == "\$is_service_available") {
                if (checked) {
                    return
                }
                checkUpdateIfNeeded()
            }
        }
    }

    /**
     * For motors this returns null when no value is stored or the value is not a Boolean.
     * checkUpdateIfNeeded treats null as unknown and skips the check. Other devices always return
     * true.
     */
    protected fun isServiceAvailable(): Boolean? {
        if (getDeviceBean()?.isMotor == true) {
            return DeviceDataManager.getValue(
                deviceTag = deviceTag,
                key = "\$is_service_available"
            ) as? Boolean
        }
        return true // 其他设备可以执行查询
    }

    init {
        // Stays hidden until onLifecycleResume finds firmware on the device bean.
        view.visibility = View.GONE
        commonCardView.getIconView().setImageResource(R.mipmap.nb_ic_fw_update)
        commonCardView.getIvClose().visibility = View.VISIBLE
        commonCardView.getIvClose().setOnClickListener {
            Tracker.onClick(it)
            onClickClose()
        }
        // Clicks are ignored until firmwareInfo is non-null.
        commonCardView.setDebounceClickListener {
            if (firmwareInfo != null) {
                onClick()
            }
        }
    }

    protected open fun setBackgroundColors(colors: IntArray) {
        // 如果背景图有值
        if (!config.bgIcon.isNullOrEmpty()) {
            loadNinePatchBackground()
            return
        }
        // The colors run left to right, and the corners are rounded by 20dp converted to pixels.
        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
            cornerRadius = DisplayUtils.dp2px(20f).toFloat()
            this@CommonFwUpdateViewHolder.commonCardView.getRoot().background = this
        }
    }

    override fun getBackgroundTargetView(): View {
        return commonCardView.getRoot()
    }

    /**
     * Left empty, so this class changes visibility only in init and onLifecycleResume.
     */
    override fun updateVisible(value: Any?) {

    }

    /**
     * 控制器检查更新
     *
     * @param sn 控制器sn
     */
    open fun checkUpdate(sn: String) {}

    /**
     * 升级提示点击
     */
    open fun onClick() {}

    /**
     * 升级提示关闭
     */
    open fun onClickClose() {}

    open fun onDevicePrepareSuccess(device: NbBluetoothDevice) {
        // Prepare callbacks arrive for every device, so this ignores them unless this holder's
        // activity is current and the tag matches.
        if (AppManager.currentActivity() != context || device.deviceTag != deviceTag) {
            return
        }
        // 以服务是否可用判断能否调接口
        checkUpdateIfNeeded()
    }

    /**
     * @return true 可以调服务接口，并执行检查；false 尝试调服务，不会执行检查
     */
    private fun checkUpdateIfNeeded(): Boolean {
        // Example: a motor with availability false but a connected device still checks, while
        // availability null returns false without checking.
        if (isMotor()) {
            isServiceAvailable()?.also {
                if (it || getDevice() != null) {
                    checkUpdate()
                    return true
                }
                return false
            } ?: return false // 为null时不执行检查
        }
        checkUpdate()
        return true
    }

    protected fun isMotor(): Boolean {
        val bean = getDeviceBean()
        return DynamicDeviceModels.MOTOR.matchs(bean?.config)
    }

    /**
     * Keeping one instance lets removeConnectionListener detach exactly what was added.
     */
    private val connectionListener: IBluetoothClient.NbConnectionListener =
        object : IBluetoothClient.SimpleNbConnectionListener() {
            override fun onPrepareSuccess(device: NbBluetoothDevice) {
                super.onPrepareSuccess(device)
                onDevicePrepareSuccess(device)
            }
        }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Each registration here has a matching removal in onViewDetachedFromWindow. Without it
        // the holder would keep receiving callbacks after leaving the window.
        NbBluetoothClient.addConnectionListener(connectionListener)
        rnProvider.addPageListener(this)
        lifecycleOwner.lifecycle.addObserver(this)
        observable.observeForever(this)
        checkUpdateIfNeeded()
    }

    protected fun checkUpdate() {
        // Cancels any running check before starting the new one.
        checkUpdateJob?.cancel()
        checkUpdateJob = scope().launch {
            val wnumber = getDeviceBean()?.wnumber
            // With no wnumber, checked stays false, so a later service-availability update tries
            // again.
            if (wnumber != null) {
                checked = true
                checkUpdate(wnumber)
            }
        }
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        // Only a change to visible can show the forced alert.
        if (!isVisible) return
        tryShowForceAlertDialog()
    }

    override fun onEnterRNPage(moduleName: String) {

    }

    override fun onExitRNPage(moduleName: String) {

    }

    override fun onResume() {
        super.onResume()
        tryShowForceAlertDialog()
    }

    private fun tryShowForceAlertDialog() {
        val firmware = firmwareInfo
        // These cheap conditions are checked first, so no coroutine is launched when the alert
        // cannot apply.
        if (!isMotor() || !supportForceAlert || !view.isVisible || firmware == null ||
            !hasForceAlertTargetFirmware(firmware)
        ) {
            return
        }
        // Runs on the main dispatcher because the suspend predicate may be overridden and the
        // dialog must be shown on the UI thread.
        scope().launch(Dispatchers.Main) {
            if (shouldShowForceAlertDialog(firmware)) {
                showAndTrackForceAlertDialog(firmware)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onLifecycleResume() {
        if (getDeviceBean()?.getFirmware() != null) {
            if (!view.isVisible) {
                // Animates the card open when firmware is present, and collapses it when firmware
                // is gone.
                view.expand(500)
            }
        } else {
            if (view.isVisible) {
                view.collapse()
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        lifecycleOwner.lifecycle.removeObserver(this)
        rnProvider.removePageListener(this)
        observable.removeObserver(this)
        // Clearing the bean's firmware means the next resume collapses the card until firmware is
        // set again.
        getDeviceBean()?.setFirmware(null)
    }

    /**
     * Every refresh event reruns the check, whatever the value of checked.
     */
    override fun onChanged(value: Unit?) {
        NBlog.i("FwUpdateViewHolder", "onChanged")
        checkUpdateIfNeeded()
    }

    /**
     * @param firmware 当前的固件包信息
     */
    protected open suspend fun shouldShowForceAlertDialog(firmware: FirmwareBundle): Boolean {
        // By default the dialog shows whenever the cheap checks in tryShowForceAlertDialog pass.
        return true
    }

    protected open fun hasForceAlertTargetFirmware(firmware: FirmwareBundle): Boolean {
        // True if at least one valid firmware is flagged forceAlert.
        return firmware.validFirmwares.any { it.forceAlert }
    }

    protected open fun onForceAlertPositiveClick() {
        onClick()
    }

    /**
     * Hides the close button while a forced firmware is present, but only for motors that support
     * forced alerts.
     */
    protected fun updateCloseButtonVisibilityForForceAlert(firmware: FirmwareBundle?) {
        if (!isMotor()) {
            return
        }
        if (!supportForceAlert) {
            return
        }
        commonCardView.getIvClose().visibility = if (firmware != null && hasForceAlertTargetFirmware(firmware)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun showAndTrackForceAlertDialog(firmware: FirmwareBundle) {
        // 只在设备首页弹
        if (AppManager.currentFragment() !is DeviceMainFragment) return
        // The day is recorded before the dialog is built, so a failure during display still counts
        // as today's alert.
        if (!canShowAlertToday()) return
        markAlertShownToday()
        val builder = CommonDialog.Builder(context, context.getString(R.string.svga_fw_force_update_s))
        builder.setTitle(builder.context.getString(R.string.firmware_strong_reminder_title))
            .setTitleBold(true)
            .setMessage(builder.context.getString(R.string.firmware_strong_reminder_content))
            .setButtonText(builder.context.getString(R.string.firmware_strong_reminder_sure))
            .setNegativeText("").setShowClose(true)
            .setCancelable(false)
            .setClickListener { dialog, which ->
                Tracker.onClick(dialog, which)
                // -1 is Android's positive-button value; the close control does nothing beyond
                // dismissing.
                if (which == -1) {
                    onForceAlertPositiveClick()
                }
            }.build().show()
    }

    /** One day as stored with dailyAlertKey. */
    private val DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun canShowAlertToday(): Boolean {
        val today = DAY_FORMAT.format(Date())
        // Allows the alert when the stored day differs from today's formatted date, including the
        // empty default before any alert was shown.
        return alertSP.get(dailyAlertKey, "") != today
    }

    private fun markAlertShownToday() {
        alertSP.put(dailyAlertKey, DAY_FORMAT.format(Date()))
    }

    private val dailyAlertKey: String
        // sn 有就用 sn，兜底用 deviceTag
        get() = "fw_update_auto_alert_${getDeviceSN() ?: deviceTag}"

    private val alertSP: ISharedPreferences
        get() = SPManager.getPreference("firmware_update_alert", false)
}
