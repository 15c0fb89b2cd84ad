/*
 * Drives a firmware-update card for one device, showing either the system firmware or the
 * accessory firmware depending on the subclass's type. Firmware data arrives through
 * updateFirmwareInfo, both from a listener registered with DeviceManager while the view is
 * attached and from subclass checks. updateFirmwareInfo stores the bean, picks the sub-firmware,
 * renders title, subtitle, background and progress, and collapses or expands the card. OTA success
 * events from EventFlow update shared counters and may collapse the card. Tapping the card
 * serialises the current sub-firmware and OTA result into the jump params before navigating.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackDialogButtonClick
import cn.valsaro.device.dynamic.config.trackDialogShow
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.NimbleFirmwareBean
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.device.fwupdate.OtaResultData
import cn.valsaro.device.fwupdate.doNotCheckNimbleFwUtilNextLaunch
import cn.valsaro.device.fwupdate.ignoreNimbleFw
import cn.valsaro.device.fwupdate.needRemindNimbleUpdate
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateNimbleFwEvent
import cn.valsaro.device.widget.detail.NimbleCommonCardView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.collapse
import cn.valsaro.tools.util.expand

import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

/**
 * 固件升级卡片：展示系统固件 / 附件固件的升级状态、进度，并负责跳转到升级页面。
 */
abstract class CommonFwUpdateViewHolder3(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
    cardView: NimbleCommonCardView = NimbleCommonCardView(context),
) : CommonFwUpdateViewHolder(context, config, attachDeviceServerId, deviceTag, cardView),
    LifecycleObserver, RNProvider.OnRNPageListener {
    /**
     * Padding values are in dp and are converted by DisplayUtils.dp2px in updateProgressUi. The
     * two keys name the JSON entries that navigate writes into the jump params.
     */
    companion object {
        // 更新进度条时
        const val VERTICAL_PADDING_WITH_PROGRESSBAR = 18
        // 不显示进度条时
        const val VERTICAL_PADDING = 25
        // [key] 升级数据 (`NimbleSubFirmware`)
        private const val FIRMWARE_DATA = "firmwareData"
        // [key] ota 升级中的进度数据 (`OtaResultData`)
        private const val PROGRESS_DATA = "progressData"
        /**
         * A single Gson instance is shared by all holders and is used both for the payload values
         * and to re-serialise the params object.
         */
        private val gson = Gson()
    }

    /**
     * Holds the latest bean from updateFirmwareInfo. getSubFirmware, isAccessoryFwSuccess,
     * isBleRemoteCombined and navigate all read it, so it must be set before they give useful
     * answers.
     */
    var nimbleFirmwareBean: NimbleFirmwareBean? = null
    // OTA 升级结果数据
    var otaResultData: OtaResultData? = null

    /**
     * Setting true makes the root view GONE and shows the close icon, while false makes the root
     * VISIBLE and hides the icon. closeView, isIgnoreUpdateFw and updateFirmwareInfo only
     * collapse, skip or expand the card while it is true.
     */
    var isShowClose: Boolean = true // 是否显示“关闭”与控制整个 viewHolder 的展开或收起
        set(value) {
            field = value
            // 设置 root view 的可见性
            val visibility = if (value) View.GONE else View.VISIBLE
            view.visibility = visibility
            commonCardView.getIvClose().run {
                this.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * Assigned in init after handleFwEvent. The same lambda instance is registered on attach and
     * unregistered on detach, so it must stay the same object.
     */
    private val observer: (NimbleFirmwareBean?, Throwable?) -> Unit

    /**
     * The description starts invisible, and the progress bar is scaled 0–100 so that
     * updateProgressUi can set percent values directly.
     */
    init {
        (commonCardView as? NimbleCommonCardView)?.run {
            getTvCardDesc().isInvisible = true
            desc = context.getString(R.string.version_latest_system)
            getProgressBar().max = 100
            getTvCardTitle().setTypeface(getTvCardTitle().typeface, Typeface.BOLD)
            this@CommonFwUpdateViewHolder3.loadImage(config, getIconView())
            setDebounceClickListener {
                onClick() // 布局点击事件
            }
        }
        handleFwEvent()
        // 固件信息变化时刷新卡片
        observer = { bean, err ->
            if (err == null) {
                // Listener errors are dropped. On success the refresh runs in scope() and is
                // skipped when no SN is available.
                scope().launch {
                    getDeviceSN()?.let { sn ->
                        updateFirmwareInfo(sn, bean)
                    }
                }
            }
        }
    }

    /**
     * Holds the single polling coroutine. updateFirmwareInfo cancels the previous job before
     * starting another, and detach cancels it.
     */
    private var loopUpdateProgressJob: Job? = null
    /**
     * Counts accessory success events and is compared with otaPartsCount in isAccessoryFwSuccess.
     * Nothing in this class resets it.
     */
    private var accessoryFwSuccessCount = 0
    var isNimbleOsUpdateSuccess = false // 是否系统固件升级成功
    var checkUpdateJob: Job? = null

    private fun handleFwEvent() {
        // Collection lasts as long as the lifecycle owner's scope rather than the attach window,
        // so events are still counted while the view is detached.
        lifecycleOwner.lifecycleScope.launch {
            EventFlow.collect { event ->
                if (event is UpdateNimbleFwEvent) {
                    updateNimbleFwSuccess(event.map)
                }
            }
        }
    }

    /**
     * otaScope 2 counts one accessory success, and any other integer marks the system firmware
     * done. A missing or non-Int value is ignored. The card closes once the success matching this
     * holder's type is reached; for example, type 2 with otaPartsCount 3 closes on the third
     * accessory event.
     */
    private fun updateNimbleFwSuccess(map: Map<String, Any>) {
        when (map["otaScope"] as? Int) {
            // 附件固件，每成功一个计数一次
            2 -> accessoryFwSuccessCount++
            null -> return
            else -> isNimbleOsUpdateSuccess = true
        }
        if (type == 2 && isAccessoryFwSuccess() || type != 2 && isNimbleOsUpdateSuccess) {
            closeView()
        }
    }

    /**
     * 是否所有的附件固件都升级成功
     */
    fun isAccessoryFwSuccess(): Boolean {
        // A bean without others, or with otaPartsCount 0, yields false, so an empty accessory list
        // never counts as done.
        return nimbleFirmwareBean?.others?.run {
            otaPartsCount != 0 && (accessoryFwSuccessCount == otaPartsCount)
        } ?: false
    }

    /**
     * clearAnimation stops a running expand or collapse before collapsing. Nothing happens when
     * close is not shown or when the view is already hidden.
     */
    protected fun closeView() {
        if (isShowClose) {
            view.clearAnimation()
            if (view.visibility == View.VISIBLE) {
                view.collapse()
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        DeviceManager.registerNimbleFwUpdateListener(observer)
    }

    /**
     * Unregistering the same observer instance and cancelling both jobs stops callbacks and
     * polling from touching a detached view.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        DeviceManager.unregisterNimbleFwUpdateListener(observer)
        loopUpdateProgressJob?.cancel()
        loopUpdateProgressJob = null
        checkUpdateJob?.cancel()
        checkUpdateJob = null
    }

    /**
     * Returning from the RN page triggers a fresh check.
     */
    override fun onExitRNPage(moduleName: String) {
        Log.i("FwUpdateViewHolder", "onExitRNPage")
        checkUpdate()
    }

    /**
     * The default does nothing; subclasses that check for updates override it.
     */
    open suspend fun checkUpdateImpl(sn: String) {}

    override fun onClickClose() {
        trackCardClick(getEventExtra(true))
        // A failed last upgrade collapses the card and rechecks instead of showing the dialog.
        if (isNeedRecheck()) {
            return
        }
        val builder = NbAlertDialog.Builder(context)
            .setTitle(R.string.ensure_close_fw_tip)
            .setMessage(R.string.msg_close_fw_update)
            .setPositiveButton(R.string.not_deal_with_temp) { dialog, which ->
                Tracker.onClick(dialog, which)
                val sn = getDeviceSN()
                val fwFamily = getSubFirmware(nimbleFirmwareBean)
                // Both buttons need an SN and a sub-firmware to store the choice; without them the
                // card still collapses but nothing is stored. The positive button suppresses
                // checks until the next launch, while the negative button ignores this version for
                // this type.
                if (sn != null && fwFamily != null) doNotCheckNimbleFwUtilNextLaunch(sn, fwFamily)
                view.collapse()
                dialogButtonClick("关闭本次提示")
            }
            .setNegativeButton(R.string.ignore_this_version) { dialog, which ->
                Tracker.onClick(dialog, which)
                val sn = getDeviceSN()
                val fwFamily = getSubFirmware(nimbleFirmwareBean)
                if (sn != null && fwFamily != null) ignoreNimbleFw(sn, type, fwFamily)
                view.collapse()
                dialogButtonClick("忽略此版本")
            }
            .setCancelable(true)
        builder.create().show()
        trackDialogShow("确定关闭升级提示？")
    }
    private fun dialogButtonClick(btnName: String) {
        trackDialogButtonClick("确定关闭升级提示？", btnName)
    }

    // 上次升级失败时收起卡片并重新检查
    private fun isNeedRecheck(): Boolean {
        // otaStatus 4 is the failed state, as getUpgradeState maps it.
        if (otaResultData?.otaStatus == 4) {
            view.collapse()
            checkUpdate()
            return true
        }
        return false
    }

    abstract fun getEventExtra(isClose: Boolean = false): Map<String, Any>

    /**
     * Only the device whose tag matches this card starts a check.
     */
    override fun onDevicePrepareSuccess(device: NbBluetoothDevice) {
        if (device.getDeviceTag() == deviceTag) {
            checkUpdate()
        }
    }

    // 升级状态相关
    suspend fun updateFirmwareInfo(sn: String, firmware: NimbleFirmwareBean?) {
        try {
            // Clearing the upgrade info first means a stale otaResultData never survives a new
            // bean.
            clearUpgradingInfo()
            nimbleFirmwareBean = firmware
            // A version the user chose to skip leaves the card as it is, without collapsing it.
            if (isIgnoreUpdateFw()) {
                return
            }
            val fwFamily = getSubFirmware(firmware)
            // Once success events have confirmed the upgrade, the status is overridden to 0 so
            // that the check below collapses the card. For system firmware, otaScope is also reset
            // so that the normal title is used.
            if (type == 2 && isAccessoryFwSuccess() || type != 2 && isNimbleOsUpdateSuccess) {
                fwFamily?.otaStatus = 0
                if (type != 2) {
                    fwFamily?.otaScope = 0
                }
            }
            // No sub-firmware or status 0 hides the card, but only while close is shown; otherwise
            // rendering continues.
            if ((fwFamily == null || fwFamily.otaStatus == 0) && isShowClose) {
                view.clearAnimation()
                if (view.visibility == View.VISIBLE) {
                    view.collapse()
                }
                return
            }
            // otaScope 1 uses the patch title and passes no version to the subtitle; other scopes
            // pass getRealVersion to both getTitle and getSubTitle.
            fwFamily?.let {
                // 标题
                val title = if (it.otaScope == 1) {
                    getPatchTitle(it.otaStatus, it.otaProgress)
                } else {
                    getTitle(it.otaStatus, null, getRealVersion(it), it.otaProgress)
                }
                title?.let { title ->
                    commonCardView.title = title
                }

                // 副标题
                val subtitle = getSubTitle(
                    it.otaStatus, it.otaTimeTotal, it.otaTimeRemaining, it.otaProgress,
                    it.otaPartsCount,
                    if (it.otaScope == 1) null else getRealVersion(it)
                )
                // A null or empty subtitle keeps the previous description.
                if (subtitle?.isNotEmpty() == true) {
                    commonCardView.desc = subtitle
                }
                // 背景图
                commonCardView.getRoot().background = getBackgroundDrawable(it.otaStatus)

                // 升级中时轮询升级进度
                if (it.otaStatus == 2) {
                    // Status 2 means upgrading, and cancelling first keeps at most one poller.
                    // Exceptions inside the loop are only printed, so a failing poll simply ends.
                    loopUpdateProgressJob?.cancel()
                    loopUpdateProgressJob = scope().launch {
                        try {
                            loopFwUpgradeProgress(sn, it)
                        } catch (ignore: Exception) {
                            ignore.printStackTrace()
                        }
                    }
                }
            }
            // Progress is applied even when fwFamily is null; getShowProgress then yields 0 and
            // the bar hides.
            val isUpdating = fwFamily?.otaStatus == 2
            updateProgressUi(fwFamily?.otaProgress)
            val cardView = commonCardView as? NimbleCommonCardView
            // A card that is not visible is expanded over 500 ms, and the close icon is hidden
            // while the status is 2.
            if (cardView != null && isShowClose) {
                if (view.visibility != View.VISIBLE) {
                    view.expand(500L)
                }
                val isShowClose = if (isUpdating) View.GONE else View.VISIBLE
                cardView.getIvClose().visibility = isShowClose
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * 更新进度条
     */
    protected fun updateProgressUi(progress: Int?) {
        // Padding changes only when the bar's visibility flips, so repeated progress updates do
        // not touch the layout. Zero or negative progress hides the bar and leaves its last value
        // in place.
        val progress = getShowProgress(progress)
        (commonCardView as? NimbleCommonCardView)?.let {
            val showProgress = progress > 0
            val progressVisibility = if (showProgress) View.VISIBLE else View.GONE
            if (it.getProgressBar().visibility != progressVisibility) {
                it.getProgressBar().visibility = progressVisibility
                val padding = if (showProgress) {
                    DisplayUtils.dp2px(VERTICAL_PADDING_WITH_PROGRESSBAR)
                } else {
                    DisplayUtils.dp2px(VERTICAL_PADDING)
                }
                it.getClContent().setPadding(0, padding, 0, padding)
            }
            if (showProgress) {
                it.getProgressBar().progress = progress
            }
        }
    }

    /**
     * 显示的进度，蓝牙与云端组合升级时显示的进度减半
     */
    protected fun getShowProgress(progress: Int?): Int {
        // Combined BLE and cloud upgrades show half the progress: 57 becomes floor(28.5) = 28, and
        // 100 becomes 50. A null progress counts as 0.
        return if (isBleRemoteCombined()) {
            floor((progress ?: 0).div(2.0)).toInt()
        } else progress ?: 0
    }

    /**
     * Returns true only while close is shown and needRemindNimbleUpdate says not to remind for
     * this device tag, type and family.
     */
    fun isIgnoreUpdateFw(): Boolean {
        val fwFamily = getSubFirmware(nimbleFirmwareBean)
        return isShowClose && fwFamily != null && needRemindNimbleUpdate(deviceTag, type, fwFamily).not()
    }

    /**
     * A value of 2 selects the accessory firmware (others), and any other value selects nimbleOs.
     * The type also decides which success event closes the card.
     */
    abstract val type: Int

    /**
     * 需要子类重写 提供 loopFwUpgradeProgress 方法
     */
    abstract suspend fun loopFwUpgradeProgress(sn: String, nimbleSubFirmware: NimbleSubFirmware)

    abstract fun getTitle(otaStatus: Int, partName: String?, otaVersion: String?, otaProgress: Int?): CharSequence?
    /**
     *  create for accessory update title
     */
    open fun getPatchTitle(otaStatus: Int, progress: Int): CharSequence = ""
    /**
     * Status codes are 1 pending, 2 upgrading, 3 succeeded and 4 failed; any other code gives an
     * empty string.
     */
    fun getUpgradeState(state: Int, isPatch: Boolean = false): String {
        return when (state) {
            1 -> if (isPatch) "补丁待升级" else "待升级"
            2 -> if (isPatch) "补丁升级中" else "升级中"
            3 -> if (isPatch) "补丁升级成功" else "升级成功"
            4 -> if (isPatch) "补丁升级失败" else "升级失败"
            else -> ""
        }
    }
    fun getMinutes(seconds: Int?): Int {
        val sec = seconds ?: 0
        // Rounds up to whole minutes and clamps at zero: 61 s gives ceil(1.02) = 2, null gives 0,
        // and -30 gives 0.
        return max(0, ceil(sec.div(60.0)).toInt())
    }
    abstract fun getSubTitle(
        otaStatus: Int,
        otaTimeTotal: Int?,
        otaTimeRemaining: Int?,
        otaProgress: Int?,
        otaPartsCount: Int?,
        otaVersion: String?
    ): CharSequence?

    protected fun getBackgroundDrawable(otaStatus: Int): Drawable? {
        // Upgrading and success share the success background, failure has its own, and every other
        // status uses the default.
        return when (otaStatus) {
            2, 3 -> ContextCompat.getDrawable(context, R.mipmap.bg_nimble_os_success)
            4 -> ContextCompat.getDrawable(context, R.mipmap.bg_nimble_os_failed)
            else -> ContextCompat.getDrawable(context, R.mipmap.bg_nimble_os)
        }
    }

    abstract fun getRealVersion(subFirmware: NimbleSubFirmware): String?

    /**
     * 点击卡片：把最新固件数据与升级结果数据写入跳转参数后跳转
     */
    override fun navigate() {
        // Runs on the main dispatcher, and a disabled card does nothing.
        coroutineScope().launch(Dispatchers.Main) {
            if (checkDisable()) {
                return@launch
            }
            val fwFamily = getSubFirmware(nimbleFirmwareBean)
            // Copies smartService from the bean onto the sub-firmware so that it travels in the
            // serialised payload; this changes the object held by nimbleFirmwareBean.
            fwFamily?.smartService = nimbleFirmwareBean?.smartService

            // Removing both keys first ensures that a progress entry from an earlier tap does not
            // remain when otaResultData is now null. The values are stored as JSON strings inside
            // the params, so the receiver must parse them again; a null family is written as the
            // text "null".
            config.jump?.apply {
                // 先移除旧的数据
                params = params.removeKeysFromJsonParams(FIRMWARE_DATA, PROGRESS_DATA)
                // 再添加最新的固件数据
                params = params.addKeyToJsonParams(FIRMWARE_DATA, gson.toJson(fwFamily))
                // 并添加升级结果数据
                otaResultData?.let {
                    params = params.addKeyToJsonParams(PROGRESS_DATA, gson.toJson(it))
                }
                onNavigate(this)
            }
        }
    }
    /**
     * Subclasses overriding this should call super so that the OTA result is still cleared before
     * each refresh.
     */
    open fun clearUpgradingInfo() {
        otaResultData = null
    }

    /**
     * 向现有的JSON参数中添加一个新键值对
     * @receiver 原始JSON字符串（可能为null或空）
     * @param newKey 要添加的新键名
     * @param newValue 要添加的新键值
     * @return 添加新键值对后的JSON字符串
     */
    private fun String?.addKeyToJsonParams(newKey: String, newValue: String): String {
        // 解析现有参数，如果为空则创建新对象
        val jsonObject = if (this.isNullOrBlank()) JsonObject() else JsonParser.parseString(this).asJsonObject
        // 添加新键值对
        jsonObject.addProperty(newKey, newValue)
        // 转换为JSON字符串返回
        return gson.toJson(jsonObject)
    }

    /**
     * 从JSON参数中移除指定的键值对
     * @receiver 原始JSON字符串
     * @param keys 要移除的键名列表
     * @return 移除指定键值对后的JSON字符串
     */
    private fun String?.removeKeysFromJsonParams(vararg keys: String): String {
        // Blank input yields "{}", and unparsable or non-object input is replaced by an empty
        // object, which drops all other params.
        if (this.isNullOrBlank()) return JsonObject().toString()

        val jsonObject = try {
            JsonParser.parseString(this).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }

        // 移除指定键
        keys.forEach { key ->
            jsonObject.remove(key)
        }

        return gson.toJson(jsonObject)
    }

    /**
     * 部件中是否同时包含蓝牙升级与云端升级
     */
    protected fun isBleRemoteCombined(): Boolean {
        // Requires both otaWay 1 and otaWay 2 among the parts; a missing bean, family or part list
        // gives false.
        val fwFamily = getSubFirmware(nimbleFirmwareBean) ?: return false
        fwFamily.partList?.let {
            val parts = it.map { part -> part.otaWay }
            return parts.contains(1) && parts.contains(2)
        }
        return false
    }

    fun getSubFirmware(firmware: NimbleFirmwareBean?): NimbleSubFirmware? {
        return if (type == 2) firmware?.others else firmware?.nimbleOs
    }

    /**
     * Zero, negative or null progress uses the zero-progress string instead of a percentage.
     */
    protected fun getUpgradingTitle(preText: String, otaProgress: Int?): String {
        return if (otaProgress != null && otaProgress > 0) {
            "$preText ${context.getString(R.string.upgrading, otaProgress)}"
        } else {
            "$preText ${context.getString(R.string.upgrading_zero)}"
        }
    }
    protected fun getUpgradingDesc(otaProgress: Int?, otaTimeRemaining: Int): String {
        // At progress 100 of a combined upgrade, the BLE-connect tip replaces the time estimate.
        // Otherwise the remaining seconds become minutes through getMinutes.
        return if (isBleRemoteCombined() && otaProgress == 100) {
            context.getString(R.string.connect_ble_to_upgrade_tip)
        } else {
            context.getString(R.string.estimated_need, getMinutes(otaTimeRemaining))
        }
    }
}
