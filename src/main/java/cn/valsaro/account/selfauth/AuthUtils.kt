/*
 * Shows a non-cancelable alert with a single complete button; clicking it dismisses the dialog
 * and, depending on the flags, runs the success callback and finishes the calling activity.
 */
package cn.valsaro.account.selfauth

import android.app.Activity
import android.content.DialogInterface

import cn.valsaro.account.R

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

fun showAlertDialog(
    activity: Activity,
    msgId: Int,
    isSuccess: Boolean = false,
    onSccess: (() -> Unit)? = null,
    finishActivity: Boolean = false
) {
    // Declared before the builder so the button lambda can capture it; it is assigned at create
    // time, before any click can happen.
    var dialog: NbAlertDialog? = null
    val builder = NbAlertDialog.Builder(activity)
    builder.setMessage(msgId)
    builder.setCancelable(false)
    builder.setPositiveButton(R.string.complete) { dialogInterface: DialogInterface, which: Int ->
        Tracker.onClick(dialogInterface, which)
        // On success the dialog is dismissed and the activity is finished.
        if (isSuccess) {
            dialog?.dismiss()
            onSccess?.invoke()
            activity.finish()
        } else {
            dialog?.dismiss()
            if (finishActivity) {
                activity.finish()
            }
        }

    }
    dialog = builder.create()
    dialog.show()
}
