/*
 * Provides a selectable item that inflates layout_image_single_select into itself and exposes its
 * title, optional explanation, optional link, and SVGA and image views. The text properties write
 * to the bound views only when assigned.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutImageSingleSelectBinding
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.opensource.svgaplayer.SVGAImageView

class ImageSingleSelectItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: LayoutImageSingleSelectBinding

    var config: SwitcherViewConfig? = null

    /**
     * Runs before the title and explain initialisers; those initial values bypass the setters, so
     * the views keep their layout text until the first assignment.
     */
    init {
        initView()
    }

    var title: CharSequence = ""
        set(value) {
            mBinding.tvSelectTitle.text = value
            field = value
        }

    /**
     * A null or empty value hides the explanation view and leaves its old text in place.
     */
    var explain: CharSequence? = null
        set(value) {
            if (!TextUtils.isEmpty(value)) {
                mBinding.tvSelectExplain.text = value
                mBinding.tvSelectExplain.visibility = VISIBLE
            } else {
                mBinding.tvSelectExplain.visibility = GONE
            }
            field = value
        }

    private fun initView() {
        // The layout is inflated with this view as its root, which attaches it directly.
        mBinding = LayoutImageSingleSelectBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.layout_image_single_select,
                this
            )
        )
    }

    /**
     * A null or empty text hides the link, but the listener is still set.
     */
    fun setLink(charSequence: CharSequence?, listener: OnClickListener?) {
        mBinding.tvLink.visibility = if (!TextUtils.isEmpty(charSequence)) VISIBLE else GONE
        mBinding.tvLink.text = charSequence
        mBinding.tvLink.setOnClickListener(listener)
    }

    val svgaView: SVGAImageView
        get() = mBinding.svgaView

    val imageView: ImageView
        get() = mBinding.imageView
}
