/*
 * Shows a title, an info text and an icon, with the info text and horizontal padding taken from
 * attributes during construction. The attributes are read and recycled before the layout is
 * inflated into this view, and the title and info setters write straight through to the bound text
 * views.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutAttentionBinding
import cn.valsaro.tools.util.DisplayUtils

/**
 * 提示控件
 *
 */
open class AttentionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mBinding: LayoutAttentionBinding

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AttentionLayout)
        val attentionInfo = array.getString(R.styleable.AttentionLayout_attention_info)
        // The fallback horizontal padding is 25dp converted to pixels, and inner_padding_h
        // overrides it. This view's own top and bottom padding are kept.
        val defPadding = DisplayUtils.dp2px(25f).toInt()
        val padding = array.getDimensionPixelSize(R.styleable.AttentionLayout_inner_padding_h, defPadding)
        array.recycle()

        mBinding = LayoutAttentionBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_attention, this)
        )
        mBinding.tvInfo.text = attentionInfo
        mBinding.root.setPadding(padding, paddingTop, padding, paddingBottom)
    }

    var title: CharSequence = ""
        set(value) {
            field = value
            mBinding.tvTitle.text = value
        }

    var info: CharSequence = ""
        set(value) {
            field = value
            mBinding.tvInfo.text = value
        }

    /**
     * Declared after init, which must assign mBinding first.
     */
    var imgIcon: ImageView = mBinding.img

}
