/*
 * A location-setting row that inflates its layout as the single child of a FrameLayout, with title
 * and content properties that write into the bound text views and accessors for the title,
 * content, icon and more views. The binding is created in init, so the setters and accessors work
 * once construction finishes.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutLocSetItemBinding

class NaviLocSetItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: LayoutLocSetItemBinding

    init {
        initView()
    }

    /**
     * The initial empty string bypasses the setter, and the getter returns the stored value, so
     * text set directly through getTvTitle() is not reflected here.
     */
    var title: CharSequence = ""
        set(value) {
            mBinding.tvTitle.text = value
            field = value
        }

    var content: CharSequence = ""
        set(value) {
            mBinding.tvContent.text = value
            field = value
        }


    private fun initView() {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_loc_set_item, this, false)
        addView(inflate)
        mBinding = LayoutLocSetItemBinding.bind(inflate)
    }

    fun getTvTitle(): TextView {
        return mBinding.tvTitle
    }

    fun getTvContent():TextView{
        return mBinding.tvContent
    }

    fun getIvIcon(): ImageView {
        return mBinding.ivIcon
    }

    fun getIvMore(): ImageView {
        return mBinding.ivMore
    }

    /**
     * Returns the inflated child layout, not this FrameLayout itself.
     */
    fun getRoot(): View {
        return mBinding.root
    }
}
