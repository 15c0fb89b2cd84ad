/*
 * Shows a title, a value with an optional unit, an icon and a background image in one inflated
 * layout. The two images are exposed for callers to fill.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDataDisplayBinding

class DataDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set during init, so it is ready for any call after construction.
     */
    lateinit var mBinding: LayoutDataDisplayBinding

    init {
        initView()
    }

    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_data_display, this, false)
        addView(rootView)
        mBinding = LayoutDataDisplayBinding.bind(rootView)
    }

    fun setTitle(title: CharSequence?) {
        mBinding.tvTitle.text = title
    }

    fun setValue(value: CharSequence?, unit: String?) {
        mBinding.tvValue.text = value
        mBinding.tvUnit.run {
            // A null or blank unit removes the unit view from layout with GONE; otherwise the unit
            // view is shown with the text.
            if (unit.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = unit
            }
        }
    }

    val iconView: ImageView
        get() = mBinding.imgIcon

    val bgImageView: ImageView
        get() = mBinding.ivBg
}
