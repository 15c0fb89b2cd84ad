/*
 * Shows a title, a value and an optional unit from a layout that the constructor inflates and adds
 * as the only child, so the setters can be used right after construction.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutFlexDataDisplayBinding

class FlexDataDisplayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mBinding: LayoutFlexDataDisplayBinding

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_flex_data_display, this, false)
            .apply {
                addView(this)
                mBinding = LayoutFlexDataDisplayBinding.bind(this)
            }
    }

    fun setTitle(text: CharSequence?) {
        mBinding.tvTitle.text = text
    }

    /**
     * A null or blank unit hides the unit view; for example, setValue("12", " ") shows only 12.
     * Any other unit makes the view visible again.
     */
    fun setValue(text: CharSequence?, unit: String?) {
        mBinding.run {
            tvValue.text = text
            tvUnit.apply {
                if (unit.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    this.text = unit
                }
            }
        }
    }
}
