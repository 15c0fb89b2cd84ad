/*
 * Displays one value, its unit and a description from an inflated layout. The value colour comes
 * from a colour resource id that is resolved on each call.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCubeDataViewBinding

/**
 * CUBE数据显示页面
 */
class CubeDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: LayoutCubeDataViewBinding

    init {
        // The layout is inflated into this view and bound to it, so the binding's views are looked
        // up under this ConstraintLayout.
        inflate(context, R.layout.layout_cube_data_view, this)
        binding = LayoutCubeDataViewBinding.bind(this)
    }

    fun setValue(value: CharSequence) {
        binding.tvValue.text = value
    }

    fun setValueColor(@ColorRes colorRes: Int) {
        binding.tvValue.setTextColor(context.resources.getColor(colorRes))
    }

    fun setUnit(unit: CharSequence) {
        binding.tvUnit.text = unit
    }

    fun setDesc(desc: CharSequence) {
        binding.tvDesc.text = desc
    }

}
