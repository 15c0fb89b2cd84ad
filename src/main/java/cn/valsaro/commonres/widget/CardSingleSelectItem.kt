/*
 * Inflates a card layout into this ConstraintLayout and binds it. It shows a title and an optional
 * explanation line, and it exposes the left icon views (an SVGA player, an image and their
 * container) for callers to fill. The highlight interface is answered with an inner view from the
 * same binding.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutCardSingleSelectBinding
import cn.valsaro.tools.manager.highlight.DynamicHighlightInterface

import com.opensource.svgaplayer.SVGAImageView

class CardSingleSelectItem @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle), DynamicHighlightInterface {

    private lateinit var mBinding: LayoutCardSingleSelectBinding

    /**
     * This block must stay above the val properties below. Initializers run in declaration order,
     * so moving it down would read mBinding before it is assigned and throw.
     */
    init {
        initView()
    }

    /**
     * The initial value does not go through the setter, so the layout's own text stays until the
     * first assignment.
     */
    var title: CharSequence = ""
        set(value) {
            mBinding.tvSelectTitle.text = value
            field = value
        }

    var explain: CharSequence? = null
        set(value) {
            // A null or empty value hides the explanation line instead of showing blank text. The
            // old text stays in the hidden view.
            if (!value.isNullOrEmpty()) {
                mBinding.tvSelectExplain.text = value
                mBinding.tvSelectExplain.visibility = View.VISIBLE
            } else {
                mBinding.tvSelectExplain.visibility = View.GONE
            }
            field = value
        }

    val svgaView: SVGAImageView = mBinding.svgaViewLeft
    val imageView: ImageView = mBinding.imageViewLeft
    val container: FrameLayout = mBinding.containerIconSvga

    private fun initView() {
        val rv = LayoutInflater.from(context).inflate(R.layout.layout_card_single_select, this)
        mBinding = LayoutCardSingleSelectBinding.bind(rv)
    }

    override fun getHighlightView(): View {
        return mBinding.clHighlight
    }
}
