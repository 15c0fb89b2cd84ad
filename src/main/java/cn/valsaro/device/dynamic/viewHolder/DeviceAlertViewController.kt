/*
 * Shows a dialog for a device alert code once this holder is made visible. onParseFloat stores the
 * latest parsed value as the code. updateVisible records visibility and calls showAlertIfNeeded,
 * which needs a stored code, visibility, DeviceCodeManager allowing alerts and a message found for
 * the config's server value key. The dialog's buttons and click actions depend on a
 * DeviceAlertType chosen by matching that same key. showingCode keeps the same code from opening a
 * second dialog until the shown one is cancelled.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.utils.toBool
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.dialog.RTLink
import cn.valsaro.commonlibs.dialog.RTMessage
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.code.DeviceCodeManager
import cn.valsaro.device.dynamic.config.trackDialogButtonClick
import cn.valsaro.device.dynamic.config.trackDialogShow
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class DeviceAlertViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context, TextView(context), config,
    deviceId, deviceTag
) {

    private var dialog: CommonDialog? = null
    private var visible = false
    /**
     * Stays null until onParseFloat runs, so visibility updates that arrive before the first value
     * show nothing.
     */
    private var code: Int? = null

    /**
     * Code of the dialog last opened; only the cancel listener clears it, so the same code can
     * show again only after a cancel.
     */
    private var showingCode: Int? = null

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The result is truncated toward zero, e.g. 12.7 becomes code 12.
        code = result.toInt()
    }

    override fun updateVisible(value: Any?) {
        // When toBool gives null, the holder counts as hidden.
        visible = value.toBool() ?: false
        showAlertIfNeeded()
    }

    private fun showAlertIfNeeded() {
        val code = code ?: return
        if (!visible || !DeviceCodeManager.isAlertAllowed()) return

        val msg = getMessage(code) ?: return
        showDeviceAlert(code, msg, getType())
    }

    fun showDeviceAlert(code: Int, message: CharSequence, type: DeviceAlertType = DeviceAlertType.WARNING) {
        // A repeated update with the code already shown does nothing; only a different code, or
        // none showing, builds a new dialog.
        if (showingCode == null || showingCode != code) {
            showingCode = code
            val builder = CommonDialog.Builder(context)
            builder.setCancelable(config.cancelable ?: true)
            builder.setMessage(message)
            // The link is added only when tips and the jump page are both set and tips resolve to
            // a string; otherwise the plain message stays.
            if (config.tips != null && config.jump != null && config.jump!!.page != null) {
                val tips = getString(config.tips!!)
                if (tips != null) {
                    // The rich text is the message followed by the tips, with the tips text linked
                    // to the jump page; tapping the link calls navigate().
                    builder.setRichMessage(RTMessage("$message$tips", mutableListOf(RTLink(tips, config.jump!!.page!!))))
                    builder.setRichCallback { _ ->
                        navigate()
                    }
                    builder.richLayoutCallback = {
                    }
                }
            }
            builder.setTitle(title ?: "")
            // MAINTAIN, ERROR and NEWERROR get the detail button text, and every other type gets
            // window_ok.
            builder.setButtonText(
                builder.context.getString(if (type != DeviceAlertType.MAINTAIN && type != DeviceAlertType.ERROR && type != DeviceAlertType.NEWERROR) cn.valsaro.device.R.string.window_ok else cn.valsaro.device.R.string.airlock_tips_to_detail)
            )
            builder.setClickListener { _, which ->
                this.trackDialogButtonClick(title ?: "", getViewEventName(builder.buttonText.toString()))
                // For MAINTAIN, any button sends the on command; for all three detail types, only
                // the positive button also opens the handbook.
                if (type == DeviceAlertType.MAINTAIN) sendCommand(config.on?.command)
                if ((type == DeviceAlertType.MAINTAIN || type == DeviceAlertType.ERROR || type == DeviceAlertType.NEWERROR) && which == DialogInterface.BUTTON_POSITIVE)
                    toHandBook(code, type)
            }
            builder.setShowClose(false)
            val d = builder.build()
            d.show()
            // The cancel listener clears showingCode so a later update with the same code can open
            // the dialog again.
            d.setOnCancelListener { showingCode = null }
            dialog = d
            // The image is loaded only when the built dialog's layout contains imageView.
            d.findViewById<ImageView>(cn.valsaro.device.R.id.imageView)?.let {
                loadImage(it)
            }
            this.trackDialogShow(title ?: "")
        }
    }

    /**
     * Returns null when the config has no server value key or DeviceCodeManager finds no alert for
     * this device, key and code.
     */
    fun getMessage(code: Int): String? {
        var message: String? = null
        config.serverValue?.valueKey?.let {
            message = DeviceCodeManager.getAlert(deviceId, it, code)?.desc
        }
        return message
    }

    /**
     * Returns the first type whose desc equals the key, or OTHER when there is no key or no match.
     */
    private fun getType(): DeviceAlertType {
        config.serverValue?.valueKey?.let {
            for (type in DeviceAlertType.values()) {
                if (type.desc == it) {
                    return type
                }
            }
            return DeviceAlertType.OTHER
        }
        return DeviceAlertType.OTHER
    }

    /**
     * hintCodeType is 2 for MAINTAIN and 1 for the others, which here are only ERROR and NEWERROR.
     */
    private fun toHandBook(code: Int, type: DeviceAlertType) {
        DeviceApplication.toRNPage(
            "HelpService", mapOf(
                "route" to "HandbookDetail",
                "handbook_error_code" to code,
                "hintCodeType" to if (type == DeviceAlertType.MAINTAIN) 2 else 1
            )
        )
    }
}
