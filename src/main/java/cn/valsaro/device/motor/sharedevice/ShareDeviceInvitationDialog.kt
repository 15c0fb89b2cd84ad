/*
 * Shows a share invitation's title, message and optional image in a bottom-anchored, full-width
 * dialog that back presses and outside touches cannot close. The positive and negative buttons
 * only forward BUTTON_POSITIVE or BUTTON_NEGATIVE to the caller's listener and do not dismiss, so
 * the listener must dismiss. The close icon dismisses without calling the listener.
 */
package cn.valsaro.device.motor.sharedevice

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.device.R
import cn.valsaro.device.databinding.DialogShareDeviceInvitationBinding
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.imageloder.ImageLoader

class ShareDeviceInvitationDialog(
    context: Context,
    shareDevice: ShareDeviceBean,
    listener: DialogInterface.OnClickListener
) :
    Dialog(context, R.style.V6_AlertDialog) {
    private lateinit var mBinding: DialogShareDeviceInvitationBinding

    init {
        val container = layoutInflater.inflate(R.layout.dialog_share_device_invitation, null)
        mBinding = DialogShareDeviceInvitationBinding.bind(container)
        setContentView(mBinding.root)
        // These attributes are changed after setContentView, on the window that setContentView has
        // already set up.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mBinding.tvTitle.text = shareDevice.title
        mBinding.tvMessage.text = shareDevice.content
        shareDevice.img?.run {

            // Skips loading for an empty URL, or when the context is an Activity that is already
            // destroyed.
            if (length > 0 && !(context is Activity && context.isDestroyed))
                ImageLoader.with(context).load(this).into(mBinding.ivDevice)
        }

        mBinding.btnPositive.setOnClickListener {
            Tracker.onClick(it)
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        mBinding.btnNegative.setOnClickListener {
            Tracker.onClick(it)
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
        // Closing reports no button to the listener, so the caller sees neither accept nor reject.
        mBinding.ivClose.safeClick {
            dismiss()
        }
    }

}
