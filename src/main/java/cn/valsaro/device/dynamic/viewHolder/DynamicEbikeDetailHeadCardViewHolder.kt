/*
 * Extends the detail head card for e-bikes by hiding the remaining-mileage text and its unit. It
 * also reads an optional charge-status command from the config's extra JSON. Device responses go
 * through the base handler first; when a frame's command tag matches that command, its data is
 * parsed into a charging flag for the card.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View

import cn.valsaro.device.widget.detail.MotorDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.google.gson.Gson

class DynamicEbikeDetailHeadCardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : DynamicDetailHeadCardViewHolder(context, config, deviceServerId, deviceTag) {

    private val motorDetailHeadCardView = view as MotorDetailHeadCardView

    /**
     * Stays null when extra, values_dic or charge_status is absent; a frame with no command tag
     * then still compares equal and sets charging to false.
     */
    private var mChargeCommand: ValueCommandConfig? = null

    init {
        motorDetailHeadCardView.binding.apply {
            tvRemainMileage.visibility = View.GONE
            tvRemainMileageUnit.visibility = View.GONE
        }
        config.extra?.run {
            // A missing values_dic ends the block early and leaves mChargeCommand null.
            val json = getAsJsonObject("values_dic") ?: return@run
            val chargeStatus = json.get("charge_status")
            mChargeCommand = Gson().fromJson(chargeStatus, ValueCommandConfig::class.java)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Frames without data stop here, after the base class has already handled them.
        val data = frame.data ?: return
        if (frame.command?.tag == mChargeCommand?.command) {
            // A parse result that isn't a Boolean, or a missing transform, is shown as not
            // charging.
            val charging = (mChargeCommand?.transform?.parse(data) as? Boolean) ?: false
            motorDetailHeadCardView.setCharging(charging)
        }
    }

}
