/*
 * A FrameLayout card that inflates a fixed layout with a title row and a LinearLayout of child
 * slots, then sends every later addView call into that LinearLayout. initView builds the inflated
 * root and its binding. The addView override sizes each child by the container's orientation, and
 * the setters show, hide or fill the title row. mRootView must be set before it is added, because
 * addView compares each child with it to decide whether the child belongs to the FrameLayout
 * itself.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.core.view.isVisible

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutMultiCardBinding
import cn.valsaro.tools.util.DisplayUtils

open class MultiCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mBinding: LayoutMultiCardBinding
    lateinit var mRootView: View

    private val maxVisibleChildCount = 3f

    init {
        initView()
    }

    /**
     * Runs from the constructor, so an override executes before the subclass's own properties are
     * initialized.
     */
    open fun initView() {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_multi_card, this, false)
        addView(mRootView)
        mBinding = LayoutMultiCardBinding.bind(mRootView)
        mBinding.childViewContainer.apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // The transparent divider is 10dp wide and 0 tall, so it adds a 10dp gap between
            // children in a horizontal container and no gap in a vertical one.
            dividerDrawable = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setSize(DisplayUtils.dp2px(10f).toInt(), 0)
            }
        }
    }

    val tvTitle get() = mBinding.tvTitle
    val ivGo get() = mBinding.ivGo
    val ivClose get() = mBinding.ivClose

    fun setTitle(title: CharSequence?) {
        mBinding.tvTitle.apply {
            // Null or empty hides the title with GONE, so the row frees its space, and the old
            // text stays set.
            if (title.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = title
            }
        }
    }

    fun setSubTitle(subTitle: CharSequence?) {
        mBinding.tvSubTitle.apply {
            if (subTitle.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = subTitle
            }
        }
    }

    fun setIvGoVisible(visible: Boolean) {
        mBinding.ivGo.isVisible = visible
    }

    fun setTitleClickListener(listener: OnClickListener) {
        mBinding.tvTitle.setOnClickListener(listener)
        mBinding.ivGo.setOnClickListener(listener)
    }

    fun addTitleView(view: View) {
        mBinding.layoutTitleContainer.addView(view)
    }

    /**
     * Every addView overload ends here, so children from XML or code land in the container, and
     * the caller's index and params are dropped.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == mRootView) super.addView(child, index, params)
        else {
            val container = mBinding.childViewContainer
            val layoutParams: LinearLayout.LayoutParams
            if (container.orientation == LinearLayout.VERTICAL) {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            } else {
                // Zero width with weight 1 shares the width equally: three children each get a
                // third of what remains after the two 10dp gaps.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                layoutParams.weight = 1f
            }
            container.addView(child, layoutParams)
        }
    }

    /**
     * Counts only VISIBLE children; INVISIBLE and GONE ones are skipped.
     */
    fun getSubViewsCount(): Int {
        var count = 0
        mBinding.childViewContainer.children.forEach {
            if (it.isVisible) count++
        }
        return count
    }

    fun setGoImage(resId: Int){
        ivGo.setImageResource(resId)
    }
}
