/*
 * A navigation card that inflates its layout as the single child of a FrameLayout, with title and
 * desc properties that push text into the binding and accessors for the icon, history container,
 * input background, home and company views.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailNavigationCardBinding

class NavigationCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public, so callers can also reach binding views that have no accessor here.
     */
    lateinit var mBinding: LayoutDetailNavigationCardBinding

    init {
        initView()
    }

    var title: CharSequence = ""
        set(value) {
            mBinding.tvCardTitle.text = value
            field = value
        }


    /**
     * A null value leaves the description text empty, and the getter returns the last assigned
     * value, not the view's current text.
     */
    var desc: CharSequence? = null
        set(value) {
            mBinding.tvCardDesc.text = value
            field = value
        }

    private fun initView() {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_detail_navigation_card, this, false)
        // Inflating with attachToRoot false and then adding the view keeps the layout as one
        // child, so getRoot returns that child rather than this card.
        addView(inflate)
        mBinding = LayoutDetailNavigationCardBinding.bind(inflate)
    }

    fun getIconView(): ImageView {
        return mBinding.imgIcon
    }

    fun getContainer(): LinearLayout {
        return mBinding.layoutHistory
    }

    fun getInputBg(): ViewGroup {
        return mBinding.layoutNavigation
    }

    fun getRoot(): View {
        return mBinding.root
    }

    //拿到home图标
    fun getIvHome(): ImageView {
        return mBinding.ivHome
    }

    fun getIvCompany(): ImageView {
        return mBinding.ivCompany
    }
}
