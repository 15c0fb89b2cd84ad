/*
 * Overlay that shows a brightness or volume level as a progress bar with a matching icon. Setting
 * `mode` swaps the icon. Setting `progress` clamps it to the 0–100 range, updates the bar, and in
 * volume mode switches to a mute icon at zero. The initial values do not run the setters, so the
 * bar and icon keep their layout values until the first assignment.
 */
package cn.valsaro.react.video

import android.content.Context
import android.util.AttributeSet
import cn.valsaro.react.R
import cn.valsaro.react.databinding.ViewProgressRnBinding

class ProgressView(context: Context, attributeSet: AttributeSet) :
        BaseView<ViewProgressRnBinding>(context, attributeSet) {

    /**
     * The setter refreshes the icon immediately, but only after `field` is set, because
     * `setFeatureIcon` reads `mode`.
     */
    var mode: EProgressMode = EProgressMode.BRIGHTNESS
        set(value) {
            field = value
            setFeatureIcon()
        }

    var progress: Int = 50
        set(value) {
            // Clamps out-of-range input. For example, 150 becomes 100, and -5 becomes 0, which
            // shows the mute icon in volume mode.
            field = when {
                value < MIN_VALUE -> MIN_VALUE
                value > MAX_VALUE -> MAX_VALUE
                else -> value
            }
            mBinding.progressBar.progress = field

            // Runs after `field` is updated, so the mute check sees the clamped value.
            setVolumeIcon()
        }

    private fun setFeatureIcon() {
        mBinding.ivFeature.setImageResource(if (mode == EProgressMode.BRIGHTNESS) R.drawable.ic_brightness else R.drawable.ic_volume)
    }

    /**
     * Brightness mode keeps the icon set by `setFeatureIcon`. Only volume mode varies with the
     * level.
     */
    private fun setVolumeIcon() {
        if (mode != EProgressMode.VOLUME) {
            return
        }

        mBinding.ivFeature.setImageResource(if (progress == 0) R.drawable.ic_volume_mute else R.drawable.ic_volume)
    }

    companion object {
        const val MAX_VALUE = 100
        const val MIN_VALUE = 0
    }
}
