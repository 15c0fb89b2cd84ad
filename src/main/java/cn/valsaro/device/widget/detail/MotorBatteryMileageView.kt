/*
 * Displays a battery percentage, progress bar, charge countdown and remaining-mileage text,
 * choosing among four display states. The setters for charging, main-battery online status,
 * percent and stop mode store their input in fields and then call updateStateWhenChanged, which
 * picks the state in priority order: offline, then charging, then low battery (0 to 20 percent),
 * then normal. updateState applies colours, the progress drawable and layout visibility for that
 * state, but returns early when the state is unchanged. Callers that need a redraw therefore
 * overwrite mCurrentState first. Which of the two mileage layouts is used is decided once, at
 * construction.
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
import cn.valsaro.device.databinding.LayoutMotorBatteryMileageBinding
import cn.valsaro.tools.util.DisplayUtils

/**
 * A ConstraintLayout that inflates its own binding into itself, so it can be declared in XML or
 * built in code through the JvmOverloads constructors.
 */
class MotorBatteryMileageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the parent attaches the layout's views directly under this view, so
     * they exist before init runs initView.
     */
    private val mBinding = LayoutMotorBatteryMileageBinding.inflate(LayoutInflater.from(context), this)
    private var mChargingState = false
    private var mMainBatteryOffline = false
    /**
     * Holds -1 while the percent is unknown, either before the first report or after the main
     * battery goes offline; -1 falls outside 0..20, so it never selects low battery.
     */
    private var mBatteryPercentLatest = -1

    // 当前电池状态
    private var mCurrentState = -1
    /**
     * Swaps the progress drawable for the stop-mode style in the normal and low-battery states.
     */
    private var mStopMode = false
    private var mUseRemainMileage2 = false //使用备用方式显示剩余里程

    //剩余充电时间
    private var mBatterChargeTime: Int = -1
    private var isChargeTimeReported = false

    //剩余里程是否可见
    private var mRemainMileageVisible = true

    init {
        initView()
    }

    private fun initView() {
        mBinding.tvBatteryPercent.text = "--"
        mBinding.tvRemainMileage.text = "--"
        mBinding.tvRemainMileage2.text = "--"
        mBinding.tvRemainMileage3.text = "--"
        // The title is measured with no size limit to get its natural width. It must run before
        // updateState, because the first state applied reads mUseRemainMileage2 to choose between
        // the two mileage layouts.
        mBinding.tvRemainMileageTitle.measure(
            MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED
        )
        val measuredWidth = mBinding.tvRemainMileageTitle.measuredWidth
        // For example, a translated title wider than 95dp switches the view to the second mileage
        // layout for the whole life of this view.
        if (measuredWidth > DisplayUtils.dp2px(95)) {
            mUseRemainMileage2 = true
        }
        Log.d(TAG, "tvRemainMileageTitle measuredWidth: $measuredWidth, mUseRemainMileage2: $mUseRemainMileage2")
        updateState(STATE_NORMAL)
        // Reports a show event every time this view is constructed.
        trackButtonShow("电池")
    }

    private fun updateState(state: Int) {
        // This skip is why setStopMode and setRemainMileageVisible overwrite mCurrentState before
        // triggering a refresh. Otherwise, an unchanged state would keep the old drawable or
        // visibility.
        if (mCurrentState == state) {
            return
        }

        mCurrentState = state
        val textColor: Int
        val pbProgressStyle: Drawable?
        when (state) {
            STATE_LOW_BATTERY -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_low_battery)
                pbProgressStyle = getBatteryProgressDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.progress_style_battery_low,
                    ),
                )
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.tvRemainMileageTitle.setTextColor(textColor)
                mBinding.tvRemainMileage.setTextColor(textColor)
                mBinding.tvRemainMileageUnit.setTextColor(textColor)
                mBinding.tvRemainMileageTitle2.setTextColor(textColor)
                mBinding.tvRemainMileage2.setTextColor(textColor)
                mBinding.tvRemainMileageUnit2.setTextColor(textColor)
                mBinding.pbBattery.progressDrawable = pbProgressStyle
                mBinding.layoutNormalHead.visibility = VISIBLE
                mBinding.layoutBatteryOffline.visibility = GONE
                mBinding.layoutCharge.visibility = GONE
                mBinding.layoutRemainMileage.visibility = if (mUseRemainMileage2) GONE else VISIBLE
                mBinding.layoutRemainMileage2.visibility = if (!mUseRemainMileage2) GONE else VISIBLE
            }

            // Charging leaves the colours and the progress drawable as they were. It only switches
            // to the charge layout and hides the warning icon.
            STATE_CHARGING -> {
                mBinding.layoutNormalHead.visibility = GONE
                mBinding.layoutBatteryOffline.visibility = GONE
                mBinding.layoutCharge.visibility = VISIBLE
                mBinding.layoutRemainMileage.visibility = GONE
                mBinding.layoutRemainMileage2.visibility = GONE
                mBinding.ivBatteryWarn.visibility = View.GONE
            }

            // The offline state blanks the percent text and empties the bar here, because
            // setBatteryPercent ignores input while the battery is offline.
            STATE_OFFLINE -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_normal)
                pbProgressStyle = ContextCompat.getDrawable(
                    context, R.drawable.progress_style_battery_normal,
                )
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.pbBattery.progressDrawable = pbProgressStyle
                mBinding.tvBatteryPercent.text = "--"
                mBinding.pbBattery.progress = 0
                mBinding.layoutNormalHead.visibility = VISIBLE
                mBinding.layoutBatteryOffline.visibility = VISIBLE
                mBinding.layoutCharge.visibility = GONE
                mBinding.layoutRemainMileage.visibility = GONE
                mBinding.layoutRemainMileage2.visibility = GONE
            }

            else -> {
                textColor = ContextCompat.getColor(context, R.color.battery_style_normal)
                pbProgressStyle = getBatteryProgressDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.progress_style_battery_normal
                    )
                )
                mBinding.tvBatteryPercent.setTextColor(textColor)
                mBinding.tvBatteryPercentSign.setTextColor(textColor)
                mBinding.tvRemainMileageTitle.setTextColor(textColor)
                mBinding.tvRemainMileage.setTextColor(textColor)
                mBinding.tvRemainMileageUnit.setTextColor(textColor)
                mBinding.tvRemainMileageTitle2.setTextColor(textColor)
                mBinding.tvRemainMileage2.setTextColor(textColor)
                mBinding.tvRemainMileageUnit2.setTextColor(textColor)
                mBinding.pbBattery.progressDrawable = pbProgressStyle
                mBinding.layoutNormalHead.visibility = VISIBLE
                mBinding.layoutBatteryOffline.visibility = GONE
                mBinding.layoutCharge.visibility = GONE
                mBinding.layoutRemainMileage.visibility = if (mUseRemainMileage2) GONE else VISIBLE
                mBinding.layoutRemainMileage2.visibility = if (!mUseRemainMileage2) GONE else VISIBLE
            }
        }
        // This runs after every branch, so a hidden mileage setting overrides the visibility each
        // branch sets on the mileage layouts.
        if (!mRemainMileageVisible) {
            mBinding.layoutRemainMileage.visibility = GONE
            mBinding.layoutRemainMileage2.visibility = GONE
            mBinding.tvRemainMileageTitle3.visibility = GONE
            mBinding.tvRemainMileage3.visibility = GONE
            mBinding.tvRemainMileageUnit3.visibility = GONE
        }
    }

    /**
     * Passing true shows the hidden views again and redraws the current state's layouts.
     */
    fun setRemainMileageVisible(visible: Boolean) {
        mRemainMileageVisible = visible
        if (!mRemainMileageVisible) {
            mBinding.layoutRemainMileage.visibility = GONE
            mBinding.layoutRemainMileage2.visibility = GONE
            mBinding.tvRemainMileageTitle3.visibility = GONE
            mBinding.tvRemainMileage3.visibility = GONE
            mBinding.tvRemainMileageUnit3.visibility = GONE
        } else {
            mBinding.tvRemainMileageTitle3.visibility = VISIBLE
            mBinding.tvRemainMileage3.visibility = VISIBLE
            mBinding.tvRemainMileageUnit3.visibility = VISIBLE
            val state = mCurrentState
            // Forcing -1 defeats the same-state skip in updateState, so the current state's branch
            // runs again and restores the correct mileage layout.
            mCurrentState = -1
            updateState(state)
        }
    }

    /**
     * 设置剩余里程值
     * @param mileage String
     */
    fun setRemainMileage(mileage: String) {
        // All three copies are written, whichever one is visible, so switching state or layout
        // never shows an outdated value.
        mBinding.tvRemainMileage.text = mileage
        mBinding.tvRemainMileage2.text = mileage
        mBinding.tvRemainMileage3.text = mileage
    }

    /**
     * 设置剩余里程单位
     * @param unit String
     */
    fun setRemainMileageUnit(unit: String) {
        mBinding.tvRemainMileageUnit.text = unit
        mBinding.tvRemainMileageUnit2.text = unit
        mBinding.tvRemainMileageUnit3.text = unit
    }

    fun setChargingState(charging: Boolean) {
        mChargingState = charging
        updateStateWhenChanged()
    }

    /**
     * 设置主电池在线状态
     * @param online 主电池在线状态
     */
    fun setMainBatterState(online: Boolean) {
        // Repeating the current online status does nothing, which keeps the reset of percent,
        // charging flag and charge time from running again.
        if (mMainBatteryOffline == !online) {
            return
        }
        mMainBatteryOffline = !online
        updateStateWhenChanged()
    }

    /**
     * 设置电池百分比
     * @param percent 百分比
     */
    fun setBatteryPercent(percent: Int) {
        // While offline, reported percentages are dropped, so the offline display keeps "--" and
        // an empty bar.
        if (mMainBatteryOffline) {
            return
        }
        mBatteryPercentLatest = percent
        // Any negative value shows "--" and an empty bar, and it is stored, so the state falls
        // back to normal. For example, 150 is shown as 100, and 15 selects low battery.
        if (percent < 0) {
            mBinding.tvBatteryPercent.text = "--"
            mBinding.pbBattery.progress = 0
        } else {
            val realPercent = Math.min(percent, 100)
            mBinding.tvBatteryPercent.text = realPercent.toString()
            mBinding.pbBattery.progress = realPercent
        }
        updateStateWhenChanged()
    }

    /**
     * 设置电池告警
     * @param warn 是否有告警
     */
    fun setBatteryWarn(warn: Boolean) {
        if (mMainBatteryOffline) {
            return
        }
        mBinding.ivBatteryWarn.visibility = if (warn) VISIBLE else GONE
        // Both warning icons end up with the same visibility, because the second expression is
        // equivalent to the first.
        mBinding.ivBatteryWarnNormal.visibility = if (!warn) GONE else VISIBLE
    }

    /**
     * 设置电池加热
     * @param heat 是否有加热
     */
    fun setBatteryHeat(heat: Boolean) {
        // Unlike the warning setter, this one actively hides both heat icons while offline instead
        // of just ignoring the call.
        if (mMainBatteryOffline) {
            mBinding.ivBatteryHeat.visibility = GONE
            mBinding.ivBatteryHeatNormal.visibility = GONE
            return
        }
        mBinding.ivBatteryHeat.visibility = if (heat) VISIBLE else GONE
        mBinding.ivBatteryHeatNormal.visibility = if (heat) VISIBLE else GONE
    }

    /**
     * 设置停车模式
     * @param stop 是否开启停车模式
     */
    fun setStopMode(stop: Boolean) {
        if (mMainBatteryOffline || mStopMode == stop) {
            return
        }
        // STATE_NONE matches no real state. For example, turning stop mode on while in the normal
        // state makes updateState(STATE_NORMAL) run again and load the stop-mode drawable.
        mCurrentState = STATE_NONE
        mStopMode = stop
        updateStateWhenChanged()
    }

    /**
     * 获取电池进度条样式，停车模式下使用停车模式样式
     * @param oriDrawable Drawable?
     * @return Drawable?
     */
    private fun getBatteryProgressDrawable(oriDrawable: Drawable?): Drawable? {
        // Only the normal and low-battery branches pass their drawable through here. The offline
        // branch always uses the normal style.
        if (!mStopMode) {
            return oriDrawable
        }
        return ContextCompat.getDrawable(
            context, R.drawable.progress_style_battery_stop_mode
        )
    }

    /**
     * 当状态改变时更新状态
     */
    private fun updateStateWhenChanged() {
        if (mMainBatteryOffline) {
            updateState(STATE_OFFLINE)
            // Offline clears the charging flag, percent and charge time. After coming back online,
            // the state is normal until fresh values arrive.
            mChargingState = false
            mBatteryPercentLatest = -1
            mBatterChargeTime = -1
        } else {
            if (mChargingState) {
                updateState(STATE_CHARGING)
                // This re-applies the stored minutes to the new charge layout. With -1 still
                // stored, it shows the plain charging title and hides the time.
                setChargeRemainTime(mBatterChargeTime)
            } else if (mBatteryPercentLatest in 0..20) {
                updateState(STATE_LOW_BATTERY)
                mBatterChargeTime = -1
            } else {
                updateState(STATE_NORMAL)
                mBatterChargeTime = -1
            }
        }
    }

    /**
     * 设置是否使用精准里程
     * @param use Boolean
     */
    fun setUsePreciseMileage(use: Boolean) {
        mBinding.ivPreciseMile.visibility = if (use) VISIBLE else GONE
        mBinding.ivPreciseMile2.visibility = if (use) VISIBLE else GONE
        mBinding.ivPreciseMile3.visibility = if (!use) GONE else VISIBLE
    }

    /**
     * Returns a one-element array holding the binding's gear image.
     */
    fun getGearImageViews(): Array<ImageView> {
        return arrayOf(mBinding.ivGear)
    }


    fun setBatteryLayoutClick(listener: OnClickListener?) {
        // The listener goes on the root view. The event name is chosen from the charging flag at
        // click time, and the event is sent even when the listener is null.
        mBinding.root.setDebounceClickListener {
            listener?.onClick(it)
            if (mChargingState) {
                trackButtonClick("充电剩余时间", mapOf("obj_id" to "设备首图"))
            } else {
                trackButtonClick("剩余电量", mapOf("obj_id" to "设备首图"))
            }
        }
    }

    /**
     * The same listener is attached to all three precise-mileage icons, so it works whichever
     * mileage layout is showing.
     */
    fun setPreciseMileClick(listener: OnClickListener?) {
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
        // Clearing the value first means an ignored call, made while offline or not charging,
        // leaves -1 stored instead of an old countdown.
        mBatterChargeTime = -1
        if (mMainBatteryOffline) {
            return
        }
        if (!mChargingState) {
            return
        }
        mBatterChargeTime = minutes
        // Zero or negative minutes mean no estimate: the plain charging title is shown and the
        // time is hidden.
        if (minutes <= 0) {
            mBinding.tvChargeTitle.setText(R.string.battery_status_charging)
            mBinding.tvChargeTime.visibility = GONE
            return
        }

        // For example, 135 minutes gives hour 2 and minute 15, displayed as "02:15". Hours are not
        // capped, so 6000 minutes shows "100:00".
        val hour = minutes / 60
        val minute = minutes % 60
        mBinding.tvChargeTitle.setText(R.string.battery_percent_title)
        mBinding.tvChargeTime.visibility = VISIBLE
        mBinding.tvChargeTime.text = String.format("%02d:%02d", hour, minute)
        // The countdown show event is reported at most once per view instance, however many times
        // the time updates.
        if (!isChargeTimeReported) {
            isChargeTimeReported = true
            trackButtonShow("充电剩余时间", mapOf("obj_id" to "设备首图"))
        }
    }

    companion object {
        private const val TAG = "MotorBatteryMileageView"

        /**
         * 普通
         */
        const val STATE_NORMAL = 1

        /**
         * 低电量
         */
        const val STATE_LOW_BATTERY = 2

        /**
         * 充电
         */
        const val STATE_CHARGING = 3

        /**
         * 离线
         */
        const val STATE_OFFLINE = 4

        /**
         * 无状态
         */
        const val STATE_NONE = 0
    }
}
