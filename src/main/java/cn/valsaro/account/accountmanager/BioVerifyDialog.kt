/*
 * Shows a confirm dialog for biometric or phone verification that requires the user to tick a
 * protocol checkbox before continuing. The init block inflates the checkbox layout, wires up its
 * protocol text, and builds a CommonDialog with this object as its click listener. show must be
 * called to display the dialog. The title and button text switch on NBAppConfig.isOverseas.
 */
package cn.valsaro.account.accountmanager

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater

import cn.valsaro.account.R
import cn.valsaro.account.bio.setupProtocol
import cn.valsaro.account.databinding.LayoutBioViewInDialogBinding
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.util.ToastUtils

import com.bytedance.applog.tracker.Tracker

class BioVerifyDialog(
    val context: Context,
    private val onPositiveBtnClick: () -> Unit
) : DialogInterface.OnClickListener {

    private val mDialog: CommonDialog
    private val bioLayoutBinding = LayoutBioViewInDialogBinding.inflate(LayoutInflater.from(context))

    init {
        setupProtocol(bioLayoutBinding.agreeProtocol.getProtocolView())
        mDialog = CommonDialog.Builder(context).run {
            title = context.getString(
                if (NBAppConfig.isOverseas) R.string.click_fingerprint_verify else R.string.nb_verify_phone_alert_title
            )
            isTitleBold = true
            buttonText = context.getString(if (NBAppConfig.isOverseas) R.string.to_verify else R.string.verify_phone)
            negativeText = context.getString(R.string.cancel)
            contentView = bioLayoutBinding.root
            clickListener = this@BioVerifyDialog
            showClose = false
            // With closeOnClick off, onClick below decides when the dialog is dismissed.
            closeOnClick = false
            build()
        }
    }

    fun show() {
        mDialog.show()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                mDialog.dismiss()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                // Without agreement, the toast shows and the early return leaves the dialog open
                // and the callback unrun.
                if (!bioLayoutBinding.agreeProtocol.isChecked()) {
                    ToastUtils.showToast(context, R.string.please_read_check_privacy)
                    return
                }
                // The callback runs before dismissal; other button values fall through to the
                // empty else branch.
                onPositiveBtnClick.invoke()
                mDialog.dismiss()
            }
            else -> {
            }
        }
    }
}
