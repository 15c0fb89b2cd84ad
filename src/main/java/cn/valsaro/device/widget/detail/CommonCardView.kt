/*
 * Provides a reusable card whose title, description, info text and icons are driven through
 * properties. Construction inflates the card layout into this FrameLayout, binds it, and then
 * calls the onViewInitialized hook. Each property setter writes straight to the bound views, and
 * the getters expose those views to subclasses and callers.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailCommonCardBinding

open class CommonCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned during construction, before any setter or getter can read it.
     */
    private lateinit var mBinding: LayoutDetailCommonCardBinding

    init {
        initView()
    }

    private fun initView() {
        // Inflated with attachToRoot false so the root's layout params are resolved against this
        // parent, then attached explicitly by addView.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_detail_common_card, this, false)
        addView(view)
        mBinding = LayoutDetailCommonCardBinding.bind(view)
        onViewInitialized()
    }

    /**
     * Runs from the superclass constructor after binding, so overrides can use the views but
     * subclass properties are not yet initialized.
     */
    protected open fun onViewInitialized() {

    }

    open var title: CharSequence = ""
        set(value) {
            mBinding.tvCardTitle.text = value
            field = value
        }

    open var desc: CharSequence? = null
        set(value) {
            // Null or empty text hides the TextView with GONE rather than showing a blank line;
            // the old text remains in the hidden view.
            if (!TextUtils.isEmpty(value)){
                mBinding.tvCardDesc.text = value
                mBinding.tvCardDesc.visibility = View.VISIBLE
            } else {
                mBinding.tvCardDesc.visibility = View.GONE
            }
            field = value
        }

    open var info: CharSequence? = null
        set(value) {
            if (!TextUtils.isEmpty(value)){
                mBinding.tvCardInfo.text = value
                mBinding.tvCardInfo.visibility = View.VISIBLE
            } else {
                mBinding.tvCardInfo.visibility = View.GONE
            }
            field = value
        }

    @get:IdRes
    @setparam:DrawableRes
    open var iconResId: Int = 0
        set(value) {
            // Zero leaves the current image untouched rather than clearing it, whereas
            // subImageResId hides its view on zero.
            if (value != 0){
                mBinding.imageView.setImageResource(value)
            }
            field = value
        }

    @get:IdRes
    @setparam:DrawableRes
    open var subImageResId: Int = 0
        set(value) {
            if (value == 0){
                mBinding.subImageView.visibility = View.GONE
            } else {
                mBinding.subImageView.visibility = View.VISIBLE
                mBinding.subImageView.setImageResource(value)
            }
            field = value
        }

    open fun getIconView(): ImageView = mBinding.imageView

    open fun getSubImageView(): ImageView = mBinding.subImageView

    open fun getRoot(): View = mBinding.root

    open fun getTvCardDesc(): TextView = mBinding.tvCardDesc

    open fun getIvClose(): ImageView = mBinding.ivClose

    open fun getTvCardInfo(): TextView = mBinding.tvCardInfo
}
