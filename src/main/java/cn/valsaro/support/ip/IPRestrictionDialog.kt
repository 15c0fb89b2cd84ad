/*
 * Builds a message dialog with no close control and a single acknowledgement button. When the user
 * presses it, a local record is written. show wraps the prepared builder in a MessageDialog.
 */
package cn.valsaro.support.ip

import android.content.Context
import android.content.DialogInterface
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.support.R
import com.bytedance.applog.tracker.Tracker

/**
 * 地区限制弹窗
 */
class IPRestrictionDialog(context: Context) : DialogInterface.OnClickListener {

    private val mBuilder = CommonDialog.Builder(context).apply {
        message = context.getString(R.string.ip_restrict_message)
        buttonText = context.getString(R.string.i_know)
        showClose = false
        clickListener = this@IPRestrictionDialog
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)
        // Every click is tracked, but only the positive button writes the local record.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 点击后本地记录
            RestrictLocalHelper.recordLocal()
        }
    }

    fun show() {
        MessageDialog(mBuilder).show()
    }
}
