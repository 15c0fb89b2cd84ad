/*
 * Derives average speed from the mileage and time values carried in response frames and shows it
 * once both have arrived.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

class DashAveSpeedInfoViewHolder(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
    parent: ViewGroup,
) : DashInfoViewHolder(context, config, attachDeviceServerId, attachDeviceTag, parent) {
    private var mileage: Float? = null
    private var time: Float? = null
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        parseExtraFloat("mileage", frame)?.run {
            mileage = this.toFloat()
            calculateAveSpeed()
        }
        parseExtraFloat("time", frame)?.run {
            time = this.toFloat()
            calculateAveSpeed()
        }
    }

    private fun calculateAveSpeed() {
        // Nothing is shown until both values are known; each later frame carrying either value
        // recomputes it.
        if (mileage == null || time == null) return
        // Time is divided by 3600, so 10 mileage over 1800 time units gives 20; zero time shows 0.
        val speed = if (time!! == 0f) 0f else mileage!! / (time!! / 3600)
        setText(decimal(0, speed).toString())
    }
}
