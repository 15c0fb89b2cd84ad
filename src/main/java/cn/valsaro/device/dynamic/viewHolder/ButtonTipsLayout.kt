/*
 * A tips text, an action button and a divider in one ConstraintLayout. Properties forward straight
 * to those views, and a touch-down on the button is relayed to the onTouchDown callback.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.valsaro.device.databinding.LayoutBottomButtonBinding

class ButtonTipsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init; the setters below use it, which works because property initializers do not
     * run setters.
     */
    private val mBinding: LayoutBottomButtonBinding

    var tips: String = ""
        set(value) {
            mBinding.tvTips.text = value
            field = value
        }

    var buttonText: String = ""
        set(value) {
            mBinding.button.text = value
            field = value
        }

    /**
     * While null, touch-downs on the button are dropped.
     */
    var onTouchDown: (() -> (Unit))? = null

    init {
        mBinding = LayoutBottomButtonBinding.inflate(LayoutInflater.from(context), this, true)
        // The wrapper reads onTouchDown on each event, so assigning a new callback later takes
        // effect without rebinding.
        mBinding.button.onTouchDown = {
            onTouchDown?.invoke()
        }
    }

    /**
     * These have no backing field; each reads and writes the view directly.
     */
    var isDividerVisible: Boolean
        get() = mBinding.dividerLine.isVisible
        set(value) {
            mBinding.dividerLine.isVisible = value
        }
    var isTipsVisible: Boolean
        get() = mBinding.tvTips.isVisible
        set(value) {
            mBinding.tvTips.isVisible = value
        }
    var isButtonEnable: Boolean
        get() = mBinding.button.isEnabled
        set(value) {
            mBinding.button.isEnabled = value
        }
}
