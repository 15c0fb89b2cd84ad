/*
 * Builds the success dialog that names the device from HidBrManager.hidName; it returns null
 * instead of a dialog when no name is known, and its only exit is the button that calls
 * clickListener.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.R

fun createSuccessDialog(context: Context, hidBrManager: HidBrManager, clickListener: DialogInterface.OnClickListener): Dialog? {
    val name = hidBrManager.hidName
    // Without a name the message cannot be formatted, so callers must handle a null result.
    if (name != null) {
        val msg = context.getString(R.string.hfp_open_success_dlg_msg, name)
        val builder = CommonDialog.Builder(context, context.getString(R.string.source_svga_success))
        builder.setButtonText(context.getString(R.string.complete))
        builder.setMessage(msg)
        builder.setTitle(context.getString(R.string.airlock_open_success_dlg))
        builder.setShowClose(false)
        builder.setCancelable(false)
        builder.setClickListener(clickListener)
        return builder.build()
    }
    return null
}
