/*
 * Shows a ride-mode settings card that, when tapped while the device is connected, opens a
 * RideModeDialog listing the child switcher configs, and that watches a stored ride-mode limit.
 * setChildConfig must run first, since it fills childrenConfigs, limitOnConditions and
 * rideModeTitle, which the dialog, the kart event handler and the limit check all read. Attaching
 * the view starts a NBEvent subscription and runs checkLimitCondition, and a successful device
 * connection runs it again. When the limit flag is on and every limit condition passes, the flag
 * is updated and a notice dialog appears. Detaching cancels the subscription and clears
 * KartSpeedModeManager.
 */
package cn.valsaro.device.balance.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.R
import cn.valsaro.device.balance.widget.RideModeDialog
import cn.valsaro.device.dynamic.viewHolder.DetailSettingJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.kart.KartSpeedModeEvent
import cn.valsaro.device.kart.KartSpeedModeManager
import cn.valsaro.device.util.isConnected
import cn.valsaro.device.widget.TaskDetailSettingJumpView
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The card body is always a TaskDetailSettingJumpView built here.
 */
class RideModeCardViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    val deviceServerId: Int,
    deviceTag: String
) : DetailSettingJumpViewHolder<T>(
    context,
    config,
    deviceServerId,
    deviceTag,
    TaskDetailSettingJumpView(context)
) {
    /**
     * A non-null job marks an active subscription, so later attaches do not start a second
     * receiver until detach resets it.
     */
    private var kartEventJob: Job? = null

    /**
     * Filled in by setChildConfig and shown in the limit dialog message; it stays null if no
     * subviews were given.
     */
    private var rideModeTitle: String? = null

    /**
     * The same list object is handed to the dialog and to KartSpeedModeManager, so they see later
     * changes made by setChildConfig.
     */
    var childrenConfigs = mutableListOf<SwitcherViewConfig>()

    /**
     * Only one child's conditions are kept: for children A (with conditions), B (without) and C
     * (with), C's list wins.
     */
    private var limitOnConditions = listOf<ConditionConfig>()

    init {
        // The order of checks is connection (toast), then checkDisable, then the on-condition
        // alert, and only then the dialog.
        cardView.setOnClickListener {
            if (!isConnected(deviceTag)) {
                context.showToast(R.string.bluetooth_first)
                return@setOnClickListener
            }
            coroutineScope().launch(Dispatchers.Main) {
                if (checkDisable()) {
                    return@launch
                }
                // Comparing with false lets a missing condition fall through to the dialog.
                if (config.on?.condition?.isBtConditionsEnable() == false) {
                    config.on?.condition?.alert?.let { showAlert(it) }
                    return@launch
                }

                RideModeDialog.Builder(context).apply {
                    title = (
                        DynamicConfigManager.instance.getString(
                            deviceServerId,
                            config.title
                        )
                    )
                    tips = (
                        DynamicConfigManager.instance.getString(
                            deviceServerId,
                            config.tips
                        )
                    )
                    tipsHrefText = (
                        DynamicConfigManager.instance.getString(
                            deviceServerId,
                            config.hyperlinks?.title
                        )
                    )
                    val link = DynamicConfigManager.instance.getString(
                        deviceServerId,
                        config.hyperlinks?.jump?.page
                    )
                    tipsHrefLink = link
                    // The callback uses the captured link, so an empty link makes a tap on the tip
                    // text do nothing.
                    tipsHrefCallback = {
                        if (link.isNotEmpty()) {
                            ProviderManager.getProvider<WebProvider>("/web/provider")
                                .toWebActivity(link)
                        }
                    }
                    deviceId = deviceServerId
                    this.deviceTag = deviceTag
                    subViews = childrenConfigs
                }.build().show()
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Feeding each frame to the on-condition keeps the click-time isBtConditionsEnable check
        // current with device replies.
        config.on?.condition?.updateConditionValue(frame)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        if (kartEventJob != null) return
        kartEventJob = v.getLifecycleScope().launch {
            NBEvent.receive {
                // Only a visible card reacts, so a hidden card does not open a second mode dialog
                // for the same event.
                if (view.visibility != View.VISIBLE) return@receive
                if (it is KartSpeedModeEvent) {
                    KartSpeedModeManager.showModeDialog(
                        it.showContext,
                        deviceServerId,
                        deviceTag,
                        childrenConfigs
                    )
                }
            }
        }
        // 检查限制
        checkLimitCondition()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        kartEventJob?.cancel()
        kartEventJob = null
        // Clears the manager's shared state, so it does not outlive this view.
        KartSpeedModeManager.clear()
    }

    override fun onOptionSelected(option: ListOption) {
        // An option without text is ignored entirely, and its icon is not loaded either.
        val text = option.text ?: return
        cardView.setTitle(getString(text))
        loadImage(option.icon, cardView.getIconView())
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        // 建立蓝牙连接的时候检查条件
        checkLimitCondition()
    }

    fun setChildConfig(subviews: List<SwitcherViewConfig>?) {
        childrenConfigs.clear()
        subviews?.forEachIndexed { index, config ->
            this.childrenConfigs.add(config)
            if (config.enableConditions != null) {
                limitOnConditions = config.enableConditions!!
            }
            // The list is cleared first and each config is added just above, so this check holds
            // on every pass and rideModeTitle ends as the last subview's title.
            if (index == childrenConfigs.size - 1) {
                rideModeTitle = getString(config.title)
            }
        }
    }

    private fun checkLimitCondition() {
        coroutineScope().launch(Dispatchers.Main) {
            // A non-null result means the visibility condition fails, so a hidden card skips the
            // check.
            if (config.visibleCondition != null && getNotEnableCondition(
                    deviceTag,
                    listOf(config.visibleCondition!!),
                    expression = dataManager.expression
                ) != null
            ) {
                // 卡片不可见时不检查
                return@launch
            }
            // The check is true only when the list is non-empty and getNotEnableCondition finds no
            // failing condition. An empty list gives false, so no dialog appears.
            val checkCondition =
                getNotEnableCondition(
                    deviceTag,
                    limitOnConditions,
                    expression = dataManager.expression
                ) == null && limitOnConditions.isNotEmpty()
            // 检查是否已开启限制
            if (!RideModePersistenceManager.isLimitOn(deviceTag)) {
                return@launch
            }
            // The limit is updated before the dialog is shown.
            if (checkCondition) {
                updateLimitOn()
                showLimitDialog()
            }
        }
    }

    private fun updateLimitOn() {
        RideModePersistenceManager.updateLimitOn(deviceTag)
    }

    private fun showLimitDialog() {
        CommonDialog.Builder(context, context.getString(R.string.source_svga_success)).apply {
            setTitle(context.getString(R.string.ride_mode_limit_dlg_title))
            setMessage(context.getString(R.string.ride_mode_limit_dlg_message, rideModeTitle))
            setButtonText(context.getText(R.string.ok))
            setShowClose(true)
            // The click listener only reports the click to the applog Tracker.
            setClickListener { dialog, which -> Tracker.onClick(dialog, which) }
        }.build().show()
    }

    /**
     * The empty body discards any view passed here.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // do nothing
    }
}
