/*
 * Shows a value with an optional unit from an inflated layout; a blank unit hides its text view.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutValueUnitItemBinding

class ValueUnitView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutValueUnitItemBinding

    init {
        // View.inflate with this as root attaches the layout here, and the returned view is what
        // the binding looks up.
        binding = LayoutValueUnitItemBinding.bind(
            inflate(context, R.layout.layout_value_unit_item, this)
        )
    }

    fun setValue(value: CharSequence?) {
        binding.tvValue.text = value
    }

    fun setValueColor(@ColorRes colorRes: Int) {
        // The colour resource is resolved without a theme.
        binding.tvValue.setTextColor(context.resources.getColor(colorRes))
    }

    fun setUnit(unit: CharSequence?) {
        binding.tvUnit.apply {
            if (unit.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = unit
            }
        }
    }
}
