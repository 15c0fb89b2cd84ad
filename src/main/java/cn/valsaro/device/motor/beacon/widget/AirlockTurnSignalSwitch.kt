/*
 * Shows a settings row with a switch that turns one bit of a device flag word on or off. setDevice
 * stores the device, hides the view and registers this class as the switch listener. attachConfig
 * fills in the title and explanation, queries the visibility condition and the current state, then
 * applies both through the lifecycle scope. Toggling the switch reads the flag word with the value
 * command, changes the masked bit and writes the result with the on or off command. attachConfig
 * casts device to non-null, so setDevice must be called first.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.commonres.widget.SettingItem
import cn.valsaro.device.R
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hfp.HfpIndex
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

class AirlockTurnSignalSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    internal var device: DynamicDevice? = null

    /**
     * Built and added as a child during construction, so the switch exists before setDevice
     * attaches its listener.
     */
    val subItemView = SettingItem(context).apply {
        setSettingType(2)
        setIcon(R.mipmap.nb_ic_turn_signal)
        this@AirlockTurnSignalSwitch.addView(this)
    }

    fun setDevice(device: DynamicDevice) {
        this.device = device
        // The view stays hidden until the visibility condition in attachConfig parses to true;
        // without a condition, nothing here makes it visible.
        visibility = View.GONE
        subItemView.getSwitchView().setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, enable: Boolean) {
        // The tracker records the toggle before the config checks, so toggles that write nothing
        // are still recorded.
        Tracker.onCheckedChanged(buttonView, enable)
        val config = this.config ?: return
        val command = config.value?.command ?: return
        // The new state picks the write command, while the value command is used only to read the
        // current flags.
        val func = if (enable) config.on?.command else config.off?.command
        if (func == null) {
            return
        }
        val mask = config.value?.transform?.mask ?: return
        // The mask is truncated to Short; for example mask 0x0004 with enable true sets bit 2.
        writeBool(command, func, mask.toShort(), enable)
    }

    // Reads the current flags, sets or clears the masked bit and writes the result back.
    private fun writeBool(
        rCommand: String,
        wCommand: String,
        boolMark: Short,
        flag: Boolean,
        call: ((Boolean) -> Unit)? = null
    ) {
        device?.sendCommand(rCommand) { frame ->
            if (frame != null) {
                // Example: data 0x0012 with mask 0x0004 gives 0x0016 when turning on, and data
                // 0x0016 gives 0x0012 when turning off.
                val data = frame.getShort()
                val endData = if (flag) {
                    data or boolMark
                } else {
                    data and boolMark.inv()
                }
                device?.sendCommand(wCommand, endData)
                // The callback reports true once the write is sent, and false only when the read
                // returned no frame.
                call?.invoke(true)
            } else {
                call?.invoke(false)
            }
        }
    }

    fun write(data: Short) {
        // Low byte first: 0x1234 becomes bytes 0x34, 0x12.
        val d = byteArrayOf(data.toByte(), (data.toInt() shr 8 and 0XFF).toByte())
        device?.writeResponse(HfpIndex.AUTO_CONNECT, d, AirlockManager.CMD_HTP)
    }

    private var config: SwitcherViewConfig? = null

    fun attachConfig(config: SwitcherViewConfig?) {
        this.config = config
        if (config == null) {
            return
        }
        // Title and tips must be non-null here, or the !! throws.
        subItemView.setTitle(getDynamicString(config.title!!))
        subItemView.setExplain(getDynamicString(config.tips!!))
        val visibleCondition = config.visibleCondition
        if (visibleCondition != null) {
            // Only the first condition value is checked.
            val condition = visibleCondition.values?.firstOrNull()
            if (condition != null) {
                val transform = condition.transform
                (device as DynamicDevice).sendCommand(condition.command!!) { frame ->
                    frame?.data ?: return@sendCommand
                    // Only a Boolean result changes visibility; any other result leaves the view
                    // as it is.
                    val parse = transform?.parse(frame.data!!)
                    if (parse is Boolean) {
                        this@AirlockTurnSignalSwitch.getLifecycleScope().launch {
                            runOnMain {
                                visibility = if (parse) View.VISIBLE else View.GONE
                            }
                        }
                    }
                }
            }
        }

        // Without a value command, the current state is never read and the switch keeps its
        // default.
        val command = config.value?.command ?: return
        (device as DynamicDevice).sendCommand(command) { frame ->
            frame?.data ?: return@sendCommand
            val transform = config.value?.transform
            val parse = transform?.parse(frame.data!!)
            if (parse is Boolean) {
                this@AirlockTurnSignalSwitch.getLifecycleScope().launch {
                    runOnMain {
                        // Sets the switch to match the state read from the device.
                        subItemView.getSwitchView().isChecked = parse
                    }
                }
            }
        }
    }
}
