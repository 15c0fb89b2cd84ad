/*
 * Drives a dashboard tile that shows a power-related value with an on/off state read from device
 * frames. The title shows a percentage while the state is open, and a dimmed info icon while it is
 * closed. The constructor wires a NegativeProgressController to the shared progress bar and starts
 * in the closed look. onResponse sets the bar's maximum from one command; for other commands it
 * updates nosOpen from the nos_open extra first, and then the nos_value extra decides what the
 * title shows.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.ViewGroup

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.bytedance.applog.tracker.Tracker

open class DashPowerNosViewController(
    parent: ViewGroup,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String
) : DashNaviInfoViewController(parent, config, deviceId, deviceTag) {
    private val titleViewController = generateTextViewController(CommonViewConfig())
    /**
     * Starts true even though init shows the closed look, so if no nos_open frame says false, the
     * first nos_value frame switches the tile to the open look.
     */
    private var nosOpen = true


    init {
        initCommonSubtitle()
        this.loadImage(viewBinding.ivIcon)
        // Gets a fresh config carrying this tile's value command, so the progress controller
        // tracks the same value, while its max and min commands come from the extra config.
        NegativeProgressController(
            context, CommonViewConfig().also {
                it.value = config.value
            },
            deviceId,
            deviceTag,
            progressBar = viewBinding.progressBar
        ).also {
            it.maxValueCommand = extraConfig?.value
            it.miniValueCommand = extraConfig?.getExtraValue("min_power")
        }
        // Clicking the title only navigates while closed, when the info icon is shown.
        viewBinding.tvTitle.setOnClickListener {
            Tracker.onClick(it)
            if (!nosOpen)  {
                this.jump(config.hyperlinks?.jump)
            }
        }
        setNosDisable()
    }


    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Frames are ignored if the common extra, the frame data or the command tag is missing,
        // and the max-power command is checked before the nos extras.
        val commonViewConfig = config.getCommonExtra() ?: return
        val maxPowerConfig = commonViewConfig.value
        val frameData = frame.data ?: return
        when (frame.command?.tag ?: return) {
            maxPowerConfig?.command -> {
                // Parsed text goes through Float to Int, so "120.7" sets a max of 120, and text
                // that is not numeric leaves the max unchanged.
                viewBinding.progressBar.setMax(
                    maxPowerConfig?.transform?.parse(frameData)?.toString()?.toFloatOrNull()
                        ?.toInt() ?: return
                )
            }
            else -> {
                commonViewConfig.getExtraValue("nos_open")?.let {
                    val open = if (it.command == frame.command?.tag) {
                        // toBooleanStrictOrNull accepts only "true" or "false", so other text such
                        // as "1" yields null and leaves nosOpen as it was.
                        it.transform?.parse(frameData)?.toString()?.toBooleanStrictOrNull()
                    } else {
                        null
                    }
                    if (open != null) {
                        nosOpen = open
                        // Switching back to open does not restore the look here; that waits for
                        // the next nos_value frame.
                        if(!open) setNosDisable()
                    }
                }
                commonViewConfig.getExtraValue("nos_value")?.let {
                    if (it.command == frame.command?.tag) {
                        // Both extras are checked on the same frame, so any nos_open update above
                        // is already applied when this branch decides.
                        if(nosOpen) {
                            it.transform?.parse(frameData)?.toString()?.let { value ->
                                titleViewController.setText(value + "%")
                            }
                            viewBinding.tvTitle.run {
                                setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
                                alpha = 1f
                            }
                            viewBinding.ivIcon.alpha = 1f
                        } else {
                            setNosDisable()
                        }
                    }
                }
            }
        }
    }

    /**
     * Dims the icon and title, clears the text and puts the info drawable at the end, which is the
     * look in which title clicks navigate.
     */
    private fun setNosDisable() {
        viewBinding.ivIcon.alpha = 0.3f
        viewBinding.tvTitle.run {
            alpha = 0.6f
            text = ""
            setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.nb_ic_info,0)
        }
    }

}
