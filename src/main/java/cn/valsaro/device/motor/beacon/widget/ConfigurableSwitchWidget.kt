/*
 * Provides a switch row for the connected motor device that runs in one of two modes. If a
 * SwitcherViewConfig is given, the config-driven methods are used; otherwise the subclass's
 * default methods are. updateVisible hides the view, then on the main thread either resolves the
 * labels, checks the visibility condition and reads the current state by command, or hands off to
 * updateViewByDefault. sendSwitch routes toggles the same way.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.experimental.or

abstract class ConfigurableSwitchWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val config: SwitcherViewConfig? = null
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy, so the device is read once on first access and then cached; it is null if the
     * connected device is not a MotorDevice.
     */
    val device: MotorDevice? by lazy { NbBluetoothClient.connectedDevice as? MotorDevice }
    protected fun updateVisible() {
        getLifecycleScope().launch(Dispatchers.Main) {
            // Hidden first; the config path sets it VISIBLE only when a visibleCondition exists
            // and passes.
            visibility = View.GONE
            if (config != null) {
                updateViewByConfig()
            } else {
                updateViewByDefault()
            }
        }
    }

    protected open suspend fun updateViewByConfig() {
        val config = config ?: return
        val device = device ?: return
        val sn = device.sn ?: return
        val dataManager = DynamicDataManager.get(context)

        // Raw keys are bound first, then replaced by resolved values, which are null when no
        // dynamic device or config is connected.
        updateWidgetView(config.icon, config.title, config.tips)

        val icon = getDynamicImage(config.icon)
        val title = getDynamicString(config.title)
        val tips = getDynamicString(config.tips)
        updateWidgetView(icon, title, tips)

        val visibleCondition = config.visibleCondition
        if (visibleCondition != null) {
            // A non-null result means the condition is not met, so the view stays hidden and no
            // state read is sent.
            val notEnable = getNotEnableCondition(sn, listOf(visibleCondition), expression = dataManager.expression)
            if (notEnable != null) {
                return
            }
            visibility = View.VISIBLE
        }
        config.value?.run {
            val cmd = command ?: return@run
            (device as DynamicDevice).sendCommand(cmd) {
                val bytes = it?.data ?: return@sendCommand
                updateSwitchState(config.parser?.parse(bytes)?.toBool() ?: false)
            }
        }
    }

    protected abstract fun updateWidgetView(icon: String?, title: String?, tips: String?)

    protected abstract fun updateSwitchState(enable: Boolean)

    protected abstract suspend fun updateViewByDefault()

    abstract fun switchByDefault(enable: Boolean)

    protected fun sendSwitch(enable: Boolean) {
        if (config != null) {
            switchByConfig(enable)
        } else {
            switchByDefault(enable)
        }
    }

    private fun switchByConfig(enable: Boolean) {
        config ?: return
        // A missing on or off entry means nothing is sent.
        val distConfig = (if (enable) config.on else config.off) ?: return
        val cmd = distConfig.command ?: return
        val data = distConfig.data
        if (data != null) {
            // For example, data 0x01 with mask 0x04 sends 0x05; with no mask, data is sent
            // unchanged.
            val dataToSend = data or (distConfig.mask ?: data)
            device?.let { (it as DynamicDevice).sendCommand(cmd, dataToSend) }
        } else {
            // Without data, one boolean is written at the value transform's mask, under the value
            // command's type.
            val valueConfig = config.value ?: return
            val cmdType = valueConfig.command ?: return
            val mask = valueConfig.transform?.mask ?: return
            device?.writeBool(cmdType, cmd, mask.toShort(), enable)
        }
    }

    /**
     * "true" or "1" gives true, "0" gives false, and null gives null.
     */
    private fun Any?.toBool(): Boolean? =
        this?.toString()?.toBooleanStrictOrNull() ?: this?.toString()?.equals("1")

    private fun getDynamicString(key: String?): String? {
        if (key == null) {
            return null
        }
        val device = NbBluetoothClient.connectedDevice as? DynamicDevice
        return if (device != null) {
            DynamicConfigManager.getInstance().getString(device.config, key)
        } else {
            null
        }
    }

    /**
     * Unlike the string lookup, the asset path is keyed by the device config's serverId.
     */
    private suspend fun getDynamicImage(key: String?): String? {
        if (key == null) {
            return null
        }
        val device = NbBluetoothClient.connectedDevice as? DynamicDevice
        val deviceConfig = device?.config
        return if (deviceConfig != null) {
            DynamicConfigManager.getInstance().getAssetPath(deviceConfig.serverId, key)
        } else {
            null
        }
    }

}
