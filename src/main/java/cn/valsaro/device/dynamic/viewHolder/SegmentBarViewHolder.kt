/*
 * Renders a device setting as a segmented slider with one segment per configured option, plus an
 * optional title, tip and divider. Releasing the slider sends that option's command, tracks an
 * analytics event if one is configured, and then runs the onStopTrackingTouch hook. Device
 * readings come back through onParseFloat, which moves the slider to the option with the matching
 * value. Slider position and option index are the same number in both directions.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.commonres.widget.NbSegmentBarWithText
import cn.valsaro.device.databinding.LayoutSegmentBarBinding
import cn.valsaro.device.dynamic.config.EventConfig
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.device.dynamic.config.track
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.tools.util.StringUtils
import kotlinx.coroutines.launch

open class SegmentBarViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutSegmentBarBinding = LayoutSegmentBarBinding.inflate(LayoutInflater.from(context)),
    val showProgressDrawable: Boolean = true,
    val selectedDotColor: Int? = null,
) : BtDynamicViewHolderImpl<InfoViewConfig>(context, binding.root, config, deviceServerId, deviceTag) {

    init {
        if (title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }
        // The tip is shown only when the config has one.
        if (config.tips.isNullOrEmpty()) {
            binding.tvExplain.visibility = View.GONE
        } else {
            binding.tvExplain.text = getString(config.tips)
        }
        // With no options list there is nothing to pick, so the whole row is hidden.
        config.options?.let { options ->
            binding.seekBar.apply {
                setMin(0)
                // The range runs 0 to size-1, so each progress value is an option index; three
                // options give positions 0, 1 and 2.
                setMax(options.size - 1)
                segmentNum = options.size
                // An option whose text resolves to null gets an empty label, so the labels stay
                // lined up with the segments.
                textArray = options.map { getString(it.text) ?: "" }
                this.showProgressDrawable = showProgressDrawable
                selectedDotColor?.let { normalDotColor2 = it }
                setOnSeekBarChangeListener(object : NbSegmentBarWithText.OnNbSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: NbSegmentBarWithText) {

                    }

                    override fun onStopTrackingTouch(seekBar: NbSegmentBarWithText) {
                        // The progress is used directly as the index into options.
                        val mProgress = seekBar!!.mProgress
                        sendOnCommand(options[mProgress])
                        // The event is tracked only when the config's event parses to something.
                        // It runs in the slider view's lifecycle scope.
                        parseEventConfig(config.event)?.let {
                            this@apply.lifecycleScope.launch {
                                AnalyticsClient.track(it, deviceTag, false, getEventExtra(it, options, mProgress))
                            }
                        }
                        this@SegmentBarViewHolder.onStopTrackingTouch()
                    }

                    override fun onProgressChanged(seekBar: NbSegmentBarWithText, progress: Int, fromUser: Boolean) {
                    }
                })
            }
        } ?: run {
            binding.root.visibility = View.GONE
        }
        // INVISIBLE hides the divider but keeps its space, so row height does not change.
        if (!config.showDivider) {
            binding.divider.visibility = View.INVISIBLE
        }
    }

    open fun getEventExtra(event: EventConfig, options: List<ListOption>, index: Int): Map<String, String>? {
        // The label is looked up in the "zh" strings and sent as "fnc_val", whatever language the
        // app shows.
        val str = DynamicConfigManager.getInstance().getString(deviceId, options[index].text, "zh")
        return mapOf("fnc_val" to str)
    }

    /**
     * Does nothing when config.on or its command is missing. A non-blank hex string is sent as raw
     * bytes, for example "0A01" as two bytes. Otherwise the option value is sent as a Short, or 0
     * when the value is missing.
     */
    open fun sendOnCommand(option: ListOption) {
        config.on?.command?.let { command ->
            val params = option.hex?.takeIf { it.isNotBlank() }?.let { StringUtils.hexToByteArray(it) }
            if (params != null) {
                sendCommand(command, params)
            } else {
                sendCommand(command, (option.value?.toInt() ?: 0).toShort())
            }
        }
    }

    /**
     * Holds the last integer reading, so repeated readings of the same value do not reset the
     * slider.
     */
    var currentValue: Int? = null
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The reading is truncated, so 2.7 is matched against option value 2.
        val current = result.toInt()
        if (currentValue != current) {
            currentValue = current
            // indexOfFirst gives -1 when no option matches. With no options the position is 0.
            val currentPosition = config.options?.indexOfFirst { option ->
                currentValue == option.value?.toInt()
            } ?: 0
            // When nothing matches, the slider stays where it was. currentValue is still updated,
            // so the same unmatched reading is skipped next time.
            if (currentPosition >= 0) {
                binding.seekBar.setProgress(currentPosition)
            }
        }
    }

    open fun onStopTrackingTouch() {

    }
}
