/*
 * Shows a value, a unit and a description in a ConstraintLayout, with setters for each text and
 * for the value's color.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDataViewBinding

class DataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as root attaches the layout to this view and returns this, which the
     * binding is then bound to.
     */
    private val binding = LayoutDataViewBinding.bind(inflate(context, R.layout.layout_data_view, this))

    fun setValue(value: CharSequence) {
        binding.tvValue.text = value
    }

    /**
     * Takes a color resource id and resolves it here; it does not take a color int.
     */
    fun setValueColor(colorRes: Int) {
        binding.tvValue.setTextColor(context.resources.getColor(colorRes))
    }

    fun setUnit(unit: CharSequence) {
        binding.tvUnit.text = unit
    }

    fun setDesc(desc: CharSequence) {
        binding.tvDesc.text = desc
    }
}
