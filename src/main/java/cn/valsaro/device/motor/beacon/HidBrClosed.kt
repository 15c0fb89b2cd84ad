/*
 * Airlock problem for an HID BR link that is not ready. Card clicks and navigation both lead to
 * the HID BR settings, and showAlert pops a guide dialog at most once per device serial. That
 * once-per-device rule lives in companion fields shared by every instance, so creating a new
 * instance for the same device does not reset it. Event registration attaches this object to the
 * device's HID BR manager through HidBrEvent.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity

import androidx.core.content.ContextCompat

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hidbr.isHidBrNew
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.span.DslSpannableStringBuilderImpl
import cn.valsaro.tools.span.buildTagString

open class HidBrClosed(override val context: Context,
                       override val device: DynamicDevice,
                       private val defaultTitle: String? = null,
                       private val defaultTips: String? = null,
                       private val defaultLink: String? = null,
) : AirlockClosed(context, defaultTitle, defaultTips), HidBrEvent {

    /**
     * Shared by all instances: alertShown marks the dialog as shown for the serial in
     * currentTagShow, and setting shouldShow to false suppresses the dialog everywhere.
     */
    companion object {
        var alertShown = false
        private var currentTagShow: String? = null
        var shouldShow = true
    }

    private var deviceSn = device.sn

    /**
     * defaultTips, when given, replaces the default prepare tips text.
     */
    override val desc: CharSequence = defaultTips
            ?: context.getString(R.string.hidbr_prepare_tips)

    override val handler = Handler(Looper.getMainLooper())

    override fun onNavigate() {
        navigateToHidBrSetting()
    }

    override fun onCardClick(): Boolean {
        navigateToHidBrSetting()
        return true
    }

    override fun showAlert(): Boolean {
        // The alert is shown once per device until another device is shown
        if (deviceSn != currentTagShow) {
            currentTagShow = deviceSn
            alertShown = false
        }
        if (!alertShown && shouldShow) {
            alertShown = true
            CommonDialog.Builder(context).apply {
                // device must be an NbBluetoothDevice, otherwise the cast throws
                // ClassCastException; isNew selects the title, the message and the guide page.
                val isNew = (device as NbBluetoothDevice).isHidBrNew()
                setTitle(context.getString(if (isNew) R.string.hidbr_new_prepare_title else R.string.hidbr_prepare_title))
                setMessage(DslSpannableStringBuilderImpl().apply {
                    addText(context.getString(if (isNew) R.string.hidbr_new_prepare_message else R.string.hidbr_prepare_message)) {
                        // Builds a span tagged "nb", styled as a plain blue link; tapping it opens
                        // defaultLink when set, else the guide page chosen by isNew.
                        buildTagString("nb") {
                            setColor(ContextCompat.getColor(context, R.color.color_blue))
                            setUnderLine(false)
                            setBold(false)
                            setItalic(false)
                            onClick {
                                if (defaultLink != null) {
                                    NbH5UrlHelper.toWeb(defaultLink)
                                } else {
                                    if (isNew) {
                                        NbH5UrlHelper.toWeb("airlock_3_guide")
                                    } else {
                                        NbH5UrlHelper.toWeb("airlock_4001_guide")
                                    }
                                }
                            }
                        }
                    }
                }.build())
                setButtonText(context.getString(R.string.permission_button_open_go))
                setNegativeText(context.getString(R.string.not_deal))
                // Only the positive button triggers an action here: it opens the HID BR settings.
                setClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        navigateToHidBrSetting()
                    }
                }
                // Back presses and outside taps do not dismiss the dialog, and no close icon is
                // shown.
                setCancelable(false)
                setShowClose(false)
                setImageResId(R.mipmap.nb_img_airlock)
            }.build().apply {
                show()
                setMessageGravity(Gravity.START)
            }
            // true means this call showed the dialog; false means it was suppressed.
            return true
        } else {
            return false
        }
    }

    /**
     * Registration only adds this object as a listener on the device's HID BR manager;
     * unregisterEvent removes it again.
     */
    override fun registerEvent(context: Context) {
        addListener()
    }

    override fun unregisterEvent() {
        removeListener()
    }
}
