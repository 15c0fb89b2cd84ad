/*
 * Shows a title above three ValueUnitView slots. Each setValue method fills one slot's value and
 * unit, and the getters hand out the slots for further changes.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCubeDataDisplay2Binding

/**
 * 数据显示item页面
 */
class CubeDataDisplay2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned during init, so it is ready before any setter runs.
     */
    lateinit var mBinding: LayoutCubeDataDisplay2Binding

    init {
        initView()
    }

    private fun initView() {
        // The layout is inflated without attaching and then added by hand, so the binding binds to
        // the inflated root, which is a child of this FrameLayout.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_cube_data_display2, this, false)
        addView(inflate)
        mBinding = LayoutCubeDataDisplay2Binding.bind(inflate)
    }

    fun getVuItem(): ValueUnitView = mBinding.vuItem

    fun getVuItem2(): ValueUnitView = mBinding.vuItem2

    fun getVuItem3(): ValueUnitView = mBinding.vuItem3

    fun setTitle(text: CharSequence?) {
        mBinding.tvTitle.text = text
    }

    fun setValue(text: CharSequence?, unit: String?) {
        mBinding.vuItem.setValue(text)
        mBinding.vuItem.setUnit(unit)
    }

    fun setValue2(text: CharSequence?, unit: String?) {
        mBinding.vuItem2.setValue(text)
        mBinding.vuItem2.setUnit(unit)
    }

    fun setValue3(text: CharSequence?, unit: String?) {
        mBinding.vuItem3.setValue(text)
        mBinding.vuItem3.setUnit(unit)
    }
}
