/*
 * Backs a language option shown as a single-select card whose tap, when the card is not already
 * selected, opens a confirmation dialog built from the "on" command config. The dialog's positive
 * button only sends the command, while the neutral button also switches the app language after the
 * device accepts it. Sending goes through the base holder's sendOptionCommand and runs only when
 * Bluetooth is connected or a network is available. Title and tip placeholder updates from the
 * base class are mirrored onto the card.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.CardSingleSelectItem
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.react.bean.RNLanguage
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.isNetworkAvailable
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 动态语言开关
 */
class DynamicLanguageSwitchHolder(
    context: Context,
    config: SwitcherViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(
    context,
    CardSingleSelectItem(context),
    config,
    attachDeviceServerId,
    attachDeviceTag
) {

    /**
     * Assigned once in init from the view handed to the base class, which is always a
     * CardSingleSelectItem.
     */
    private lateinit var singleSelectView: CardSingleSelectItem

    init {
        singleSelectView = view as CardSingleSelectItem
        singleSelectView.apply {
            title = getTitle() ?: ""
            explain = getString(config.tips)
            setOnClickListener {
                // A selected card ignores taps, so this view can only turn the option on and never
                // off from here.
                if (currentState) return@setOnClickListener
                // If either the on config or its alert is absent, the tap does nothing.
                config.on?.let { onConfig ->
                    onConfig.alert?.let {
                        // Dialog message is the alert message, a space, then the resolved config
                        // title.
                        showAlertDialog(it, onConfig)
                    }
                }
            }
            // Adds 10dp of bottom padding under the card.
            setPadding(0, 0, 0, DisplayUtils.dp2px(10f).toInt())
        }
    }

    private fun showAlertDialog(alertConfig: AlertConfig, onConfig: SwitcherCommandConfig) {
        NbAlertDialog.Builder(context)
            .setMessage(getString(alertConfig.message) + " " + getString(config.title))
            .setPositiveButton(
                alertConfig.positiveAction?.text?.let { getString(it) }.orEmpty()
            ) { _, _ ->
                performAction(onConfig)
            }
            .setNeutralButton(
                alertConfig.extraAction?.text?.let { getString(it) }.orEmpty()
            ) { _, _ ->
                performAction(onConfig, true)
            }
            .setNegativeButton(alertConfig.negativeAction?.text?.let {
                getString(it)
            }.orEmpty(), null)
            .create().show()
    }

    /**
     * Nothing is sent when the command or data is null; with switchLanguage true, a successful
     * send also changes the app language.
     */
    private fun performAction(onConfig: SwitcherCommandConfig, switchLanguage: Boolean = false) {
        val command = onConfig.command
        val data = onConfig.data
        if (command != null && data != null) {
            coroutineScope().launch(Dispatchers.Main) {
                // Either transport is enough to try the send; with neither, the failure toast is
                // shown without sending.
                if (isBleConnected || isNetworkAvailable(context)){
                    sendOptionCommand(command, data) {
                        if (it) {
                            // On success query(200L) runs before the success toast.
                            query(200L)
                            ToastUtils.showToast(context, R.string.set_language_success)
                            if (switchLanguage) {
                                // The language code comes from the config's common extra string; a
                                // missing extra leaves the app language unchanged even after a
                                // successful send.
                                config.getCommonExtra()?.extraStr?.let { s ->
                                    LanguageManager.getInstance()
                                        .switchLanguage(RNLanguage(s).toNativeLanguage())
                                }
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.setting_failed)
                        }
                    }
                }else {
                    ToastUtils.showToast(context, R.string.setting_failed);
                }
            }
        }
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // The caller's useFlag is discarded; Bluetooth writes from this holder always pass false.
        super.writeByBt(on, command, false)
    }

    override fun onSwitch(on: Boolean) {
        // Selection state of the card reflects the switch state reported by the base class.
        view.isSelected = on
    }

    override fun onTitlePlaceholderUpdate(title: String) {
        super.onTitlePlaceholderUpdate(title)
        singleSelectView.title = title
    }

    override fun onTipPlaceholderUpdate(tip: String) {
        super.onTipPlaceholderUpdate(tip)
        singleSelectView.explain = tip
    }
}
