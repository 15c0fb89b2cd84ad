/*
 * A switch setting for the precise-mileage mode, whose state is cached per device tag and kept in
 * step with the server. On creation it shows the cached choice, where "2" means on. Every write
 * goes to the network first and then Bluetooth, and a successful server write updates the cache. A
 * finished request sets the switch from the server value, and mFlag follows the last written or
 * parsed raw value.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 电动车精准续航
 */
class PreciseMileageSwitchViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicSwitchSettingViewHolder<SwitcherViewConfig>(
    context,
    config,
    deviceServerId,
    deviceTag,
) {

    init {
        // Only a stored "2" turns the switch on; an empty or any other value turns it off.
        val oldFlag = dataManager.getFromSp(getMileageTypeKey(deviceTag), "")
        onSwitch(oldFlag == "2")
    }

    override suspend fun writeAndQuery(
        on: Boolean,
        strategy: OperationStrategy,
        showNetworkPageLoading: Boolean,
    ) {
        // The caller's strategy is ignored, so writes always use NET_THEN_BLE.
        super.writeAndQuery(on, OperationStrategy.NET_THEN_BLE, showNetworkPageLoading)
    }

    override fun write(command: String, data: Short?) {
        super.write(command, data)
        NBlog.i("PreciseMileageSwitchVie", "write: data = $data")
        // A null payload leaves mFlag unchanged.
        if (data != null) {
            mFlag = data
        }
    }

    override fun onWriteServerSuccess(on: Boolean) {
        super.onWriteServerSuccess(on)
        // Stores "2" when on and an empty string when off, the same values the init check reads.
        dataManager.saveToSp(getMileageTypeKey(deviceTag), if (on) "2" else "")
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        rc: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, rc)
        NBlog.i("PreciseMileageSwitchVie", "onRequestFinish: rc = ${rc.url}")
        // Updates the switch on the main dispatcher; nothing happens when no value key is
        // configured or the response lacks it.
        scope().launch(Dispatchers.Main) {
            val value = config.serverValue?.valueKey?.let { rc.response?.value(it) } ?: return@launch
            NBlog.i("PreciseMileageSwitchVie", "onRequestFinish: value = $value")
            onSwitch(value.toString() == "2")
        }
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        NBlog.i("PreciseMileageSwitchVie", "onParseBoolean: value = $value, result = $result")
        super.onParseBoolean(value, result)
        mFlag = value.toShort()
    }
}

private const val TAG = "PreciseMileageSwitchVie"

/**
 * Builds a per-device key: tag "abc" gives "abc_precise_mileage_user_choose".
 */
internal fun getMileageTypeKey(deviceTag: String) = deviceTag + "_precise_mileage_user_choose"
