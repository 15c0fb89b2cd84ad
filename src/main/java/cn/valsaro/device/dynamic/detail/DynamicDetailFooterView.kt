/*
 * Frame layout that inflates the detail footer layout into itself and exposes three properties.
 * Each setter writes to the bound view first and then stores the value. Initial values are stored
 * without running the setters, so the views keep their layout defaults until assigned.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailFooterViewBinding

class DynamicDetailFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: LayoutDetailFooterViewBinding

    init {
        initView()
    }

    private fun initView() {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_detail_footer_view, this, false)
        // Inflated with attachToRoot false, so the binding wraps the detached view and addView
        // attaches it exactly once.
        mBinding = LayoutDetailFooterViewBinding.bind(inflate)
        addView(inflate)
    }

    var content: CharSequence? = ""
        set(value) {
            mBinding.tvSub.text = value
            field = value
        }

    /**
     * Expects a color resource id, not a color value; it is resolved through
     * ContextCompat.getColor.
     */
    var contentTextColor = 0
        set(value) {
            mBinding.tvSub.setTextColor(ContextCompat.getColor(context, value))
            field = value
        }

    var iconVisibility = View.GONE
        set(value) {
            // Takes a View visibility constant; it defaults to GONE.
            mBinding.ivNotOwner.visibility = value
            field = value
        }


}
