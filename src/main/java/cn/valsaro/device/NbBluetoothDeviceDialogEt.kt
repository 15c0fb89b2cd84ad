/*
 * Builds the dialogs shown around a Bluetooth device connection: pairing, waiting to connect,
 * auth-v3 key update and connect, connect timeout, paired success and connect failed, plus the
 * improvement-plan flow reached from the failure dialog. Most builders are extension functions on
 * NbBluetoothDevice, so their button handlers act on that device through NbBluetoothClient, by
 * disconnecting, cancelling or reconnecting. Several handlers also emit a QREvent on the shared
 * EventFlow from GlobalScope. Except for the auth-v3 key update dialog, which shows itself, each
 * builder returns the dialog unshown and leaves showing it to the caller. Message text is built as
 * spans whose clicks open web pages through NbH5UrlHelper.
 */
package cn.valsaro.device

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.app.getRNPreInitPlatformEnableCache
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.dialog.loading.LoadingDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.analyse.BleConnectReporter
import cn.valsaro.device.bean.PrivacySetting
import cn.valsaro.device.detail.OnReconnectClickListener
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.isBonded
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.scooter.ScooterDevice
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.QREvent
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.analytics.BleAnalyticsManager
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString
import cn.valsaro.tools.util.createClickSpan
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.schedulers.Schedulers
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

fun NbBluetoothDevice.createBtPairDialog(
        context: Context,
        res: DeviceConnectResBean
): Dialog {
    deviceBean?.isShareDevice
    // The header image follows the current theme: imgDark in dark mode, otherwise imgLight.
    val img = if (context.isDarkMode()) res.imgDark else res.imgLight
    val content = DslSpannableStringBuilderImpl().apply {
        addText(res.content) {
            // Text inside "nb" tags in res.content becomes a blue, non-underlined clickable span,
            // and its "link" attribute is read on click.
            buildTagString("nb") {
                setColor(
                        ContextCompat.getColor(
                                context,
                                R.color.color_blue
                        )
                )
                setUnderLine(false)
                setBold(false)
                setItalic(false)
                onClickWithAttr { _, attr ->
                    (attr["link"] as? String)?.let {
                        // Only a non-empty http or https link opens a web page; any other value
                        // makes the click do nothing.
                        if (it.isNotEmpty() && URLUtil.isNetworkUrl(it)) {
                            NbH5UrlHelper.toWeb(it, true)
                        }
                    }
                }
            }
        }
    }.build()
    val builder = CommonDialog.Builder(context, img)
            .setTitle(res.title)
            .setMessage(content)
            .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                GlobalScope.launch {
                    EventFlow.emit(QREvent(""))
                }
                NbBluetoothClient.disconnect(this@createBtPairDialog)
            })
    val dialog = builder.build()
    // The dialog cannot be cancelled, so the click listener is the only way out, and it always
    // disconnects the device.
    dialog.setCancelable(false)
    return dialog
}

fun NbBluetoothDevice.createWaitConnectDialog(
        context: Context,
        name: String? = try {
            // The default name is read from the device inside try, so any exception from the
            // getter yields an empty title instead of failing the call.
            this.name
        } catch (e: Exception) {
            ""
        }
): Dialog {
    val builder = CommonDialog.Builder(
            context,
            context.getString(R.string.source_device_loading)
    )
            .setTitle(name ?: "")
            .setMessage(context.getString(R.string.dlg_wait_connect_message))
            .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                GlobalScope.launch {
                    EventFlow.emit(QREvent(""))
                }
                NbBluetoothClient.disconnect(this@createWaitConnectDialog)
                NbBluetoothClient.cancelConnect()
            })
    // The builder and the built dialog are both made non-cancelable; the same two calls appear in
    // createAuthV3ConnectDialog.
    builder.setCancelable(false)
    val dialog = builder.build()
    dialog.setCancelable(false)
    return dialog
}

fun NbBluetoothDevice.createAuthV3KeyUpdateDialog(
        context: Context
): Dialog {
    // The same params map is sent with the show, update-click and dismiss analytics events: the
    // device sn and a fixed obj_id label.
    val params = hashMapOf<String, Any>()
    params["sn"] = sn.toString()
    params["obj_id"] = "弹窗"
    val dialog = NbAlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle(R.string.update_communication_certificate)
            .setMessage(R.string.update_communication_certificate_tip)
            .setPositiveButton(R.string.authV3_update_now) { dialog, which ->
                bleSdkDevice?.encryptProtocolVersion = 3
                cn.valsaro.library.nbbluetooth.NbBluetoothClient.connect(
                        this,
                        true
                )
                BleAnalyticsManager.getInstance()
                        .track("certificate_alert_update_click", params)
            }.create()
    // beforeDismissCallBack tracks the dismiss event; afterDismissCallBack does nothing.
    dialog.setDismissCallBack(object : NbAlertDialog.DismissCallBack {
        override fun beforeDismissCallBack() {
            BleAnalyticsManager.getInstance()
                    .track("certificate_alert_dismiss_click", params)
        }

        override fun afterDismissCallBack() {
        }

    })
    // This builder shows the dialog itself and tracks the show event right away, so callers must
    // not show it again.
    dialog.show()
    BleAnalyticsManager.getInstance()
            .track("certificate_alert_show", params)
    return dialog
}

fun NbBluetoothDevice.createAuthV3ConnectDialog(
        context: Context,
        name: String? = try {
            this.name
        } catch (e: Exception) {
            ""
        }
): Dialog {
    val builder = CommonDialog.Builder(
            context,
            context.getString(R.string.source_device_loading)
    )
            .setTitle(name ?: "")
            .setMessage(context.getString(R.string.authV3_connecting))
            .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                GlobalScope.launch {
                    EventFlow.emit(QREvent(""))
                }
                NbBluetoothClient.disconnect(this@createAuthV3ConnectDialog)
                NbBluetoothClient.cancelConnect()
            })
    builder.setCancelable(false)
    val dialog = builder.build()
    dialog.setCancelable(false)
    return dialog
}

fun NbBluetoothDevice.createConnectTimeoutDialog(
        context: Context,
        name: String? = null,
        error: Throwable? = null
): Dialog {
    val builder = CommonDialog.Builder(context)
            .setTitle(name ?: "")
            .setMessage(
                    createTimeoutMessage(context,
                            this is MotorDevice, BleConnectReporter.getErrorCode(this, error)
                            ?: ""
                    )
            )
            .setImageResId(R.mipmap.dlg_connect_timeout)
            .setButtonText(context.getString(R.string.reconnect))
            .setClickListener(DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Reconnect disconnects first, then connects again through the BLE SDK client
                    // or the plain client, chosen by BleSdkConfig.useBleSdk.
                    Dialog.BUTTON_POSITIVE -> {
                        NbBluetoothClient.disconnect(this@createConnectTimeoutDialog)
                        if (BleSdkConfig.useBleSdk) {
                            cn.valsaro.library.nbbluetooth.NbBluetoothClient.connect(
                                    this@createConnectTimeoutDialog,
                                    true as Boolean?
                            )
                        } else {
                            NbBluetoothClient.connect(this@createConnectTimeoutDialog)
                        }
                    }
                    // Cancel disconnects and emits the QR event, the same exit path as the other
                    // connect dialogs.
                    Dialog.BUTTON_NEGATIVE -> {
                        NbBluetoothClient.disconnect(this@createConnectTimeoutDialog)
                        GlobalScope.launch {
                            EventFlow.emit(QREvent(""))
                        }
                    }
                }
            })
    builder.setCancelable(false)
    return builder.build()
}

/**
 * Returns a help-page key passed as the link to NbH5UrlHelper.toWeb: the motor variant for motor
 * devices, the general one otherwise.
 */
fun connectHelpLink(isMotor: Boolean): String {
    return if (isMotor) {
        "ble_connect_help_motor_href"
    } else {
        "ble_connect_help_href"
    }
}

/**
 * Builds "begin link end" followed by a newline and the error code in parentheses, and makes the
 * link text clickable.
 */
private fun createTimeoutMessage(context: Context, isMotor: Boolean, errorCode: String):
        CharSequence {
    val ssb = SpannableStringBuilder()
    val message1 = context.getString(
            R.string.dlg_connect_timeout_message_begin)
    val linkText = context.getString(R.string.dlg_connect_timeout_message_link)
    val message2 = context.getString(R.string.dlg_connect_timeout_message_end)
    ssb.append(message1).append(" ").append(linkText).append(" ").append(message2).append("\n")
            .append("($errorCode)")
    val span = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val link = connectHelpLink(isMotor)
            NbH5UrlHelper.toWeb(link, true)
            if (widget is TextView) {
                // A transparent highlight stops the TextView from tinting the span when it is
                // tapped.
                widget.highlightColor = context.getColor(android.R.color.transparent)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.color_blue)
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }
    // The span runs from the first occurrence of linkText to the first occurrence of message2, so
    // it also covers the space between them. For example, "Try help again\n(E1)" gives start 4 and
    // end 9. Both texts must be found in the built string, and linkText must not also appear
    // earlier in message1, or the span lands in the wrong place.
    val start = ssb.toString().indexOf(linkText)
    val end = ssb.toString().indexOf(message2)
    ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ssb
}

fun NbBluetoothDevice.createPairedDialog(
        context: Context,
        confirmListener: DialogInterface.OnClickListener
): Dialog {
    val builder = CommonDialog.Builder(context)
            .setTitle(context.getString(R.string.dlg_bt_pair_success_title))
            .setMessage(context.getString(R.string.dlg_bt_pair_success_message))
            .setImageResId(R.mipmap.dlg_pair_success)
            .setButtonText(context.getString(R.string.ok))
            .setShowClose(false)
            .setClickListener(confirmListener)
    builder.setCancelable(false)
    return builder.build()
}

/**
 * Shows a loading dialog while fetching the privacy setting. If the user has already joined, it
 * opens the privacy settings page; otherwise it asks them to join. A failed fetch also opens the
 * settings page.
 */
private fun showImprovementPlan(context: Context) {
    fun toPrivacySetting() {
        // The cast fails if the registered provider is not an RNProvider.
        val provider = ProviderManager.getProvider("/react/provider") as RNProvider
        provider.toRNPage("MineModule", mapOf("route" to "PrivacySetting"))
    }

    val dialog = LoadingDialog.Builder(context).setCancelable(false).create()
    dialog.show()
    // The loading dialog is closed from doFinally.
    DeviceApiSource.getPrivacy()
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .doFinally {
                // doFinally dismisses the loading dialog after success or failure alike.
                dialog.dismiss()
            }
            .subscribe(object : NbSubscriber<PrivacySetting>() {
                override fun onSuccess(desc: String, t: PrivacySetting) {
                    if (t.isJoinImprovement) {
                        toPrivacySetting()
                    } else {
                        showJoinImprovementPlan(context)
                    }
                }

                override fun onFailure(error: Throwable?) {
                    // super.onFailure runs the base subscriber's failure handling before the
                    // fallback navigation.
                    super.onFailure(error)
                    toPrivacySetting()
                }
            })
}


/**
 * Asks the user to join the improvement plan, with a clickable privacy link in the message.
 */
private fun showJoinImprovementPlan(context: Context) {
    val content = context.getString(R.string.msg_join)
    val message = createClickSpan(
            context,
            content,
            arrayOf(context.getString(R.string.privacy) to "valsaro_privacy_href")
    ) {
        NbH5UrlHelper.toWeb(it.second, true)
    }
    val dialog = NbAlertDialog.Builder(context)
            .setTitle(R.string.r_sure_to_join)
            .setMessage(message)
            .setPositiveButton(R.string.join_plan) { dialog, which ->
                DeviceApiSource.setImprovementPlan(true)
                        .subscribeOn(Schedulers.io())
                        .subscribe(NoActionOnSubscriber.newInstance())
                // The suspending log upload is run with runBlocking on a new thread, so the click
                // handler returns at once and the main thread is not blocked.
                thread {
                    runBlocking {
                        NBLogUploader.uploadLog()
                    }
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
            }
            .create()
    // The message TextView exists only once the dialog is shown, so LinkMovementMethod is set in
    // the show listener; without it the spans would not receive clicks.
    dialog.setOnShowListener {
        dialog.findViewById<TextView>(com.valsaro.lib.dialog.R.id.message)?.let {
            it.movementMethod = LinkMovementMethod()
            it.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }

    }
    dialog.show()
}

fun NbBluetoothDevice.createConnectFailedDialog(
        context: Context,
        error: Throwable? = null,
        reconnectListener: OnReconnectClickListener? = null
): Dialog {
    // The error code is shown in the title, for example "Connection failed(E12)".
    val errorCode = BleConnectReporter.getErrorCode(this, error)
    val builder = NbAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.ble_connect_failed) + "(" + errorCode + ")")
    val title = context.getString(R.string.ble_connect_failed_msg_title)
    val msg2 = context.getString(R.string.ble_connect_failed_msg2)
    val msg3 = context.getString(R.string.ble_connect_failed_msg3)
    val planText = context.getString(R.string.ble_improvement_plan)
    // Both links get an empty target, so the click handler tells them apart by their visible text
    // in it.first.
    val message3 = createClickSpan(
            context,
            msg3,
            arrayOf(
                    context.getString(R.string.view_ble_connect_help) to "",
                    planText to ""
            )
    ) {
        // The improvement-plan text opens the plan flow; any other link opens the help page for
        // the device type.
        if (it.first == planText) {
            showImprovementPlan(context)
        } else {
            val link = connectHelpLink(this is MotorDevice)
            NbH5UrlHelper.toWeb(link, true)
        }
    }
    val message = SpannableStringBuilder()
    // Only motor and scooter devices get an extra first step, msg0.
    val msg0 = if (this is MotorDevice || this is ScooterDevice) {
        context.getString(R.string.ble_connect_failed_msg0_motor)
    } else {
        null
    }
    // Motor devices get their own wording for step 1.
    val msg1 = if (this is MotorDevice) {
        context.getString(R.string.ble_connect_failed_msg1_motor)
    } else {
        context.getString(R.string.ble_connect_failed_msg1)
    }
    // An extra first step shifts the numbering of the following steps
    if (msg0 != null) {
        // With msg0 present, the first "1" in msg1 becomes "2" and the first "2" in msg2 becomes
        // "3". This assumes each string carries its step number before any other such digit.
        message.append(
                title + "\n" +
                        msg0 + "\n" +
                        msg1.replaceFirst("1", "2") + "\n" +
                        msg2.replaceFirst("2", "3")
        )
    } else {
        message.append(
                title + "\n" +
                        msg1 + "\n" +
                        msg2
        )
    }
    val mac = this.mac
    // The unbind step is added only when isBonded reports a bond for this mac. Its first "3"
    // becomes "4" when the extra first step is present.
    if (isBonded(context, mac)) {
        var msg4 = context.getString(R.string.unbind_ble_device)
        if (msg0 != null) {
            msg4 = msg4.replaceFirst("3", "4")
        }
        message.append("\n").append(msg4)
    }
    // The help and improvement-plan links always come last in the message.
    message.append("\n").append(message3)

    builder.setMessage(
            message
    )
            .setPositiveButton(R.string.reconnect) { dialog, which ->
                if (getRNPreInitPlatformEnableCache(context) && reconnectListener != null &&
                        this is DynamicDevice && this.config.directConnect == true) {
                    reconnectListener.onReconnectClick(this)
                } else {
                    NbBluetoothClient.connect(this, true, true)
                }
            }.setNegativeButton(R.string.not_deal, null)
    val dialog = builder.create()
    // As in showJoinImprovementPlan, links become clickable only once the dialog is shown.
    dialog.setOnShowListener {
        dialog.findViewById<TextView>(com.valsaro.lib.dialog.R.id.message)?.let {
            it.movementMethod = LinkMovementMethod()
            it.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }
    return dialog
}

/**
 * Wraps the other createClickSpan overload, passing the blue link color and spreading the links as
 * varargs. click receives the (text, target) pair that was tapped.
 */
fun createClickSpan(
        context: Context,
        text: String,
        links: Array<Pair<String, String>>,
        click: (Pair<String, String>) -> Unit
): CharSequence? {
    val linkColor = ContextCompat.getColor(context, R.color.color_blue)
    return createClickSpan(context, text, linkColor, *links) {
        click.invoke(it)
    }
}
