/*
 * Shows a non-cancelable confirmation dialog. Its continue button stays disabled for five seconds
 * while its label counts down. Back only dismisses the dialog; continue dismisses it and then runs
 * onConfirm. Any dismissal cancels the timer, so no further ticks update the label.
 */
package cn.valsaro.account.selfauth

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.TextView
import cn.valsaro.account.R
import cn.valsaro.tools.util.DisplayUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

object SelfUnbindConfirmDialogHelper {

    fun show(context: Context, onConfirm: () -> Unit) {
        // 设置标题
        val title = LayoutInflater.from(context).inflate(R.layout.dialog_self_unbind_title, null)

        // 设置内容
        val message = LayoutInflater.from(context).inflate(R.layout.dialog_self_unbind_message, null)
        val cancelTv: TextView = message.findViewById(R.id.btnCancel)
        val continueTv: TextView = message.findViewById(R.id.btnConfirm)

        val alertDialog = NbAlertDialog.Builder(context)
                .setCancelable(false)
                .setCustomTitle(title)
                .setView(message, DisplayUtils.dp2px(25f).toInt(), 0, DisplayUtils.dp2px(25f).toInt(), DisplayUtils.dp2px(25f).toInt())
                .create()

        // 设置按钮点击监听器
        cancelTv.text = context.getString(R.string.back)
        // Stays disabled until the timer's onFinish.
        continueTv.isEnabled = false

        cancelTv.setOnClickListener {
            Tracker.onClick(it)
            alertDialog.dismiss()
        }

        continueTv.setOnClickListener {
            Tracker.onClick(it)
            alertDialog.dismiss()
            onConfirm()
        }
        // Declared before the dismiss listener so that listener can cancel the timer assigned
        // further down.
        var countDownTimer: CountDownTimer? = null
        alertDialog.setOnDismissListener {
            countDownTimer?.cancel()
        }
        alertDialog.show()

        val continueText = context.getString(R.string.to_continue)
        // The initial label is set so the count shows before the first tick.
        continueTv.text = "$continueText (5S)"
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds are truncated, then shown plus one. For example, 4300 ms left reads 5S
                // and 900 ms left reads 1S.
                val seconds = (millisUntilFinished / 1000).toInt()
                continueTv.text = "$continueText (${seconds + 1}S)"
            }

            override fun onFinish() {
                // Once five seconds pass, the count is dropped and continue becomes clickable.
                continueTv.isEnabled = true
                continueTv.text = continueText
            }

        }.start()
    }
}
