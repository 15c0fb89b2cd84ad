/*
 * Header card for the sps detail page, filling a layout binding supplied by the base class.
 * initView sizes the status bar spacer and hides the battery, mileage and signal views, which the
 * later setters fill. The storage battery warning depends on a threshold and a current voltage.
 * These may arrive in either order, and the warning is re-evaluated whenever either one changes.
 */
package cn.valsaro.device.sps.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutSpsHeadBinding
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.device.widget.detail.BleStatusButton
import com.gyf.immersionbar.ImmersionBar

/**
 * @description sps 详情页面头部视图
 */
class SpsDetailHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DynamicDetailHeadCardView<LayoutSpsHeadBinding>(context, attrs, defStyleAttr) {

    override fun getViewId(): Int = R.layout.layout_sps_head

    override fun initView() {
        // Spacer height equals the status bar height. The cast requires the view to be created
        // with an Activity context, otherwise it throws ClassCastException.
        mBinding.statusBarPH.layoutParams =
            (mBinding.statusBarPH.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = ImmersionBar.getStatusBarHeight(context as Activity)
            }
        mBinding.bat.isVisible = false
        setGsmState(0)

        mBinding.tvRemainMileageTitle.isVisible = false
        mBinding.tvRemainMileage.isVisible = false
        mBinding.tvRemainMileageUnit.isVisible = false
        mBinding.ivGsmState.isVisible = false
    }

    override fun setRemainMileage(mileage: String) {
        // Text that does not parse as a number is ignored, and the previous value stays shown.
        mileage.toFloatOrNull()?.let {
            setRemainMileageImpl(it)
        }
    }

    fun setRemainOil(percent: Int) {
        mBinding.oil.apply {
            // The input is scaled as a count out of 8: for example, 3 gives 37.5, which truncates
            // to 37%, and values above 8 are capped at 100%. The low style applies at 2 or below,
            // that is 25% or less.
            val value = ((percent.toFloat() / 8) * 100).toInt().coerceAtMost(100)
            setValueText("$value%")
            if (percent <= 2) {
                setProgressDrawable(R.drawable.progress_style_battery_low)
            } else {
                setProgressDrawable(R.drawable.progress_style_battery_normal)
            }
            setProgress(value)
        }
    }

    private fun setRemainMileageImpl(mileage: Float) {
        // Posted to the root view's queue, so the text changes after the current call returns.
        mBinding.root.post {
            mBinding.tvRemainMileage.text = getDistance(mileage)
            mBinding.tvRemainMileageUnit.text = getDistanceUnit()
        }
    }

    override fun setBatteryPercent(percent: Int) {
        mBinding.bat.apply {
            setValueText("$percent%")
            setProgress(percent)
        }
    }

    override fun getBleStateButton(): BleStatusButton = mBinding.imgBle

    /**
     * 设置4G信号状态
     * @param state 0--1--2--3
     */
    fun setGsmState(state: Int) {
        // States 0 to 3 pick an icon; any other value leaves the current icon unchanged.
        when (state) {
            0 -> {
                R.mipmap.ic_gsm_state_0
            }
            1 -> {
                R.mipmap.ic_gsm_state_1
            }
            2 -> {
                R.mipmap.ic_gsm_state_2
            }
            3 -> {
                R.mipmap.ic_gsm_state_3
            }
            else -> {
                null
            }
        }?.let {
            mBinding.ivGsmState.setImageResource(it)
        }
    }

    /**
     * Both stay null until set, and the warning is left untouched until both are known.
     */
    private var lowStorageBatteryVoltValue: Float? = null
    private var storageBatteryVolt: Float? = null
    fun setLowStorageBatteryVoltValue(value: Float) {
        this.lowStorageBatteryVoltValue = value
        updateStorageBatteryVoltLow()
    }

    private fun updateStorageBatteryVoltLow() {
        // A voltage at or below the threshold shows the warning; for example, threshold 11.5 and
        // voltage 11.5 show it.
        lowStorageBatteryVoltValue?.let { lowValue ->
            storageBatteryVolt?.let { currentVolt ->
                updateStorageBatteryWarnVisibility(currentVolt <= lowValue)
            }
        }
    }

    /**
     * Callers can also set the warning directly, but the next voltage or threshold change
     * overrides it.
     */
    fun updateStorageBatteryWarnVisibility(visible: Boolean) {
        mBinding.ivStorageBat.isVisible = visible
    }

    fun setStorageBatteryVolt(value: Float) {
        this.storageBatteryVolt = value
        updateStorageBatteryVoltLow()
    }
}
