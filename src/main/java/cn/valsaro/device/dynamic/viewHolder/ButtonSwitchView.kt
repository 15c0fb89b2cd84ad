/*
 * A two-state button view: it inflates a layout holding an "opened" and a "closed" button and
 * shows exactly one of them, chosen by onSwitch. Titles are stored and pushed into the matching
 * button, and the binding is exposed so an owner can attach click handlers.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutFloatButtonBinding

class ButtonSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: LayoutFloatButtonBinding

    init {
        initView()
    }

    private fun initView() {
        // Inflated without attaching, then added by hand, and the binding is made from that
        // inflated view.
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_float_button, this, false)
        addView(view)
        mBinding = LayoutFloatButtonBinding.bind(view)
    }

    fun onSwitch(on: Boolean) {
        if (on) {
            mBinding.buttonOpened.isVisible = true
            mBinding.buttonClosed.isVisible = false
        } else {
            mBinding.buttonOpened.isVisible = false
            mBinding.buttonClosed.isVisible = true
        }
    }

    /**
     * The setter writes the button text before storing; the initial empty string does not go
     * through the setter, so the button keeps its layout text until a title is assigned.
     */
    var openedTitle: CharSequence = ""
        set(value) {
            mBinding.buttonOpened.setText(value)
            field = value
        }

    var closedTitle: CharSequence = ""
        set(value) {
            mBinding.buttonClosed.setText(value)
            field = value
        }

    val binding:LayoutFloatButtonBinding get() = mBinding
}
