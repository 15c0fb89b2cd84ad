/*
 * Shows a battery's percentage, a progress bar, the remaining mileage and the charging time, and
 * switches between normal, low-battery, charging and offline looks. The public setters store their
 * inputs in fields and call updateStateWhenChanged. That method picks one state in priority order:
 * offline first, then charging, then a percent of 0..20 as low battery, and otherwise normal.
 * updateState then applies the colours, the progress drawable and the visibilities, but skips any
 * state equal to mCurrentState. Callers that need a redraw of the same state therefore reset
 * mCurrentState first.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutMotorBatteryMileageV2Binding
import cn.valsaro.tools.util.DisplayUtils

class MotorBatteryMileageV2View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent places the inflated views directly under this ConstraintLayout,
     * so every mBinding view is a child of this view.
     */
    private val mBinding = LayoutMotorBatteryMileageV2Binding.inflate(LayoutInflater.from(context), this)

    companion object {
        // STATE_NONE is drawn the same as STATE_NORMAL. updateStateWhenChanged never picks it, so
        // setStopMode stores it to make the next state change always count as new.
        const val STATE_NONE = 0
        const val STATE_NORMAL = 1
        const val STATE_LOW_BATTERY = 2
        const val STATE_CHARGING = 3
        const val STATE_OFFLINE = 4
    }

    private var mMainBatteryOffline = false
    /**
     * A value of -1 means unknown. Only a value in 0..20 selects the low-battery state, and it
     * holds the raw input, not the clamped one.
     */
    private var mBatteryPercentLatest = -1
    private var mChargingState = false
    /**
     * Starting at -1, which matches no state, lets the first updateState(STATE_NORMAL) call in
     * initView always run.
     */
    private var mCurrentState = -1
    private var mStopMode = false
    /**
     * This is set only in initView and read by the normal and low-battery branches of updateState.
     */
    private var mUseRemainMileage2 = false // 标题过宽时使用第二种布局
    /**
     * Remaining charge minutes, reset to -1 outside charging so that a stale time is not shown
     * when charging starts again.
     */
    private var mBatterChargeTime = -1
    /**
     * Makes the charge-time show event fire at most once for each instance of this view.
     */
    private var isChargeTimeReported = false
    /**
     * When false, this overrides whatever mileage visibility the state branches chose.
     */
    private var mRemainMileageVisible = true

    init {
        initView()
    }

    private fun initView() {
        mBinding.tvBatteryPercent.text = "--"
        mBinding.tvRemainMileage.text = "--"
        mBinding.tvRemainMileage2.text = "--"
        mBinding.tvRemainMileage3.text = "--"
        // Measures the title at its natural text width before any layout pass. For example, if
        // dp2px(95) gives 285 px, a title measuring 300 px selects the second mileage layout.
        mBinding.tvRemainMileageTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val measuredWidth = mBinding.tvRemainMileageTitle.measuredWidth
        if (measuredWidth > DisplayUtils.dp2px(95)) {
            mUseRemainMileage2 = true
        }
        Log.d("MotorBatteryMileageView", "tvRemainMileageTitle measuredWidth: $measuredWidth, mUseRemainMileage2: $mUseRemainMileage2")
        // This must run after mUseRemainMileage2 is decided, because the normal branch reads it to
        // choose between the two mileage layouts.
        updateState(STATE_NORMAL)

        trackButtonShow("电池")
    }

    private fun updateState(state: Int) {
        // Repeated calls with the same state do nothing, so colours and drawables are refreshed
        // only on a real state change or after mCurrentState is reset.
        if (mCurrentState == state) return
        mCurrentState = state
        var progressBarDrawable: Drawable?
        var textColor: Int
        when (state) {
            STATE_NONE, STATE_NORMAL -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_normal)
                progressBarDrawable = getBatteryProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_style_battery_normal)
                )
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.tvRemainMileageTitle.setTextColor(textColor)
                mBinding.tvRemainMileage.setTextColor(textColor)
                mBinding.tvRemainMileageUnit.setTextColor(textColor)
                mBinding.tvRemainMileageTitle2.setTextColor(textColor)
                mBinding.tvRemainMileage2.setTextColor(textColor)
                mBinding.tvRemainMileageUnit2.setTextColor(textColor)

                mBinding.pbBattery.progressDrawable = progressBarDrawable
                mBinding.layoutNormalHead.visibility = View.VISIBLE
                mBinding.layoutBatteryOffline.visibility = View.GONE
                mBinding.layoutCharge.visibility = View.GONE
                mBinding.layoutRemainMileage.visibility = if (mUseRemainMileage2) View.GONE else View.VISIBLE
                mBinding.layoutRemainMileage2.visibility = if (mUseRemainMileage2) View.VISIBLE else View.GONE
            }
            STATE_LOW_BATTERY -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_low_battery)
                progressBarDrawable = getBatteryProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_style_battery_low)
                )
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.tvRemainMileageTitle.setTextColor(textColor)
                mBinding.tvRemainMileage.setTextColor(textColor)
                mBinding.tvRemainMileageUnit.setTextColor(textColor)
                mBinding.tvRemainMileageTitle2.setTextColor(textColor)
                mBinding.tvRemainMileage2.setTextColor(textColor)
                mBinding.tvRemainMileageUnit2.setTextColor(textColor)

                mBinding.pbBattery.progressDrawable = progressBarDrawable
                mBinding.layoutNormalHead.visibility = View.VISIBLE
                mBinding.layoutBatteryOffline.visibility = View.GONE
                mBinding.layoutCharge.visibility = View.GONE
                mBinding.layoutRemainMileage.visibility = if (mUseRemainMileage2) View.GONE else View.VISIBLE
                mBinding.layoutRemainMileage2.visibility = if (mUseRemainMileage2) View.VISIBLE else View.GONE
            }
            // Charging leaves the text colours and progress drawable from the previous state
            // unchanged and only swaps which sections are shown.
            STATE_CHARGING -> {
                mBinding.layoutNormalHead.visibility = View.GONE
                mBinding.layoutBatteryOffline.visibility = View.GONE
                mBinding.layoutCharge.visibility = View.VISIBLE
                mBinding.layoutRemainMileage.visibility = View.GONE
                mBinding.layoutRemainMileage2.visibility = View.GONE
                mBinding.ivBatteryWarn.visibility = View.GONE // 充电中隐藏
            }
            STATE_OFFLINE -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_normal)
                // Offline uses the normal drawable directly rather than
                // getBatteryProgressDrawable, so stop mode does not change its look. It also
                // blanks the percent text and progress, though the stored fields are cleared by
                // the caller.
                progressBarDrawable = ContextCompat.getDrawable(context, R.drawable.progress_style_battery_normal)
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.pbBattery.progressDrawable = progressBarDrawable
                mBinding.tvBatteryPercent.text = "--"
                mBinding.pbBattery.progress = 0
                mBinding.layoutNormalHead.visibility = View.VISIBLE
                mBinding.layoutBatteryOffline.visibility = View.VISIBLE
                mBinding.layoutCharge.visibility = View.GONE
                mBinding.layoutRemainMileage.visibility = View.GONE
                mBinding.layoutRemainMileage2.visibility = View.GONE
            }
        }
        // This runs after every branch, so hidden mileage stays hidden whatever state is applied.
        if (!mRemainMileageVisible) {
            mBinding.layoutRemainMileage.visibility = View.GONE
            mBinding.layoutRemainMileage2.visibility = View.GONE
            mBinding.tvRemainMileageTitle3.visibility = View.GONE
            mBinding.tvRemainMileage3.visibility = View.GONE
            mBinding.tvRemainMileageUnit3.visibility = View.GONE
        }
    }

    fun setRemainMileageVisible(visible: Boolean) {
        mRemainMileageVisible = visible
        if (!visible) {
            mBinding.layoutRemainMileage.visibility = View.GONE
            mBinding.layoutRemainMileage2.visibility = View.GONE
            mBinding.tvRemainMileageTitle3.visibility = View.GONE
            mBinding.tvRemainMileage3.visibility = View.GONE
            mBinding.tvRemainMileageUnit3.visibility = View.GONE
        } else {
            mBinding.tvRemainMileageTitle3.visibility = View.VISIBLE
            mBinding.tvRemainMileage3.visibility = View.VISIBLE
            mBinding.tvRemainMileageUnit3.visibility = View.VISIBLE
            // Resetting to -1 gets past the early return in updateState, so the current state's
            // branch chooses again which mileage layout becomes visible.
            val state = mCurrentState
            mCurrentState = -1
            updateState(state)
        }
    }

    fun setRemainMileage(mileage: String) {
        // All three mileage variants get the same text, so whichever layout is currently visible
        // is already up to date.
        mBinding.tvRemainMileage.text = mileage
        mBinding.tvRemainMileage2.text = mileage
        mBinding.tvRemainMileage3.text = mileage
    }

    fun setRemainMileageUnit(unit: String) {
        mBinding.tvRemainMileageUnit.text = unit
        mBinding.tvRemainMileageUnit2.text = unit
        mBinding.tvRemainMileageUnit3.text = unit
    }

    fun setChargingState(charging: Boolean) {
        mChargingState = charging
        updateStateWhenChanged()
    }

    fun setMainBatterState(online: Boolean) {
        // A repeat of the current online value is ignored. Going offline leads
        // updateStateWhenChanged to clear the charging flag, the percent and the charge time.
        if (mMainBatteryOffline == !online) {
            return
        }
        mMainBatteryOffline = !online
        updateStateWhenChanged()
    }

    fun setBatteryPercent(percent: Int) {
        // While offline, percent updates are dropped entirely, including the stored value.
        if (mMainBatteryOffline) return
        mBatteryPercentLatest = percent
        if (percent < 0) {
            mBinding.tvBatteryPercent.text = "--"
            mBinding.pbBattery.progress = 0
        } else {
            // Values above 100 are clamped for display: 130 shows 100 and a full bar, while
            // mBatteryPercentLatest keeps 130, which still counts as normal. A value of 15 leads
            // to the low-battery state.
            val p = percent.coerceAtMost(100)
            mBinding.tvBatteryPercent.text = p.toString()
            mBinding.pbBattery.progress = p
        }
        updateStateWhenChanged()
    }

    fun setBatteryWarn(warn: Boolean) {
        if (mMainBatteryOffline) return
        mBinding.ivBatteryWarn.visibility = if (warn) View.VISIBLE else View.GONE
        mBinding.ivBatteryWarnNormal.visibility = if (warn) View.VISIBLE else View.GONE
    }

    fun setBatteryHeat(heat: Boolean) {
        // While offline, both heat icons are forced hidden whatever heat says.
        if (mMainBatteryOffline) {
            mBinding.ivBatteryHeat.visibility = View.GONE
            mBinding.ivBatteryHeatNormal.visibility = View.GONE
            return
        }
        mBinding.ivBatteryHeat.visibility = if (heat) View.VISIBLE else View.GONE
        mBinding.ivBatteryHeatNormal.visibility = if (heat) View.VISIBLE else View.GONE
    }

    fun setStopMode(stop: Boolean) {
        // Stop mode is not recorded while offline. Setting STATE_NONE makes the following
        // updateState redraw even when the chosen state stays the same, so the progress drawable
        // is swapped.
        if (mMainBatteryOffline || mStopMode == stop) return
        mCurrentState = STATE_NONE
        mStopMode = stop
        updateStateWhenChanged()
    }

    private fun getBatteryProgressDrawable(oriDrawable: Drawable?): Drawable? {
        // In stop mode the passed drawable is ignored and the stop-mode drawable is returned
        // instead.
        return if (!mStopMode) {
            oriDrawable
        } else {
            ContextCompat.getDrawable(context, R.drawable.progress_style_battery_stop_mode)
        }
    }

    private fun updateStateWhenChanged() {
        // Clearing charging, percent and charge time when offline means that when the battery
        // comes back online the view shows normal until fresh values arrive.
        if (mMainBatteryOffline) {
            updateState(STATE_OFFLINE)
            mChargingState = false
            mBatteryPercentLatest = -1
            mBatterChargeTime = -1
        } else {
            if (mChargingState) {
                updateState(STATE_CHARGING)
                // Reapplies the stored minutes after the charging layout is shown.
                // setChargeRemainTime keeps them, because mChargingState is true here.
                setChargeRemainTime(mBatterChargeTime)
            } else if (mBatteryPercentLatest in 0..20) {
                updateState(STATE_LOW_BATTERY)
                // Leaving charging drops any remaining time, so a later charge starts with no time
                // until setChargeRemainTime is called.
                mBatterChargeTime = -1
            } else {
                updateState(STATE_NORMAL)
                mBatterChargeTime = -1
            }
        }
    }

    fun setUsePreciseMileage(use: Boolean) {
        mBinding.ivPreciseMile.visibility = if (use) View.VISIBLE else View.GONE
        mBinding.ivPreciseMile2.visibility = if (use) View.VISIBLE else View.GONE
        mBinding.ivPreciseMile3.visibility = if (use) View.VISIBLE else View.GONE
    }

    fun getGearImageViews(): Array<ImageView> {
        // The array always holds exactly one view, ivGear.
        return arrayOf(
            mBinding.ivGear
        )
    }

    fun setBatteryLayoutClick(listener: View.OnClickListener?) {
        // The caller's listener runs first. The tracked label then depends on mChargingState at
        // the moment of the click.
        mBinding.root.setDebounceClickListener { v ->
            listener?.onClick(v)
            if (mChargingState) {
                trackButtonClick("充电剩余时间", mutableMapOf("obj_id" to "设备首图"))
            } else {
                trackButtonClick("剩余电量", mutableMapOf("obj_id" to "设备首图"))
            }
        }
    }

    fun setPreciseMileClick(listener: View.OnClickListener?) {
        // The same listener is attached to all three precise-mileage icons, one for each mileage
        // layout variant.
        mBinding.ivPreciseMile.setDebounceClickListener {
            listener?.onClick(it)
        }
        mBinding.ivPreciseMile2.setDebounceClickListener {
            listener?.onClick(it)
        }
        mBinding.ivPreciseMile3.setDebounceClickListener {
            listener?.onClick(it)
        }
    }

    fun setChargeRemainTime(minutes: Int) {
        // Clearing first means a call ignored because the battery is offline or not charging
        // leaves no stored time to be restored later.
        mBatterChargeTime = -1
        if (mMainBatteryOffline) return
        if (!mChargingState) return // 非充电状态，不设置时间
        mBatterChargeTime = minutes
        // A zero or negative value shows only the charging title and hides the time text.
        if (minutes <= 0) {
            mBinding.tvChargeTitle.setText(R.string.battery_status_charging)
            mBinding.tvChargeTime.visibility = GONE
        } else {
            // For example, 125 minutes gives hours 2 and mins 5, shown as "02:05". Hours above 99
            // simply widen, so 6000 shows "100:00".
            val hours = minutes / 60
            val mins = minutes % 60
            mBinding.tvChargeTitle.setText(R.string.battery_percent_title)
            mBinding.tvChargeTime.visibility = VISIBLE
            mBinding.tvChargeTime.text = String.format("%02d:%02d", hours, mins)

            // Only the first positive time shown by this instance reports the show event.
            if (!isChargeTimeReported) {
                isChargeTimeReported = true
                trackButtonShow("充电剩余时间", mutableMapOf("obj_id" to "设备首图"))
            }
        }
    }
}
