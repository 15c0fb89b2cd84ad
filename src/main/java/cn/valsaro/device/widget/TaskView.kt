/*
 * Wraps an inflated task card and exposes setters for its title, tips, icon, background and
 * completed mark. The completion listener fires only when the mark turns from hidden to shown.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailTaskCardItemBinding

class TaskView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mBinding: LayoutDetailTaskCardItemBinding

    init {
        initView()
    }

    private fun initView() {
        // Inflated without attaching, then added by hand so the binding is built on the card root
        // itself.
        LayoutInflater.from(context).inflate(R.layout.layout_detail_task_card_item, this, false).apply {
            addView(this)
            mBinding = LayoutDetailTaskCardItemBinding.bind(this)
        }
    }

    var listener: CompleteListener? = null

    // For example, calling setComplete(true) twice fires onComplete once, while false followed by
    // true fires it again.
    fun setComplete(isComplete: Boolean) {
        if (mBinding.imgStatus.visibility != View.VISIBLE && isComplete) {
            listener?.onComplete()
        }
        mBinding.imgStatus.visibility = if (isComplete) View.VISIBLE else View.GONE
    }

    fun setTitle(title: CharSequence?) {
        mBinding.tvTitle.text = title
    }

    fun setTips(tips: CharSequence?) {
        mBinding.tvInsureStatus.apply {
            // Blank or null tips hide the text view instead of showing an empty line.
            if (tips.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = tips
            }
        }
    }

    fun getIconView(): ImageView {
        return mBinding.imgIcon
    }

    fun setCardBackgroundColor(color: Int) {
        mBinding.taskView.setBackgroundColor(color)
    }

    fun interface CompleteListener {
        fun onComplete()
    }
}
