/*
 * Wraps an inflated layout that shows a primary value with its unit, a second value with its unit,
 * and a description. The setters write text or resolve a colour resource, and both value TextViews
 * are also exposed directly.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCubeBatteryDataViewBinding

/**
 * Cube电池页面数据view
 */
class CubeBatteryDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: LayoutCubeBatteryDataViewBinding

    init {
        // Inflating with this as the parent attaches the layout to this view, so the binding is
        // bound to this view rather than to a separate root.
        inflate(context, R.layout.layout_cube_battery_data_view, this)
        binding = LayoutCubeBatteryDataViewBinding.bind(this)
    }

    fun getTvValue(): TextView = binding.tvValue

    fun getTvValue2(): TextView = binding.tvValue2

    fun setValue(value: CharSequence) {
        binding.tvValue.text = value
    }

    fun setValueColor(@ColorRes colorRes: Int) {
        binding.tvValue.setTextColor(context.resources.getColor(colorRes))
    }

    fun setUnit(unit: CharSequence) {
        binding.tvUnit.text = unit
    }

    fun setValue2(value: CharSequence) {
        binding.tvValue2.text = value
    }

    fun setValue2Color(@ColorRes colorRes: Int) {
        binding.tvValue2.setTextColor(context.resources.getColor(colorRes))
    }

    fun setUnit2(unit: CharSequence) {
        binding.tvUnit2.text = unit
    }

    fun setDesc(desc: CharSequence) {
        binding.tvDesc.text = desc
    }

}
