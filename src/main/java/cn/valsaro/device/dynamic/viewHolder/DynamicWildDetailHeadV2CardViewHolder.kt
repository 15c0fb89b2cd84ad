/*
 * Extends the scooter head card so that, after the base handling of each device response, battery
 * frames also update the remaining-mileage display. The value comes from evaluating the
 * `estimate_mileage` extra's transform expression with the shared expression calculator.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

class DynamicWildDetailHeadV2CardViewHolder(context: Context, config: ViewGroupConfig<InfoViewConfig>, deviceServerId: Int, deviceTag: String):DynamicScooterDetailHeadV2CardViewHolder(context, config, deviceServerId, deviceTag){
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Only `rBattery` frames update the mileage; every other frame stops after the base
        // handling.
        if (frame.command?.tag != "rBattery") {
            return
        }
        val estimateMileageValue = extraConfig?.getExtraValue("estimate_mileage")
        // A null at any step (missing extra, no transform, no expression or a non-numeric result)
        // leaves the card unchanged.
        estimateMileageValue?.transform?.calculateExpr()
            ?.let { evaluateIntExpression(it) }
            ?.let { cardView.setRemainMileage(it.toString()) }
    }

    /**
     * Any calculator exception or non-`Number` result gives null; a numeric result is shown via
     * `Double.toString`, so 12 displays as "12.0".
     */
    private fun evaluateIntExpression(expr: String): Double? {
        return try {
            when (val result = dataManager.expression.calculate(expr)) {
                is Number -> result.toDouble()
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }


}
