/*
 * Shows a title and one value with an optional unit inside a FrameLayout, and exposes the icon
 * view for callers to set.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCubeDataDisplayBinding

class CubeDataDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mBinding: LayoutCubeDataDisplayBinding

    init {
        initView()
    }

    private fun initView() {
        // The same inflate-then-add pattern is used here: the binding targets the inflated root,
        // one level below this view.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_cube_data_display, this, false)
        addView(inflate)
        mBinding = LayoutCubeDataDisplayBinding.bind(inflate)
    }

    fun setTitle(text: CharSequence?) {
        mBinding.tvTitle.text = text
    }

    fun setValue(text: CharSequence?, unit: String?) {
        mBinding.tvValue.text = text
        mBinding.tvUnit.apply {
            // A null or blank unit collapses the unit view with GONE but keeps its old text. Any
            // other unit makes the view visible again.
            if (unit.isNullOrBlank()) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                mBinding.tvUnit.text = unit
            }
        }
    }

    fun getIconView()= mBinding.imgIcon

}
