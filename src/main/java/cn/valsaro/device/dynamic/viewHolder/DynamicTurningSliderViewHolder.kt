/*
 * Drives a kart throttle slider. Progress set by the user, and values parsed from the device, are
 * turned into a fraction of the config's min–max range. Each fraction is posted as a KartTurnEvent
 * from a coroutine in the view's lifecycle scope. Progress above 80 triggers a warning dialog,
 * which shows only while a flag in DeviceManager.sp is unset. Detaching the view cancels the last
 * event job.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.DialogInterface
import android.view.View

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.tools.util.NumberUtils

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Preference key whose true value records that the turn warning was already shown.
 */
private const val KEY_KART_TURN_ATTENTION_FLAG = "key_kart_turn_attention_flag"

class DynamicTurningSliderViewHolder(
    context: Context,
    config: SeekBarConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
) : DynamicSeekBarViewHolder(context, config, attachDeviceServerId, attachDeviceTag) {
    /**
     * Only the most recently launched job is kept, so detach cancels just that one.
     */
    private var eventJob: Job? = null
    /**
     * Compared with realProgress, which is in config units, not with the 0–1 percentage.
     */
    private val threshold = 80             // 转把告警阈值
    private val sp = DeviceManager.sp

    init {
        seekBarLayout.setToTurnSliderMode()
    }

    override fun onProgressChanged(progress: Int, realProgress: Float, fromUser: Boolean) {
        super.onProgressChanged(progress, realProgress, fromUser)
        sendPercentage(realProgress)

        // Strictly greater, so a value of exactly 80 shows no dialog.
        if (realProgress > threshold) {
            showSafeDialog()
        }
    }

    private fun sendPercentage(progress: Float, delayTime: Long = 0L) {
        eventJob = view.getLifecycleScope().launch {
            // Example: with min 0 and max 200, progress 75 gives 0.375, which halfUp rounds to
            // 0.38.
            val percentage = NumberUtils.halfUp(((progress - config.min) / (config.max - config.min)).toDouble(), 2)
            LogUtils.d("kart, realProgress: $progress, percentage: $percentage")
            // Both callers use the default of 0, so the event is sent without waiting.
            delay(delayTime)
            NBEvent.send(KartTurnEvent(percentage))
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Uses result, not adaptUnitResult, so device data is scaled against the same min and max
        // as user input.
        sendPercentage(result)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        eventJob?.cancel()
    }

    private fun showSafeDialog() {
        // The default of false lets the dialog appear the first time.
        val flag = sp.get(KEY_KART_TURN_ATTENTION_FLAG, false)
        if (flag) {
            return
        }

        CommonDialog.Builder(context).apply {
            setTitle(context.getString(R.string.attention))
            setMessage(context.getString(R.string.kart_turn_attention_msg))
            setImageResId(R.mipmap.nb_img_attention)
            setButtonText(context.getString(R.string.i_know))
            setShowClose(false)
            // The close button is hidden, so the positive button is the only way to dismiss the
            // dialog here.
            setClickListener { dialog, which ->
                Tracker.onClick(dialog, which)
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                }
            }
        }.build()
            .show()
        // The flag is stored as soon as the dialog is shown, whether or not the user taps the
        // button.
        sp.put(KEY_KART_TURN_ATTENTION_FLAG, true)
    }
}
