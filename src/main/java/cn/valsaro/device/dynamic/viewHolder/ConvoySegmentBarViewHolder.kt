/*
 * Shows a segmented bar whose options are percentages of a maximum speed that the device reports.
 * The device's rMCUMaxSpeed response stores that maximum. Until a positive maximum arrives, moving
 * the bar sends nothing and incoming values do not move it. Releasing the bar turns the chosen
 * option into a speed, optionally runs it through the config's expression, sends the command and
 * records an analytics event. Parsed values from the device move the bar to the option nearest the
 * reported speed.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonres.widget.NbSegmentBarWithText
import cn.valsaro.device.balance.blackbox.toInt
import cn.valsaro.device.databinding.LayoutSegmentBarBinding
import cn.valsaro.device.dynamic.config.parseEventConfig
import cn.valsaro.device.dynamic.config.track
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.launch
import kotlin.math.abs

class ConvoySegmentBarViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutSegmentBarBinding = LayoutSegmentBarBinding.inflate(LayoutInflater.from(context))
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context,
    binding.root,
    config,
    deviceServerId,
    deviceTag
) {

    private val currentValue: Int? = null
    private var mBleMaxSpeed = 0
    private val mMaxSpeedCommand = "rMCUMaxSpeed"
    /**
     * The scale that option values are measured against, so an option value of 50 means half the
     * device maximum.
     */
    private var mMaxPercent = 100f

    init {
        if (title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }

        if (config.tips.isNullOrEmpty()) {
            binding.tvExplain.visibility = View.GONE
        } else {
            binding.tvExplain.text = getString(config.tips)
        }

        config.options?.let { options ->
            with(binding.seekBar) {
                setMin(0)
                // Progress is the option index, so it runs from 0 to size - 1.
                setMax(options.size - 1)
                segmentNum = options.size
                textArray = options.mapTo(ArrayList(options.size)) {
                    getString(it.text) ?: ""
                }
                setOnSeekBarChangeListener(object : NbSegmentBarWithText.OnNbSeekBarChangeListener {

                    override fun onStartTrackingTouch(seekBar: NbSegmentBarWithText) {
                    }

                    override fun onStopTrackingTouch(seekBar: NbSegmentBarWithText) {
                        val index = seekBar!!.mProgress
                        if (mBleMaxSpeed <= 0) return
                        // An option without a value is treated as the full maximum.
                        val progress = options[index].value ?: mMaxPercent
                        // Example: option value 50 with a maximum speed of 25 gives (50 / 100) *
                        // 25 = 12.5, which truncates to 12.
                        val speedValue =
                            ((progress / mMaxPercent) * mBleMaxSpeed).toInt()

                        config.on?.also { on ->
                            var speed: Int? = speedValue
                            // The expression sees the computed speed as the variable "progress".
                            // Its result is read as text, then Double, then Int. Any exception
                            // leaves speed null, and that null is what gets sent.
                            on.calculateExpression()?.let { expression ->
                                speed = try {
                                    dataManager.expression.putVariable("progress", speedValue)
                                    dataManager.expression.calculate(expression).toString()
                                        .toDouble().toInt()
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            sendCommand(on.command, speed?.toShort())
                        }

                        // The analytics value is the chosen option's text resolved for the "zh"
                        // language.
                        parseEventConfig(config.event)?.run {
                            this@with.getLifecycleScope().launch {
                                AnalyticsClient.track(this@run, deviceTag,
                                    extra = mapOf(
                                        "fnc_val" to DynamicConfigManager
                                            .getInstance()
                                            .getString(
                                                deviceId,
                                                options[index].text,
                                                "zh"
                                            )
                                    )
                                )
                            }
                        }

                    }

                    override fun onProgressChanged(
                        seekBar: NbSegmentBarWithText,
                        progress: Int,
                        fromUser: Boolean) {
                    }
                })
            }
        } ?: run {
            // Without options, the whole row is hidden and no listener is attached.
            binding.root.visibility = View.GONE
        }

        if (!config.showDivider) {
            // INVISIBLE keeps the divider's space in the layout, unlike GONE.
            binding.divider.visibility = View.INVISIBLE
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        if (mBleMaxSpeed > 0) {
            config.options?.let {
                if (it.isNotEmpty()) {
                    // Converts the reported speed into the same percentage scale as the options.
                    // Example: result 18 with maximum 25 gives 72; options 0, 50 and 100 are 72,
                    // 22 and 28 away, so index 1 is picked.
                    val progress = (result / mBleMaxSpeed) * mMaxPercent
                    // Options without a value get Float.MAX_VALUE and so lose to any option that
                    // has one. If every option lacks a value, minBy returns the first, index 0.
                    // The isNotEmpty check above keeps minBy away from an empty list.
                    val seekPoint = config.options?.let { options ->
                        options.withIndex().minBy { (_, value) ->
                            value.value?.let { seekValue ->
                                abs(progress - seekValue)
                            } ?: Float.MAX_VALUE
                        }
                    }?.index ?: 0

                    // Progress is only set when the target index differs from the current one.
                    if (binding.seekBar.mProgress != seekPoint) {
                        binding.seekBar.setProgress(seekPoint)
                    }
                }
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == mMaxSpeedCommand) {
            // A response without data is ignored.
            val maxSpeed = frame.data?.toInt(0) ?: return
            // A value of zero or less keeps the previously known maximum.
            if (maxSpeed > 0) {
                mBleMaxSpeed = maxSpeed
            }

            val currentIndex = config.options?.indexOfFirst { option ->
                currentValue != null && currentValue == option.value?.toInt()
            }?.takeIf { it >= 0 } ?: return

            binding.seekBar.setProgress(currentIndex)
        }
    }
}
