/*
 * Shows a progress bar with an icon for the current mode, brightness or volume. Setting mode swaps
 * the icon. Setting progress clamps the value to 0..100, pushes it to the bar and, in volume mode
 * only, switches to a mute icon when the value is zero.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ViewProgressBinding

class ProgressView(context: Context, attributeSet: AttributeSet) : BaseView<ViewProgressBinding>(context, attributeSet) {

    companion object {
        const val MIN_VALUE = 0
        const val MAX_VALUE = 100
    }

    /**
     * 模式
     */
    var mode = EProgressMode.BRIGHTNESS
        set(value) {
            field = value
            setFeatureIcon()
        }

    /**
     * 进度
     */
    var progress: Int = 50
        set(value) {
            // Out-of-range values are clamped rather than rejected, so 120 stores 100 and -5
            // stores 0.
            field = when {
                value < MIN_VALUE -> MIN_VALUE
                value > MAX_VALUE -> MAX_VALUE
                else -> value
            }
            mBinding.progressBar.progress = field
            // Runs after the field is stored, so the icon check reads the clamped value.
            setVolumeIcon()
        }

    /**
     * 设置特征图标
     */
    private fun setFeatureIcon() {
        mBinding.ivFeature.setImageResource(if (mode == EProgressMode.BRIGHTNESS) R.drawable.ic_brightness else R.drawable.ic_volume)
    }

    /**
     * 设置音量图标
     */
    private fun setVolumeIcon() {
        //mode 不是声音直接返回
        if (mode !== EProgressMode.VOLUME) {
            return
        }
        // Only exactly 0 shows the mute icon. Any value from 1 to 100 shows the normal volume
        // icon.
        mBinding.ivFeature.setImageResource(if (progress == 0) R.drawable.ic_volume_mute else R.drawable.ic_volume)
    }
}
