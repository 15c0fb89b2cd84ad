/*
 * Extension functions for NbAlertDialog. They add a close icon on show, lock the positive button
 * behind a timed countdown, set a movement method on the message, and build a bottom-anchored
 * variant with vertical buttons. The countdown keeps per-dialog state in two top-level maps.
 * Starting it again cancels the earlier job and reuses the saved label. Dismissing the dialog
 * cancels the job and clears both entries.
 */
package cn.valsaro.commonlibs.widget

import android.text.method.MovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.commonlibs.R
import cn.valsaro.tools.util.DisplayUtils

import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the running countdown coroutine for each dialog, so a new countdown can cancel the old
 * one.
 */
private val countdownJobs = mutableMapOf<NbAlertDialog, Job>()

/**
 * Button label before the running countdown, per dialog; removed when the countdown ends or the dialog is dismissed.
 */
private val countdownTexts = mutableMapOf<NbAlertDialog, CharSequence>()

fun NbAlertDialog.showClose(
    dismissWhenClick: Boolean = true,
    clickListener: View.OnClickListener? = null
): NbAlertDialog {
    setOnShowListener { _ ->
        val container = window?.decorView
        // The tag check stops a dialog that is shown again from getting a second close icon.
        if (container is ViewGroup && container.findViewWithTag<View>(R.mipmap.ic_card_close) == null) {
            container.addView(
                ImageView(context).apply {
                    tag = R.mipmap.ic_card_close
                    setImageResource(R.mipmap.ic_card_close)
                    setOnClickListener {
                        if (dismissWhenClick) {
                            dismiss()
                        }
                        clickListener?.onClick(it)
                    }
                },
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DisplayUtils.dp2px(20f).toInt()
                    topMargin = DisplayUtils.dp2px(10f).toInt()
                }
            )
        }
    }
    return this
}

fun NbAlertDialog.countdown(lifecycleScope: CoroutineScope, count: Int) {
    if (count <= 0) return
    val btn = window?.findViewById<TextView>(R.id.btnPos) ?: return
    val oldJob = countdownJobs[this]
    oldJob?.cancel()
    // getOrPut keeps the label saved by an interrupted run. Without it, a restart would take a
    // label such as "OK (2)" as its new base.
    val text = countdownTexts.getOrPut(this) { btn.text }
    lifecycleScope.launch {
        btn.isEnabled = false
        // Example: count 3 with label OK shows OK (3), OK (2), OK (1), one second apart. After 3 s
        // it shows OK again, enabled.
        for (i in count downTo 1) {
            if (!isActive) {
                return@launch
            }
            btn.text = "$text ($i)"
            delay(1000)
        }
        if (isActive) {
            btn.text = text
            btn.isEnabled = true
            countdownTexts.remove(this@countdown)
        }
    }.let { job ->
        setOnDismissListener {
            job.cancel()
            countdownJobs.remove(this)
            countdownTexts.remove(this)
        }
        countdownJobs[this] = job
    }
}

fun NbAlertDialog.setMessageMovementMethod(movement: MovementMethod) {
    window?.findViewById<TextView>(R.id.message)?.movementMethod = movement
}

fun NbAlertDialog.Builder.createVerticalButton(): NbAlertDialog {
    return create(
        R.style.V6_AlertDialog,
        Gravity.BOTTOM,
        R.layout.layout_dialog_style_vertical_button
    )
}
