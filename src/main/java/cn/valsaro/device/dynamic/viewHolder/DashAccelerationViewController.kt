/*
 * Estimates acceleration from consecutive speed readings and shows it on the dashboard bar and
 * subtitle in m/s². Each reading is compared with the previous speed and the elapsed wall-clock
 * time, clamped to plus or minus MAX_ACC, then passed to the negative progress controller.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils

class DashAccelerationViewController(
    parent: ViewGroup, config: CommonViewConfig, deviceId: Int, deviceTag: String
) : DashNaviInfoViewController(parent, config, deviceId, deviceTag) {
    private var progressController: NegativeProgressController
    private val typeface = FontManager.getTypeface(context, context.getString(R.string.font_din_bold))

    init {
        initCommonTitle()
        progressController = NegativeProgressController(
            context, CommonViewConfig(), deviceId, deviceTag, progressBar = viewBinding.progressBar
        ).apply {
            max = MAX_ACC.toInt()
            mini = MAX_ACC.toInt()
        }
        viewBinding.progressBar.max = MAX_ACC.toInt()
        setSubText("0")
    }

    /**
     * A preTime of 0 marks that no earlier sample exists, so the first reading only primes the
     * state.
     */
    private var preSpeed = 0f
    private var preTime = 0L
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        val current = System.currentTimeMillis()
        if (preTime != 0L) {
            val time = (current - preTime) / 1000f
            // Two readings in the same millisecond give zero elapsed time and are skipped to avoid
            // dividing by zero.
            if (time > 0) {
                // Dividing by 3.6 turns a km/h delta into m/s: 36 to 43.2 over 1 s gives 2, while
                // 36 to 54 gives 5, clamped to 3.
                val acc = (result - preSpeed) / 3.6f / time
                val result = acc
                    .coerceAtMost(MAX_ACC)
                    .coerceAtLeast(-MAX_ACC)
                progressController.onParseFloat(result, result, result)
                setSubText(String.format("%.1f", result))
            }
        }
        preSpeed = result
        preTime = current

    }

    private fun setSubText(text: String) {
        viewBinding.tvSubText.text = CustomSpan(context)
            .size(text, DisplayUtils.sp2px(21f).toInt())
            .typeface(typeface)
            .size("m/s²", DisplayUtils.sp2px(15f).toInt())
            .color(ContextCompat.getColor(context, R.color.colorTextContent))
            .spannable

    }

}
