/*
 * Presents a brightness setting as a segmented handlebar, with one section per integer level from
 * config.min to config.max. A selection sends the on-command with the chosen level and then
 * queries the device. Parsed readings that match a configured option move the handlebar and show
 * that option's text.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonres.widget.Handlebar
import cn.valsaro.commonres.widget.SubSettingItem
import cn.valsaro.device.dynamic.config.CustomSeekBarConfig

class DynamicSettingBrightnessViewHolder(
    context: Context,
    config: CustomSeekBarConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : BtDynamicViewHolderImpl<CustomSeekBarConfig>(
    context, SubSettingItem(context), config, attachDeviceServerId, attachDeviceTag
) {

    private val seekBarLayout = view as SubSettingItem
    private lateinit var handlebarLayout: Handlebar

    init {
        seekBarLayout.setSettingType(5)
        seekBarLayout.setTitle(title)
        handlebarLayout = seekBarLayout.handlebarLayout!!
        // The range is inclusive, so min 1 and max 5 give 5 sections.
        handlebarLayout.section = config.max.toInt() - config.min.toInt() + 1
        handlebarLayout.listener = object : Handlebar.SelectChangeListener {
            override fun onSelectChanged(position: Int) {
                config.on?.command?.let {
                    // The position is offset by min, so position 0 sends the level min; the value
                    // is kept for the check in onParseFloat.
                    targetValue = (position + config.min.toInt()).toShort()
                    sendCommand(it,targetValue)
                    query(200)
                }
            }
        }
    }

    private var targetValue:Short? = null

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // After a selection, the next parsed result is skipped if it differs from it so an older
        // reading does not move the handlebar; later readings are applied as usual.
        targetValue?.let {
            targetValue = null
            if(it != result.toInt().toShort()){
                return
            }
        }
        // Only a reading whose raw value matches an option updates the display; the index is
        // result minus min, so result 3 with min 1 selects position 2.
        config.options?.firstOrNull { it.value == originValue }?.let {
            handlebarLayout.mCurIndex = result.toInt() - config.min.toInt()
            seekBarLayout.setContent(getString(it.text))
        }

    }

}
