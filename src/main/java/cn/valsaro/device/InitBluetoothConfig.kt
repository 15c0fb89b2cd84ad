/*
 * Sets up DynamicConfigManager off the main thread. Language, debug settings, logging, dark-mode
 * asset paths, analytics and the config interface are set first, then init runs with the
 * application context. The device models it then holds are added to NbBluetoothClient. Hooks are
 * installed that turn config alerts into dialogs or toasts and convert values by the user's unit
 * system. Scan configs are updated here unless the account reports a version upgrade, and language
 * updates keep the country code current.
 */
package cn.valsaro.device

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.webkit.URLUtil

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.widget.countdown
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.dynamic.ConfigInterfaceImpl
import cn.valsaro.device.dynamic.DynamicDebugHelper
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.NbBluetoothClient

import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.dialog.list.ListDialog
import com.valsaro.logger.NBlog

import kotlinx.coroutines.launch

suspend fun initBluetoothConfig() {
    DynamicConfigManager.getInstance().apply {
        countryCode = LanguageManager.getInstance().appLanguage
        DynamicDebugHelper.updateDebugConfig()
        loadSearchConfigContent = true
        // Level 1 goes to the log and level 2 is reported as an error; any other level is dropped.
        logger = { level, tag, message ->
            when (level) {
                1 -> NBlog.i(tag, message)
                2 -> BugReport.report(Throwable(message))
            }
        }
        // The current activity's theme decides, falling back to the application context; in dark
        // mode "icons/a.png" becomes "night/icons/a.png".
        assetConverter = { path ->
            AppManager.currentActivity()?.run {
                if (this.isDarkMode()) "night/$path" else path
            } ?: DeviceApplication.context.isDarkMode().let {
                if (it) "night/$path" else path
            }
        }
        analyticsClient = DeviceAnalyticsClient()
        config.setConfigInterface(ConfigInterfaceImpl(DeviceApplication.context))
        init(DeviceApplication.context)
        addConfigUpdateListener(DynamicConfigListener(this))
        Log.d("DeviceApp", "init models size: ${dynamicModels?.size}")
        // dynamicModels is read only after init; when it is null, no models are added to
        // NbBluetoothClient.
        dynamicModels?.let {
            NbBluetoothClient.addSupportDeviceModels(it)
        }
        // Returns true once an alert has been turned into a dialog or toast, and false only when
        // neither the given context nor a current activity exists.
        alertConfigController = { context: Context?, config, alert, listener ->
            var handled = false
            val activity = context ?: AppManager.currentActivity()
            activity?.let {
                var title = getString(config, alert.title)
                val message = getString(config, alert.message)
                // Only the plain dialog at the end shows this linked text; the list dialog and the
                // image dialog use the raw strings.
                val text = DeviceApplication.processLinks(message, alert.links, config)
                if (alert.type == "dialog") {
                    val positive = getString(config, alert.getPositiveText())
                    val negative = getString(config, alert.getNegativeText())
                    val options = alert.options
                    val source = alert.source
                    // Options win over a source image; an alert with neither gets a plain dialog
                    // with positive and negative buttons.
                    if (options != null) {
                        val tempOptions = options.map {
                            DeviceApplication.getOptionContent(config, it)
                        }
                        // clickButton starts true and is cleared by picking an option or pressing
                        // the button, so the dismiss listener reports -100 only when the dialog
                        // closes some other way.
                        var clickButton = true
                        ListDialog(activity).apply {
                            // With no title, the message becomes the list's title.
                            if (title.isNotEmpty()) {
                                setTitle(title)
                            } else {
                                setTitle(message)
                            }
                            setSingleChoiceItems(
                                tempOptions.toTypedArray(),
                                alert.selectedOptionIndex ?: -1
                            ) { dialog, which ->
                                clickButton = false
                                listener?.onClick(dialog, which)
                            }
                            setButton(
                                negative
                            ) {
                                clickButton = false
                                // dismiss runs before the listener, but clickButton is already
                                // false, so the dismiss listener adds no second report.
                                dismiss()
                                listener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
                            }
                            setCancelable(alert.cancelable)
                            setOnDismissListener {
                                // -100: dismissed without picking an option or pressing the button
                                if (clickButton) {
                                    listener?.onClick(this, -100)
                                }
                            }
                        }.show()
                    } else if (source != null) {
                        var dialog = CommonDialog.Builder(it).run {
                            if (title.isNotEmpty()) {
                                setTitle(title)
                            }
                            if (message.isNotEmpty()) {
                                setMessage(message)
                            }

                            setCancelable(alert.cancelable)
                            setButtonText(positive)
                            setNegativeText(negative)
                            setClickListener(listener)

                            build()
                        }
                        // A cancel is reported as BUTTON_NEGATIVE, and only for a cancelable
                        // alert.
                        if (alert.cancelable) dialog.setOnCancelListener {
                            listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
                        // The image loads in the current activity's scope while the dialog is
                        // shown; with no activity or scope, the dialog shows without it.
                        AppManager.currentActivity()?.let { activity ->
                            activity.scope()?.launch {
                                var uri = when {
                                    // A network uri gets the format appended, with _dark before it
                                    // in dark mode: uri u and format png give u_dark.png, or u.png
                                    // in light mode. Any other uri is used as is.
                                    URLUtil.isNetworkUrl(source.uri) -> {
                                        if (it.isDarkMode())
                                            "${source.uri}_dark.${source.format}" else
                                            "${source.uri}.${source.format}"
                                    }
                                    else -> {
                                        source.uri
                                    }
                                }
                                if (uri != null && source.format == "svga") {
                                    if (!URLUtil.isNetworkUrl(uri))
                                        // A non-network uri is resolved through getAssetPath for
                                        // the config's serverId; a null result leaves the dialog
                                        // without an image.
                                        uri = getAssetPath(config.serverId, uri)
                                    uri?.let { dialog.loadSvga(it) }
                                } else {
                                    if (uri != null && !URLUtil.isNetworkUrl(uri))
                                        uri = getAssetPath(config.serverId, uri)
                                    uri?.let { dialog.loadImage(it) }
                                }
                            }
                        }
                        dialog.show()
                    } else {
                        val builder = NbAlertDialog.Builder(activity)
                        if (title.isNotEmpty()) {
                            builder.setTitle(title)
                        }
                        if (text.isNotEmpty()) {
                            builder.setMessage(text)
                        }

                        var dialog =
                            builder.setCancelable(alert.cancelable)
                                .setPositiveButton(positive, listener)
                                .setNegativeButton(negative, listener)
                                .create()

                        if (alert.cancelable) {
                            dialog.setOnCancelListener {
                                listener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                            }
                        }
                        dialog.show()
                        // The countdown starts after show and only for a positive count; a zero,
                        // negative or missing count starts nothing.
                        alert.positiveAction?.countdown?.toInt()?.let { countdown ->
                            if (countdown > 0) {
                                AppManager.currentActivity()?.scope()?.let { scope ->
                                    dialog.countdown(scope, countdown)
                                }
                            }
                        }
                    }
                } else {
                    // Any type other than dialog becomes a toast of the title, or of the message
                    // when the title is empty. With both empty nothing shows, yet the alert still
                    // counts as handled.
                    if (title.isEmpty()) {
                        title = message
                    }
                    if (title.isNotEmpty()) {
                        ToastUtils.showToast(it, title)
                    }
                }
                handled = true
            }
            handled
        }
        unitConverter = { value, config ->
            var v = value.toFloat()
            val converter =
                if (UnitManager.getUnit() == cn.valsaro.commonlibs.app.Unit.INCH) config.imperial else config.metric
            if (converter != null) {
                // The value is multiplied by the factor of the user's unit system, then the offset
                // is added: factor 2 and offset 1 turn 10 into 21. With no converter the value is
                // only made a Float.
                v = v * converter.factor.toFloat() + converter.offset.toFloat()
            }
            v
        }
        val provider =
            (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
        // Scan configs are updated here only when the account reports no version upgrade.
        if (!provider.isVersionUpgrade()) {
            updateScanConfig()
        }
        TopGuideConfigRepository.init()
        val languageManager = LanguageManager.getInstance()
        // Keeps countryCode equal to the app language after each successful language update; an
        // error leaves it unchanged.
        languageManager.addUpdateListener(object : LanguageManager.LanguageUpdateListener {
            override fun onLanguageUpdateSuccess(language: LanguageManager.Language) {
                countryCode = languageManager.appLanguage
            }

            override fun onLanguageChangedError() {
            }
        })
        NbBluetoothClient.saveBtLog = saveBtLog()
    }
}
