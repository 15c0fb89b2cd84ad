/*
 * A ConstraintLayout that inflates the speed data layout into itself and exposes setters for the
 * value text, the value color and the unit text. It lets controllers update the view without
 * touching the binding.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutSpeedDataViewBinding

class SpeedDataView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors chain here, so the binding is always set before any setter can run.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutSpeedDataViewBinding.bind(
            inflate(
                context,
                R.layout.layout_speed_data_view,
                this
            )
        )
    }

    /**
     * Has no initializer, so the value set in the constructor is not overwritten.
     */
    private lateinit var binding: LayoutSpeedDataViewBinding


    fun setValue(v: CharSequence) {
        binding.tvValue.text = v
    }

    /**
     * Expects a color resource id, resolved through ContextCompat, not a raw ARGB value.
     */
    fun setValueColor(color: Int) {
        binding.tvValue.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setUnit(v: CharSequence) {
        binding.tvUnit.text = v
    }

}
