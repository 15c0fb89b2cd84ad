/*
 * Shows a title, a value with an optional unit and a switch. Callers reach the switch and the
 * value view directly through the exposed properties to wire up behavior.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.valsaro.commonres.widget.SwitchView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDataSwitchBinding

class DataSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Bound in init, before any property or setter can be used.
     */
    lateinit var mBinding: LayoutDataSwitchBinding

    init {
        initView()
    }

    val switchView: SwitchView
        get() = mBinding.switchView
    val tvValue: TextView
        get() = mBinding.tvValue

    private fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_data_switch, this, false)
        addView(rootView)

        mBinding = LayoutDataSwitchBinding.bind(rootView)
    }

    fun setTitle(title: String?) {
        mBinding.tvTitle.run {
            // A null or blank title hides the title with GONE instead of showing empty text.
            if (title.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                text = title
                visibility = View.VISIBLE
            }
        }
    }

    fun setData(value: CharSequence?, unit: String?) {
        mBinding.tvValue.text = value
        mBinding.tvUnit.run {
            // Same rule for the unit: hidden when null or blank, otherwise shown with its text.
            if (unit.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = unit
            }
        }
    }
}
