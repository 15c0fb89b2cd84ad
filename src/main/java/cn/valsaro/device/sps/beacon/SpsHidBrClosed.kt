/*
 * Closed state of classic Bluetooth HID for a device. The card click, onNavigate and the dialog's
 * positive button all open the HID-BR settings, and registerEvent and unregisterEvent hook
 * listeners on and off. showAlert is throttled by companion flags that every instance shares:
 * shouldShow can switch it off globally, and alertShown limits the dialog to once per serial.
 */
package cn.valsaro.device.sps.beacon

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity

import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.AirlockClosed
import cn.valsaro.device.motor.beacon.HidBrEvent
import cn.valsaro.device.motor.beacon.hidbr.isHidBrNew
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString

import com.bytedance.applog.tracker.Tracker

/**
 * Desc: 经典蓝牙未打开
 */
open class SpsHidBrClosed(
    override val context: Context,
    override val device: DynamicDevice,
    private val defaultTitle: String? = null,
    private val defaultTips: String? = null,
    private val defaultLink: String? = null
) : AirlockClosed(context, defaultTitle, defaultTips), HidBrEvent {

    /**
     * The serial captured at construction; it is compared with currentTagShow to decide whether
     * the once-only dialog flag resets.
     */
    private var deviceSn = device.sn

    companion object {
        /**
         * Global switch that the inspector sets to false in the open and bond-miss cases; while it
         * is false, showAlert returns false.
         */
        var shouldShow = true

        /**
         * Serial of the device whose dialog state alertShown currently describes.
         */
        private var currentTagShow: String? = null

        var alertShown = false
    }

    override val desc: CharSequence = context.getString(R.string.unopened)

    override val handler = Handler(Looper.getMainLooper())

    override fun onCardClick(): Boolean {
        navigateToSpsHidBrSetting()
        return true
    }

    override fun registerEvent(context: Context) {
        addListener()
    }

    override fun unregisterEvent() {
        removeListener()
    }

    override fun onNavigate() {
        navigateToSpsHidBrSetting()
    }

    /**
     * Trace: a first call for serial A shows the dialog, and a second call for A returns false. A
     * call for B resets alertShown and shows again, after which a further call for A shows again
     * too.
     */
    override fun showAlert(): Boolean {
        if (deviceSn != currentTagShow) {
            currentTagShow = deviceSn
            alertShown = false
        }
        if (alertShown || !shouldShow) return false
        alertShown = true
        val builder = CommonDialog.Builder(context)
        val hidBrNew = device.isHidBrNew()
        // isHidBrNew selects between the new and old title and message pair.
        builder.setTitle(builder.context.getString(if (hidBrNew) R.string.hidbr_new_prepare_title else R.string.hidbr_prepare_title))
        val stringBuilder = DslSpannableStringBuilderImpl()
        stringBuilder.addText(builder.context.getString(if (hidBrNew) R.string.hidbr_new_prepare_message else R.string.hidbr_prepare_message)) {
            // Text wrapped in the "nb" tag becomes a blue link without underline. It opens
            // defaultLink when one was given, otherwise the guide for the new or old version.
            buildTagString("nb") {
                setColor(ContextCompat.getColor(builder.context, R.color.color_blue))
                setUnderLine(false)
                setBold(false)
                setItalic(false)
                onClick {
                    if (defaultLink != null) {
                        NbH5UrlHelper.toWeb(defaultLink)
                    } else if (hidBrNew) {
                        NbH5UrlHelper.toWeb("airlock_3_guide")
                    } else {
                        NbH5UrlHelper.toWeb("airlock_4001_guide")
                    }
                }
            }
        }
        builder.setMessage(stringBuilder.build())
        builder.setButtonText(builder.context.getString(R.string.permission_button_open_go))
        builder.setNegativeText(builder.context.getString(R.string.not_deal))
        // Only the positive button navigates; any other button does nothing here beyond tracking.
        builder.setClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE) {
                navigateToSpsHidBrSetting()
            }
        }
        // No cancel on outside touch and no close icon, so the user has to pick one of the two
        // buttons.
        builder.setCancelable(false)
        builder.setShowClose(false)
        builder.setImageResId(R.mipmap.nb_img_airlock)
        val dialog = builder.build()
        dialog.show()
        dialog.setMessageGravity(Gravity.START)
        // Returns true only on the path where a dialog was actually shown.
        return true
    }
}
