/*
 * Shows a device's charging start and end hours and lets the user change them through an
 * hour-picker dialog. Each initial value waits on its own latch. The latch counts down on a
 * matching command reply and on data updates for keys named in that end's transform expression.
 * Once released, the expression is evaluated on the main thread. When the user confirms an hour,
 * it is stored as a variable, the configured "on" expression is evaluated, and the result is sent
 * as a short command.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.DialogInterface
import android.util.Range
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.device.R
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.config.RangeViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.toHour
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.isTrue
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

class ChargeRangeViewHolder(
    context: Context,
    config: RangeViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : RangeViewHolder(context,config,attachDeviceServerId,deviceTag) {

    /**
     * Both pickers reuse this one builder, and each showHourPickerDialog call replaces its content
     * view and click listener before building.
     */
    private val mTimeSelectDialogBuilder = CommonDialog.Builder(context).apply {
        setButtonText(context.getString(R.string.confirm))
        setNegativeText(context.getString(R.string.cancel))
        setShowClose(false)
    }
    /**
     * Null when no transform is configured, and then the start waiter never updates the value even
     * after its latch opens.
     */
    private val mStartExpression = config.start.value.transform?.calculateExpr()
    private val mEndExpression = config.end.value.transform?.calculateExpr()

    private val mExpression = dataManager.expression

    // Each latch is released after two signals from command replies or matching data updates
    private val mStartLatch = CountDownLatch(2)
    private val mEndLatch = CountDownLatch(2)
    /**
     * Returns null and logs when evaluation throws, so callers skip the update rather than fail.
     */
    private val calculate: (String)->Double? = {
        try {
            mExpression.calculateNumber(it)
        }catch (e: Exception){
            LogUtils.e(e)
            null
        }
    }

    init {
        // Blocks off the main thread, and runInterruptible lets cancelling the lifecycle scope
        // interrupt the await.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runInterruptible { mStartLatch.await() }
            runOnMain {
                mStartExpression?.let {
                    calculate(it)?.let {
                        // toInt truncates toward zero, so 7.9 becomes 7.
                        mValueStart = it.toInt()
                        onStartValueChanged(mValueStart)
                    }
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runInterruptible { mEndLatch.await() }
            runOnMain {
                mEndExpression?.let {
                    calculate(it)?.let {
                        mValueEnd = it.toInt()
                        onEndValueChanged(mValueEnd)
                    }
                }
            }
        }

    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // The variable is stored before the countdown, so an evaluation released by this update
        // sees the new value.
        mExpression.putVariable(key,data)
        // This is a substring test on the expression text. A key such as "Hour" also matches
        // "startHour", and repeated updates of one key each count down, so two of them alone can
        // open the latch.
        mStartExpression?.contains(key)?.isTrue { mStartLatch.countDown() }
        mEndExpression?.contains(key)?.isTrue { mEndLatch.countDown() }
    }

    override fun parseStartEndValue(frame: NbFrame) {
        // If start and end share a command tag, only the start latch counts down, because the
        // first matching branch wins.
        when(frame.command?.tag){
            config.start.value.command -> mStartLatch.countDown()
            config.end.value.command -> mEndLatch.countDown()
        }
    }

    override fun onStartValueChanged(newValue: Int) {
        setRangeText(newValue, mValueEnd)
    }

    override fun onEndValueChanged(newValue: Int) {
        setRangeText(mValueStart,newValue)
    }

    private fun setRangeText(startValue: Int,endValue: Int){
        // A negative start leaves the start text as it was, and a negative end leaves the end text
        // as it was.
        if (startValue >= 0){
            rangeView.startText = startValue.toHour()
        }

        if (endValue < 0) return

        rangeView.endText = (
            if (endValue <= startValue){
                config.end.suffix?.getDynamicString()?.let {
                    endValue.toHour()+" ($it)"
                }?:endValue.toHour()
            }else{
                endValue.toHour()
            }
        )

    }

    override fun onStartClick() {
        super.onStartClick()
        lifecycleOwner.lifecycleScope.launch {
            // If the holder is disabled, no dialog opens.
            val hasDisable = checkDisable()
            if (hasDisable) return@launch

            showHourPickerDialog(mStartValueRange, mValueStart){ hour ->
                mValueStart = hour
                config.start.on.calculateExpression()?.let {
                    mExpression.putVariable("startHour",hour)
                    // toShort keeps the low 16 bits, so 70000 is sent as 4464.
                    calculate(it)?.let { v -> sendCommand(config.start.on.command, v.toInt().toShort()) }
                    onStartValueChanged(mValueStart)
                }
            }

        }

    }

    override fun onEndClick() {
        super.onEndClick()
        lifecycleOwner.lifecycleScope.launch {
            val hasDisable = checkDisable()
            if (hasDisable) return@launch
            showHourPickerDialog(mEndValueRange, mValueEnd){ hour ->
                mValueEnd = hour
                config.end.on.calculateExpression()?.let {
                    mExpression.putVariable("endHour",hour)
                    calculate(it)?.let { v -> sendCommand(config.end.on.command, v.toInt().toShort()) }
                    onEndValueChanged(mValueEnd)
                }
            }
        }
    }


    private fun showHourPickerDialog(range: Range<Int>?, currentValue: Int, onConfirm: (Int)->Unit){
        // Without a configured range, no dialog is shown.
        if (range == null) return
        // Stays -1 unless the picker is moved, so confirming the preset value sends nothing.
        var selected: Int = -1
        val picker = HourPicker(mTimeSelectDialogBuilder.context).apply {
            initWithRange(range)
            value = currentValue
            setOnValueChangedListener { _, _, newVal -> selected = newVal }
        }
        mTimeSelectDialogBuilder.setContentView(picker)
        mTimeSelectDialogBuilder.setClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            if (which == DialogInterface.BUTTON_POSITIVE && selected != -1){
                onConfirm(selected)
            }
            // The dialog is dismissed for every button, whether confirmed or not.
            dialog.dismiss()
        }
        mTimeSelectDialogBuilder.build().show()
    }

}
