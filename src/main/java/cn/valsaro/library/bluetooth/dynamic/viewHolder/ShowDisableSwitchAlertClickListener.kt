/*
 * Builds a dialog listener for a condition alert on top of the holder's DialogClickListener.
 * Negative runs the usual negative tracking and action, then reports false; other button codes do
 * nothing.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.content.DialogInterface
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder.DialogClickListener

// DialogClickListener is an inner class, so the listener is created with this holder as its outer instance
internal fun DynamicSwitcherViewHolder<*>.showDisableSwitchAlertClickListener(
        alert: AlertConfig,
        callback: ((Boolean) -> Unit)?
) = object : DialogClickListener(alert) {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                onNegativeClick()
                callback?.invoke(false)
            }
            DialogInterface.BUTTON_POSITIVE -> {
                // Positive acts only when a positive action exists: it runs the action's jump
                // through executeAction rather than onPositiveClick, so no click is tracked, then
                // writes the action's command with its data as a Short, queries, and reports true.
                alert.positiveAction?.let { action ->
                    executeAction(action)
                    action.command?.let {
                        this@showDisableSwitchAlertClickListener.write(it, action.data?.toShort())
                        this@showDisableSwitchAlertClickListener.query()
                    }
                    callback?.invoke(true)
                }
            }
        }
    }

}
