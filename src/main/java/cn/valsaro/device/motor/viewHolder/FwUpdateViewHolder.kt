/*
 * Shows a dashboard card that offers firmware updates for the attached device, on top of
 * CommonFwUpdateViewHolder. A check through DeviceManager drops every firmware whose update
 * channel is wifi or wifi_dvr, and the result goes to update(), which stores it in firmwareInfo
 * and then expands or collapses the card. A remote-upgrade end time read from DeviceProvider
 * decides between a countdown of minutes left and a "new firmware found" title. Taps go through
 * handleCardClick, and closing the card offers to defer or to ignore the version. The pending
 * check job and the countdown timer are shared state; both are cancelled when the view detaches.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleObserver
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackCustomEventName
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.viewHolder.getDevice
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.doNotCheckFwUtilNextLaunch
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.device.fwupdate.ignoreFw
import cn.valsaro.device.fwupdate.needRemindUpdate
import cn.valsaro.device.fwupdate.showFirmwarePreview
import cn.valsaro.device.fwupdate.showRemoteUpdate
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.tools.util.collapse
import cn.valsaro.tools.util.expand
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.max

class FwUpdateViewHolder(
    context: Context,
    config: CommonViewConfig,
    val attachDeviceServerId: Int,
    deviceTag: String
) : CommonFwUpdateViewHolder(context, config, attachDeviceServerId, deviceTag), LifecycleObserver,
    RNProvider.OnRNPageListener {

    override val supportForceAlert: Boolean = true

    /**
     * A forced alert applies only when some valid firmware has forceAlert set and its channel is
     * neither wifi nor wifi_dvr. A null config counts as non-wifi, because null never equals
     * either string. This matches the channel filter in checkUpdateImpl.
     */
    override fun hasForceAlertTargetFirmware(firmware: FirmwareBundle): Boolean {
        return firmware.validFirmwares.any {
            it.forceAlert && it.config?.updateChannel != "wifi" && it.config?.updateChannel != "wifi_dvr"
        }
    }

    init {
        setBackgroundColors(
            if (context.isDarkMode()) {
                intArrayOf(
                    Color.parseColor("#1A292B"), Color.parseColor("#242C29"),
                    Color.parseColor("#252825"), Color.parseColor("#242523")
                )
            } else {
                intArrayOf(
                    Color.parseColor("#EAF9FC"), Color.parseColor("#F2FFFA"),
                    Color.parseColor("#FAFFF6"), Color.parseColor("#FFFAF1")
                )
            }
        )
        view.setTag(R.id.animated, true)
    }

    /**
     * Does nothing without firmwareInfo. A blocking condition stops the flow and shows its alert,
     * if it has one. Remote firmware with an upgrade still running opens the remote-update screen;
     * every other case opens the preview.
     */
    private suspend fun handleCardClick() {
        val firmware = firmwareInfo ?: return
        // 固件升级如果有不能使用的情况，则提示用户为啥不能用
        val notEnableCondition = getNotEnableCondition()
        if (notEnableCondition != null) {
            notEnableCondition.alert?.let { showAlert(it) }
            return
        }
        if (firmware.hasRemoteFirmware() && isRemoteFirmwareUpdating()) {
            trackCustomEventName("veh_info_click", "固件升级中", getDeviceBean())
            showRemoteUpdate(firmware)
        } else {
            showFirmwarePreview(firmware, deviceTag, attachDeviceServerId)
        }
    }

    override fun onClick() {
        // Launched on the main dispatcher because handleCardClick suspends and then shows UI.
        scope().launch(Dispatchers.Main) {
            handleCardClick()
        }
    }

    /**
     * Counts as updating only while the stored completion time is in the future; after onFinish
     * resets it to 0, the difference is negative and this returns false.
     */
    private fun isRemoteFirmwareUpdating(): Boolean {
        val timeStamp =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getFirmwareUpgradeCompletionTime()
        return timeStamp - System.currentTimeMillis() > 0
    }

    /**
     * Confirming the forced alert behaves exactly like tapping the card.
     */
    override fun onForceAlertPositiveClick() {
        scope().launch(Dispatchers.Main) {
            handleCardClick()
        }
    }

    override fun onClickClose() {
        trackCustomEventName("veh_dynamic_card_click", "关闭固件升级", getDeviceBean())
        trackCardClick(
            mapOf(
                "cd_nm" to "固件升级",
                "btn_nm" to "关闭"
            )
        )
        // The positive button defers checks until the next launch and the negative button ignores
        // this version. Both collapse the card even when no SN or firmware is present. The takeIf
        // guard lets the !! run only when firmwareInfo was non-null at that check.
        NbAlertDialog.Builder(context)
            .setMessage(R.string.msg_close_fw_update)
            .setPositiveButton(R.string.not_deal_with_temp) { _, _ ->
                getDeviceSN()?.takeIf { firmwareInfo != null }?.let {
                    doNotCheckFwUtilNextLaunch(it, false, this.firmwareInfo!!)
                }
                view.collapse()
            }
            .setNegativeButton(R.string.ignore_this_version) { _, _ ->
                getDeviceSN()?.takeIf { firmwareInfo != null }?.let {
                    ignoreFw(it, this.firmwareInfo!!)
                }
                view.collapse()
            }
            .setCancelable(true)
            .create()
            .show()
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Motor devices return here. Otherwise, when no device object exists but the vehicle index
        // request succeeded, a check starts with the device SN.
        if (isMotor()) {
            return
        }
        if (getDevice() == null && config.requestSuccess && config.url.contains("vehicle/vehicle/index")) {
            getDeviceSN()?.let { checkUpdateImpl(it) }
        }
    }

    override fun checkUpdate(sn: String) {
        checkUpdateImpl(sn)
    }

    /**
     * Cancelling the previous job means only the latest check's callback updates the card.
     * deepUpdate becomes forceCheck and is false when called from checkUpdate.
     */
    private fun checkUpdateImpl(sn: String, deepUpdate: Boolean = false) {
        checkUpdateJob?.cancel()
        checkUpdateJob = scope().launch {
            DeviceManager.checkFirmwareUpdate(
                sn = sn,
                type = 1,
                downloadBin = false,
                forceCheck = deepUpdate,
                channel = "_channel_all_"
            ) { bundle, error ->
                val filtered = bundle?.mFirmwares?.filterNot {
                    // A firmware with a null config is kept, since it matches neither channel.
                    it.config?.updateChannel == "wifi" || it.config?.updateChannel == "wifi_dvr"
                }
                val bundleCopy = bundle?.copy(filtered)
                NBlog.i("FwUpdateViewHolder", "checkUpdateImpl: $bundle, error = $error")
                NBlog.i("FwUpdateViewHolder", "checkUpdateImpl filters: $bundleCopy, error = $error")
                // A null bundle with no error collapses the card. When there is an error, the card
                // is left as it was.
                if (bundleCopy != null) {
                    this@FwUpdateViewHolder.view.clearAnimation()
                    update(bundleCopy)
                } else if (error == null) {
                    view.collapse()
                }
                // Listeners get the unfiltered bundle, not bundleCopy.
                firmwareCheckResultCallbacks.forEach {
                    it.filterBundleResult(sn, bundle, error)
                }
            }
        }
    }

    /**
     * On resume, the firmware cached on the device bean is reused, without a network check, but
     * only when needRemindUpdate says to remind.
     */
    override fun onLifecycleResume() {
        val firmware = getDeviceBean()?.let { it.getFirmware() }
        if (!needRemindUpdate(deviceTag, firmware)) return
        update(firmware)
    }

    /**
     * Stores the firmware even when it is null, so later clicks see the cleared state. A null
     * bundle or newCount of 0 or less collapses the card if it is visible.
     */
    internal fun update(firmware: FirmwareBundle?) {
        this.firmwareInfo = firmware
        if (firmware == null || firmware.newCount <= 0) {
            if (view.isVisible) {
                view.collapse()
            }
        } else {
            val surplusTimeInMillis = surplusTimeInMillis
            // Remote branch: minutes are floored and clamped to at least 1, e.g. 150000 ms gives 2
            // and 30000 ms gives 0, raised to 1. The close icon is hidden while the remote upgrade
            // runs.
            if (firmwareInfo?.hasRemoteFirmware() == true && surplusTimeInMillis > 0) {
                commonCardView.title = context.getString(R.string.remoteFirmwareUpdating)
                val tvCardDesc = commonCardView.getTvCardDesc()
                tvCardDesc.isVisible = true
                tvCardDesc.maxLines = 2
                tvCardDesc.ellipsize = TextUtils.TruncateAt.END
                tvCardDesc.text = tvCardDesc.context.getString(
                    R.string.surplus_times,
                    max(1, (surplusTimeInMillis / 1000 / 60).toInt())
                )
                commonCardView.getIvClose().isVisible = false
                resetAndStartCountdown(surplusTimeInMillis)
            } else {
                commonCardView.title = (
                    context.getString(
                        R.string.format_found_new_fw,
                        firmware.newCount
                    )
                )
                val tvCardDesc = commonCardView.getTvCardDesc()
                tvCardDesc.isVisible = true
                tvCardDesc.maxLines = 2
                tvCardDesc.ellipsize = TextUtils.TruncateAt.END
                // The firmware word is appended only if the description does not already end with
                // it, so it never appears twice.
                val fwDesc = firmware.getDesc(tvCardDesc.context).let {
                    if (it.endsWith(tvCardDesc.context.getString(R.string.firmware))) {
                        it
                    } else {
                        "$it${tvCardDesc.context.getString(R.string.firmware)}"
                    }
                }
                tvCardDesc.text = fwDesc
                // 如果有强制接管，就不能关闭
                updateCloseButtonVisibilityForForceAlert(firmware)
            }
            NBlog.i("FwUpdateViewHolder", "update: visibility = ${view.visibility}")
            // Expands with a 500 ms animation only when the card is hidden, so a refresh of a
            // visible card does not animate again.
            if (!view.isVisible) {
                view.expand(500L)
            }
        }
    }

    /**
     * Reads the provider on every access, so each call reflects the latest stored completion time.
     * A negative result means the time has passed.
     */
    private val surplusTimeInMillis: Long
        get() {
            // 获取远程升级结束时间
            val timeStamp =
                (ProviderManager.getProvider("/device/provider") as DeviceProvider).getFirmwareUpgradeCompletionTime()
            return try {
                timeStamp - System.currentTimeMillis()
            } catch (e: Exception) {
                0L
            }
        }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Cancelling first keeps a single timer running. Ticks come every 30 s, and the text is
     * rewritten only when the minute count changes, e.g. 90000 ms left still shows 1.
     */
    private fun resetAndStartCountdown(millisInFuture: Long) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millisInFuture, 30_000L) {
            override fun onTick(millisUntilFinished: Long) {
                val minutes = max(1, (millisUntilFinished / 1000 / 60).toInt())
                if (commonCardView.getTvCardDesc().text.toString() == context.getString(
                        R.string.surplus_times,
                        minutes
                    )
                ) return
                commonCardView.getTvCardDesc().text =
                    context.getString(R.string.surplus_times, minutes)
            }

            // When time runs out, the card collapses and the completion time is reset to "0", so
            // isRemoteFirmwareUpdating and surplusTimeInMillis read as finished afterwards.
            override fun onFinish() {
                if (view.isVisible) {
                    view.collapse()
                }
                // 远程升级时间过后，将预计结束时间重置为0
                (ProviderManager.getProvider("/device/provider") as DeviceProvider).setFirmwareUpgradeCompletionTime(
                    "0"
                )
            }
        }.start()
    }

    override fun onExitRNPage(moduleName: String) {
        // Ignores RN exits unless the current foreground activity is this card's context.
        if (AppManager.currentActivity() != this.context) {
            return
        }
        //RN退出时刷新固件最新状态
        val firmware = getDeviceBean()?.let { it.getFirmware() }
        // Collapses when the cached firmware is missing or has no new versions. A fresh check runs
        // only after leaving the "Firmware" module, via the no-argument checkUpdate.
        if (firmware == null || firmware.newCount == 0) {
            if (view.isVisible) {
                view.collapse()
            }
        } else if ("Firmware" == moduleName) {
            checkUpdate()
        }
    }

    /**
     * Cancelling the check and the countdown on detach keeps their callbacks from changing a view
     * that is no longer shown.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        checkUpdateJob?.cancel()
        countDownTimer?.cancel()
    }

    /**
     * Holds the in-flight firmware check so a newer check or a detach can cancel it.
     */
    private var checkUpdateJob: Job? = null
}
