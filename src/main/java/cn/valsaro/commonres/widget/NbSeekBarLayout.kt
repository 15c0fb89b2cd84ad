/*
 * Wraps an NbSeekBar inflated from layout_seekbar together with min and max labels and a turning
 * group, forwarding range, progress and style calls to the bar and writing the label texts.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutSeekbarBinding

import kotlin.math.pow

class NbSeekBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: LayoutSeekbarBinding

    init {
        initView(context)
    }

    /**
     * Inflates with this view as root and attached, then binds the view binding to the result.
     */
    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_seekbar, this)
        mBinding = LayoutSeekbarBinding.bind(inflate)
    }

    /**
     * 假旋钮模式
     */
    fun setToTurnSliderMode() {
        // Shows the turning group and puts the bar into centre-zero fill mode.
        mBinding.turningGroup.visibility = VISIBLE
        mBinding.seekBar.isTurnSliderMode = true
    }

    /**
     * maxStr wins when given; otherwise decimal 0 integer-divides by 10 and other values divide by
     * 10^decimal, e.g. 255 gives "25" with 0 and "2.55" with 2.
     */
    @JvmOverloads
    fun setMax(max: Int, maxStr: CharSequence? = null, decimal: Int = 0) {
        mBinding.seekBar.setMax(max)
        if (maxStr != null) {
            mBinding.tvMax.text = maxStr
            return
        }
        mBinding.tvMax.text = if (decimal == 0) {
            (max / 10).toString()
        } else {
            (max / 10.0.pow(decimal)).toString()
        }
    }


    /**
     * Uses the same labelling rule as setMax for tvMin; -50 with decimal 1 gives "-5.0".
     */
    @JvmOverloads
    fun setMin(min: Int, minStr: CharSequence? = null, decimal: Int = 0) {
        mBinding.seekBar.setMin(min)
        if (minStr != null) {
            mBinding.tvMin.text = minStr
            return
        }
        mBinding.tvMin.text = if (decimal == 0) {
            (min / 10).toString()
        } else {
            (min / 10.0.pow(decimal)).toString()
        }
    }

    fun setProgress(progress: Int) {
        mBinding.seekBar.setProgress(progress)
    }

    fun setColorful() {
        mBinding.seekBar.setType(NbSeekBar.TYPE_COLORFUL)
    }

    // Read as `nbSeekBar` by the slider holders.
    val nbSeekBar: NbSeekBar
        get() = mBinding.seekBar
}
