/*
 * Shows the dashboard's power as the average of voltage times current over two current/voltage
 * slots, fed by keys parsed from each response frame. The init block sets the dashboard range from
 * the config: minimum power is the negated configured minimum, speed shows one decimal, and
 * maximum speed may come from the extra JSON's "default_speed". Each response frame first goes
 * through the parent's handling. Every recognised key then updates its slot and triggers a
 * recalculation.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import org.json.JSONObject

/**
 * 仪表盘动力控制 扩展
 */
class PowerViewControllerExtend(context: Context, config: SeekBarConfig, deviceId: Int, deviceTag: String, noPower: Boolean = false) : PowerViewController(context, config, deviceId, deviceTag, noPower) {
    //单双电池
    private var bat2In: Boolean = false
    //电流
    private val currentList = FloatArray(2) { Float.MIN_VALUE }
    //电压
    private val voltList = FloatArray(2) { Float.MIN_VALUE }

    override val useHistoryMaxSpeed: Boolean = true


    init {
        powerView.dashboard.apply {
            //最小值取配置值的负值
            minPower = -config.min
            speedDecimal = 1
        }
        powerView.maxPower = config.max
        //取拓展配置里是否有配置最大值显示
        runCatching {
            val defaultSpeed: String = extraConfig?.extraStr?.let {
                JSONObject(it).optString("default_speed")
            }.orEmpty()
            defaultSpeed.toFloatOrNull()?.let {
                powerView.maxSpeed = it
            }
        }
    }

    /**
     * A frame carrying several of these keys recalculates once per key, so the last recalculation
     * sees all values from this frame.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        parseExtraBool("bat2_in", frame)?.let {
            bat2In = it
            calculatePower()
        }

        parseExtraFloat("sys_cur", frame)?.let {
            currentList[0] = it
            calculatePower()
        }
        parseExtraFloat("sys_cur2", frame)?.let {
            currentList[1] = it
            calculatePower()
        }

        parseExtraFloat("drv_volt", frame)?.let {
            voltList[0] = it
            calculatePower()
        }
        parseExtraFloat("drv_volt2", frame)?.let {
            voltList[1] = it
            calculatePower()
        }
    }

    // 按已收到的电流与对应电压计算功率，取平均值显示
    private fun calculatePower() {
        // Float.MIN_VALUE marks a slot with no reading yet. Only received currents count toward
        // the divisor, and with none the method returns without touching the dashboard.
        val collection: List<Float> = currentList
                .filter { it != Float.MIN_VALUE }
                .ifEmpty { return }
        // Slots missing either value add 0. Example: currents [10, 5] and volts [48, 50] give (480
        // + 250) / 2 = 365.
        val v = currentList.mapIndexed { index: Int, value: Float ->
            if (value == Float.MIN_VALUE || voltList[index] == Float.MIN_VALUE) 0f
            else voltList[index] * value
        }.sum()
        // When updates are disabled the result is discarded, but the stored readings remain for
        // later frames.
        if (!powerView.updateSpeedAndPowerEnable) return
        powerView.dashboard.curPower = v / collection.size
    }


}
