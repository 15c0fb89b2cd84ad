/*
 * Shows one kart safety notice on a CommonDialog with an inflated tips section, and reports
 * agreement through a callback. The constructor builds the dialog once; show stores the callback,
 * opens the dialog and, when forceRead is set, starts a countdown that keeps the confirm button
 * disabled until it reaches zero. Clicks return through onClick.
 */
package cn.valsaro.device.kart

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutKartSafetyTipsBinding
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafetyTipsDialog(
    val context: Context,
    val titleId: Int,
    val msgId: Int,
    val tipsTitleId: Int,
    val tipsContentId: Int,
    val forceRead: Boolean = false
) : DialogInterface.OnClickListener {

    /**
     * This is the countdown length in seconds, and the number shown on the first button label when
     * forceRead is set.
     */
    private val count = 10
    private val mDialog: CommonDialog
    /**
     * show sets this, and onClick checks isInitialized so that a click before show does not throw.
     */
    lateinit var confirmCallback: () -> Unit

    init {
        val builder = CommonDialog.Builder(context).apply {
            setTitle(getString(titleId))
            setMessage(getString(msgId))
            setButtonText(
                if (forceRead)
                    getString(R.string.agree_with_count, count)
                else
                    getString(R.string.agree)
            )

            //dialog 中添加提示
            val binding = LayoutKartSafetyTipsBinding.inflate(LayoutInflater.from(this.context))
            binding.tvTitle.text = getString(tipsTitleId)
            binding.tvContent.text = getString(tipsContentId)
            setContentView(binding.root)
            setClickListener(this@SafetyTipsDialog)
        }
        mDialog = builder.build().apply {
            // With forceRead the button starts disabled, and only the countdown enables it.
            setButtonEnable(!forceRead)
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)
        // Any button dismisses the dialog, so a non-positive click ends it without running the
        // callback.
        dialog?.dismiss()
        // Only -1, which is DialogInterface.BUTTON_POSITIVE, counts as agreeing.
        when (which) {
            -1 -> {
                if (::confirmCallback.isInitialized) {
                    confirmCallback()
                }
            }
        }
    }

    fun show(callback: () -> Unit) {
        confirmCallback = callback
        mDialog.show()

        if (forceRead) startCountDown()
    }

    /**
     * 10s倒计时
     */
    private fun startCountDown() {
        GlobalScope.launch {
            // The flow emits 10, 9 and so on down to 0, pausing one second after each value, so 0
            // arrives about ten seconds after show.
            flow {
                for (i in count downTo 0) {
                    emit(i)
                    delay(1000)
                }
            }.collect { t ->
                LogUtils.d("count down: $t, thread: ${Thread.currentThread().name}")
                // Collection runs on GlobalScope's background dispatcher, so button updates switch
                // to the main thread.
                withContext(Dispatchers.Main) {
                    // For t from 10 down to 1 the label shows the seconds left; at 0 it becomes
                    // the plain agree text and the button is enabled.
                    if (t > 0) {
                        mDialog.setButtonText(getString(R.string.agree_with_count, t))
                    } else {
                        mDialog.setButtonText(getString(R.string.agree))
                        mDialog.setButtonEnable(true)
                    }
                }
            }
        }
    }

    private fun getString(strId: Int) = context.getString(strId)

    private fun getString(resId: Int, vararg formatArgs: Any) =
        context.getString(resId, *formatArgs)

}
