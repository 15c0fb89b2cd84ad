/*
 * Shows a clickable card row with an icon, a title, an optional tips line and a status icon. The
 * class is open, so subclasses can build on it.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailJumpCardItemBinding
import com.bytedance.applog.tracker.Tracker

open class DetailSettingJumpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Bound in init, so every getter and setter can use it after construction.
     */
    lateinit var mBinding: LayoutDetailJumpCardItemBinding


    init {
        initView()
    }

    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_detail_jump_card_item, this, false)
        addView(rootView)
        mBinding = LayoutDetailJumpCardItemBinding.bind(rootView)
    }

    /**
     * Takes a Kotlin lambda. The listener goes on the card root rather than on this frame, and it
     * tracks the click before calling back.
     */
    fun setOnClickListener(callback: (() -> Unit)) {
        mBinding.root.setOnClickListener { view ->
            Tracker.onClick(view)
            callback.invoke()
        }
    }

    fun setTitle(title: CharSequence?) {
        mBinding.tvTitle.text = title
    }

    fun getIconView() = mBinding.imgIcon

    fun setStatusIconVisible(visible: Boolean) {
        // A hidden status icon keeps its space with INVISIBLE, so the row layout does not shift.
        mBinding.imgStatus.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Reports true only for VISIBLE, which matches what setStatusIconVisible sets.
     */
    fun isStatusIconShow() = mBinding.imgStatus.visibility == View.VISIBLE

    fun getStatusIcon() = mBinding.imgStatus

    fun setTips(tips: CharSequence?) {
        mBinding.tvTips.run {
            // Null or blank tips are removed with GONE; any other text is shown.
            if (tips.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = tips
            }
        }
    }

    fun getCardView(): CardView {
        // The binding's root is the CardView itself, so this returns the card held inside this
        // frame.
        return mBinding.root
    }
}
