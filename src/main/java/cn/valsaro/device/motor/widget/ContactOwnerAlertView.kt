/*
 * An alert card with the contact-owner text that starts hidden and is shown only when the current
 * device is shared and its common user version is below 2, checked once at construction.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.globalData
import cn.valsaro.device.widget.AlertCardView

/**
 * 分享用户提醒
 */
class ContactOwnerAlertView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AlertCardView(context, attr, defStyleAttr) {

    init {
        visibility = View.GONE
        DeviceManager.getCurrentDeviceBean()?.let {
            // Falls back to 1 if global data is null, the key is absent or the value isn't an Int,
            // so a shared device with no stored version shows the card.
            val version = it.globalData()?.get("\$common_user_version") as? Int ?: 1
            if (it.isShareDevice && version < 2) {
                visibility = View.VISIBLE
            }
        }
        setText(context.getString(R.string.contact_with_device_owner))
        tvMessage.setCompoundDrawables(null, null, null, null)
    }
}
