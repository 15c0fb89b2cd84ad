/*
 * Inflates a header layout once during construction and exposes its binding and its
 * BleStatusButton so callers can update them.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutBalanceHeadBinding

class BalanceDetailHeadCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    /**
     * This can be called any time after construction, because init has already bound mBinding;
     * state must be a BleStatusButton.BleState value.
     */
    fun setBleState(@BleStatusButton.BleState state: Int) {
        mBinding.imgBle.state = state
    }

    fun getBleStateButton(): BleStatusButton {
        return mBinding.imgBle
    }

    private lateinit var mBinding: LayoutBalanceHeadBinding

    private fun initView() {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_balance_head, this, false)
        addView(view)
        mBinding = LayoutBalanceHeadBinding.bind(view)

    }

    fun getBinding():LayoutBalanceHeadBinding{
        return  mBinding
    }



}
