/*
 * Adds two lists to the firmware update config, read from the JSON keys queue_bfg and
 * cache_values_bfg. Each stays null when its key is absent.
 */
package cn.valsaro.device.motor.config

import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.FirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import com.google.gson.annotations.SerializedName

class MotorFirmwareUpdateConfig : FirmwareUpdateConfig() {

    @SerializedName("queue_bfg")
    var queueBfg: List<CommandQueueConfig>? = null

    @SerializedName("cache_values_bfg")
    var bfgCommandCacheList: List<ValueCommandConfig>? = null
}
