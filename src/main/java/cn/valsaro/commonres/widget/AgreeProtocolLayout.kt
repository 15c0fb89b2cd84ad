/*
 * Builds a row with a check box and protocol text whose look comes from the AgreeProtocolLayout
 * styleable attributes. Construction applies those attributes through the TypedArray.build
 * extension, which inflates the layout on first use of the lazy binding, and then wires the check
 * box listeners. Check changes and clicks go to Tracker first, then to the matching public
 * listener. While alpha is not 1, a touch-down is swallowed and reported through
 * onClickInUnEnableState.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.valsaro.commonres.R
import cn.valsaro.commonres.databinding.LayoutAgreeProtocolBinding

import com.bytedance.applog.tracker.Tracker

/**
 * 勾选协议
 *
 */
class AgreeProtocolLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    var onCheckBoxClickListener: View.OnClickListener? = null
    var onClickInUnEnableState: (() -> Unit)? = null

    /**
     * Inflating with this as root attaches the layout to this view, and the first access, inside
     * build during init, is what triggers it.
     */
    private val mBinding: LayoutAgreeProtocolBinding by lazy {
        LayoutAgreeProtocolBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_agree_protocol, this)
        )
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AgreeProtocolLayout)
        // Runs before the listener below is attached, so the apl_def_check default sets the box
        // without reaching checkedChangeListener or Tracker.
        array.build()
        array.recycle()
        mBinding.checkBox.setOnCheckedChangeListener(this)
        mBinding.checkBox.setOnClickListener {
            Tracker.onClick(it)
            onCheckBoxClickListener?.onClick(it)
        }
    }

    fun getProtocolView(): TextView {
        return mBinding.tvProtocol
    }

    fun isChecked(): Boolean {
        return mBinding.checkBox.isChecked
    }

    fun setChecked(isChecked: Boolean) {
        mBinding.checkBox.isChecked = isChecked
    }

    fun TypedArray.build() {
        val defCheck = getBoolean(R.styleable.AgreeProtocolLayout_apl_def_check, false)
        mBinding.checkBox.isChecked = defCheck

        // A zero id, size, dimension or color counts as unset and keeps the layout's own value, so
        // a color of exactly 0 (fully transparent) is ignored.
        val checkIcon = getResourceId(R.styleable.AgreeProtocolLayout_apl_check_icon, 0)
        if (checkIcon != 0) {
            mBinding.checkBox.buttonDrawable = ContextCompat.getDrawable(context, checkIcon)
        }

        val checkSize = getDimensionPixelSize(R.styleable.AgreeProtocolLayout_apl_check_size, 0)
        if (checkSize > 0) {
            with(mBinding.checkBox) {
                // Assumes the check box's params are ConstraintLayout params, or this cast throws.
                // Reassigning layoutParams makes the new size take effect.
                val lp = layoutParams as LayoutParams
                lp.width = checkSize
                lp.height = checkSize
                layoutParams = lp
            }
        }

        val textSize = getDimension(R.styleable.AgreeProtocolLayout_apl_text_size, 0f)
        if (textSize > 0) {
            // getDimension already returns pixels, so the size is set in px and is not scaled
            // again.
            mBinding.tvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        val textColor = getColor(R.styleable.AgreeProtocolLayout_apl_text_color, 0)
        if (textColor != 0) {
            mBinding.tvProtocol.setTextColor(textColor)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Tracker.onCheckedChanged(buttonView, isChecked)
        checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Enabled is judged only by alpha being exactly 1f: for example, 0.5f counts as disabled
        // and the children never get the gesture.
        val isEnable = alpha == 1f
        return if (ev?.action == MotionEvent.ACTION_DOWN && !isEnable) {
            onClickInUnEnableState?.invoke()
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

}
