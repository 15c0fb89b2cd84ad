package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonres.widget.NbSeekBar
import cn.valsaro.commonres.widget.NbSeekBarLayout
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.commonres.widget.SubSettingType
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig

import kotlin.math.pow

/**
 * The slider card ("slider" and its variants): a setting item with a seek bar running from
 * config.min to config.max. The bar works in integer steps, so values are scaled by [factor]
 * (10 to the power of the value's decimal places). Releasing the bar sends the "on" command with
 * the value; a parsed reply moves the bar and the shown value.
 */
open class DynamicSeekBarViewHolder(
    context: Context,
    config: SeekBarConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : BtDynamicViewHolderImpl<SeekBarConfig>(
    context, SubSettingItem(context), config, attachDeviceServerId, attachDeviceTag
), NbSeekBar.OnNbSeekBarChangeListener {

    protected val settingItem = view as SubSettingItem

    val seekBarLayout: NbSeekBarLayout

    /**
     * Bar units per value unit: 1 without decimal places, 10 with one.
     */
    val factor: Int = 10.0.pow((config.value?.transform?.decimalPlaces ?: 0).coerceAtLeast(0)).toInt()

    /**
     * Last value read from or sent to the vehicle; null until the first one.
     */
    var currentValue: Int? = null

    /**
     * The value shown beside the title, with the unit.
     */
    var content: Float? = null
        set(value) {
            field = value
            settingItem.setContent(value?.let { it.getMinMaxValue() + getUnit() })
        }

    init {
        settingItem.setSettingType(SubSettingType.SEEK_BAR)
        settingItem.setTitle(title)
        seekBarLayout = settingItem.seekBarLayout!!
        setMin(config.min, config.min.getMinMaxValue() + getUnit())
        setMax(config.max, config.max.getMinMaxValue() + getUnit())
        setStep(config.step)
        seekBarLayout.nbSeekBar.setOnSeekBarChangeListener(this)
    }

    fun setMin(min: Float, text: String) {
        seekBarLayout.setMin((min * factor).toInt(), text)
    }

    fun setMax(max: Float, text: String) {
        seekBarLayout.setMax((max * factor).toInt(), text)
    }

    open fun setStep(step: Int) {
        if (step >= 1) {
            seekBarLayout.nbSeekBar.segmentInterval = step * factor
        }
    }

    fun setColorful() {
        seekBarLayout.setColorful()
    }

    override fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean) {
        onProgressChanged(progress, progress.toFloat() / factor, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: NbSeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: NbSeekBar) {
        val progress = seekBar.mProgress
        onStopTrackingTouch(progress, progress.toFloat() / factor)
    }

    /**
     * Shows the value under the thumb while it moves; nothing is sent yet.
     */
    open fun onProgressChanged(progress: Int, realProgress: Float, fromUser: Boolean) {
        content = realProgress
    }

    /**
     * Sends the "on" command with the value: the result of its calculate expression (with the
     * variable progress) when it has one, else the value itself.
     */
    open fun onStopTrackingTouch(progress: Int, realProgress: Float) {
        val on = config.on ?: return
        val expression = on.calculateExpression()
        val data: Number? = if (expression != null) {
            try {
                dataManager.expression.putVariable("progress", realProgress.toInt().toShort())
                dataManager.expression.calculateNumber(expression)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            realProgress.toInt().toShort()
        }
        data ?: return
        currentValue = data.toInt()
        sendCommand(on.command, data.toInt().toShort())
        query(200)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        currentValue = result.toInt()
        resetProgressForce(result, adaptUnitResult)
    }

    /**
     * Moves the bar to [progress] (a value, not bar units) and shows [adaptUnitResult].
     */
    open fun resetProgressForce(progress: Float, adaptUnitResult: Float) {
        seekBarLayout.setProgress((progress * factor).toInt())
        content = adaptUnitResult
    }
}

/**
 * A bound or value as text: whole numbers without decimals ("20"), others as they are ("2.5").
 */
fun Float.getMinMaxValue(): String {
    return if (this == this.toInt().toFloat()) this.toInt().toString() else this.toString()
}
