/*
 * Swaps a horizontal progress bar's drawable by level. The base controller parses the value first.
 * A result at or below 20 then gets the highlight drawable, and any higher result gets the normal
 * one, which is also handed to the parent.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class BatteryProgressController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    @DrawableRes
    val progressDrawableRes: Int = R.drawable.common_progress,
    @DrawableRes
    val progressDrawableResHighlight: Int = R.drawable.progress_style_one_highlight,
    progressBar: ProgressBar = ProgressBar(
        context,
        null,
        android.R.attr.progressBarStyleHorizontal
    )
) : ProgressController(context, config, deviceId, deviceTag, progressDrawableRes, progressBar) {

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The drawable is set again on every parse, so crossing 20 in either direction flips the
        // look. A result of exactly 20 counts as low.
        if (result <= 20) {
            progressBar.progressDrawable =
                ContextCompat.getDrawable(context, progressDrawableResHighlight)
        } else {
            progressBar.progressDrawable =
                ContextCompat.getDrawable(context, progressDrawableRes)
        }
    }
}
