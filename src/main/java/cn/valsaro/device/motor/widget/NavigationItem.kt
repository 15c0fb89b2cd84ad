/*
 * An icon-and-title navigation item that inflates its layout as the single child of a FrameLayout
 * and binds it, exposing a title property and the icon and root views.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailNavigationItemBinding

/**
 * des: 图标 title
 */
class NavigationItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: LayoutDetailNavigationItemBinding

    init {
        initView()
    }

    /**
     * The setter updates the bound text view, but the initial empty string bypasses it, so the
     * layout's own text shows until title is assigned.
     */
    var title: CharSequence = ""
        set(value) {
            mBinding.tvCardTitle.text = value
            field = value
        }

    private fun initView() {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_detail_navigation_item, this, false)
        addView(inflate)
        mBinding = LayoutDetailNavigationItemBinding.bind(inflate)
    }

    fun getIconView(): ImageView {
        return mBinding.imgIcon
    }

    fun getRoot(): View {
        return mBinding.root
    }
}
