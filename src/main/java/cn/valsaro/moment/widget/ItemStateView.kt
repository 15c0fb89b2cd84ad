/*
 * A row of three tappable sections (left, center, right) showing counts, with icons for left and
 * center taken from XML attributes, plus a praise toggle and a "+1" animation. Each section's
 * click is logged with Tracker and then reported through onViewClick with its EViewLocation. The
 * praise state lives in praiseView, which isPraised reads back.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.LayoutItemStateBinding
import com.bytedance.applog.tracker.Tracker

/**
 *
 * left_text  center_text right_text：对应左 中 右边展示的数字
 * left_icon center_icon：左 中展示的图标
 *
 */
class ItemStateView(context: Context,attributeSet: AttributeSet) : BaseView<LayoutItemStateBinding>(context, attributeSet){

    private var leftIcon : Drawable? = null
    private var centerIcon : Drawable? = null

    /**
     * Null until a caller sets it; until then taps are only logged.
     */
    var onViewClick: ((EViewLocation) -> Unit)? = null

    init {
        // Icons missing from the XML come back null and leave the image views empty.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.ItemStateView)
        leftIcon = array.getDrawable(R.styleable.ItemStateView_left_icon)
        centerIcon = array.getDrawable(R.styleable.ItemStateView_center_icon)

        mBinding.apply {
            ivLeft.setImageDrawable(leftIcon)
            ivCenter.setImageDrawable(centerIcon)
        }

        array.recycle()

        mBinding.llLeft.setOnClickListener {
            Tracker.onClick(it)
            onViewClick?.invoke(EViewLocation.LEFT)
        }
        mBinding.llCenter.setOnClickListener {
            Tracker.onClick(it)
            onViewClick?.invoke(EViewLocation.CENTER)
        }
        mBinding.llRight.setOnClickListener {
            Tracker.onClick(it)
            onViewClick?.invoke(EViewLocation.RIGHT)
        }
    }

    fun isPraised() = mBinding.praiseView.isPraised

    fun setLeftText(text : String){
        mBinding.tvLeft.text = text
    }

    fun setCenterText(text : String){
        mBinding.tvCenter.text = text
    }

    fun setRightText(text : String){
        // Pads one-character text with a trailing space, so "5" becomes "5 " and "12" stays as it
        // is. An empty string becomes " ".
        mBinding.tvRight.text = if (text.length < 2) "$text " else text
    }

    /**
     * Runs the praise animation with a no-op callback and the +1 rise together. It does not update
     * any count text.
     */
    fun playPraiseAnimation() {
        mBinding.praiseView.praise {  }
        mBinding.plusAnimeView.play()
    }

    fun setUnPraised() {
        mBinding.apply {
            praiseView.cancelPraise()
        }
    }

    fun setPraised(isPraised: Boolean) {
        mBinding.apply {
            praiseView.isPraised = isPraised
        }
    }
}
