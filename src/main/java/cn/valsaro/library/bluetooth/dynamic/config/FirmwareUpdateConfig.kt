/*
 * Holds firmware-update settings read from JSON and derives the command queue to poll for one
 * device. When a view is present, getValuesConfig collects the values of subviews whose visibility
 * condition passes. queue then keeps, in each queue entry, only the commands those values use, and
 * drops entries left with no commands. Both derived lists are cached after their first non-null
 * result, so later calls ignore the deviceTag they are given.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.update.FwUpdateStrategyConfig
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import com.google.gson.annotations.SerializedName

open class FirmwareUpdateConfig {

    @SerializedName("server")
    var server: RequestConfig ?= null

    @SerializedName("servers")
    var servers: List<RequestConfig>?= null

    @SerializedName("strategy")
    var updateStrategy: FwUpdateStrategyConfig ?= null

    @SerializedName("cache_values")
    var list: List<ValueCommandConfig>? = null

    @SerializedName("queue")
    var queue: List<CommandQueueConfig>? = null

    @SerializedName("view")
    var view: ViewRootConfig? = null

    fun isV2(): Boolean {
        return view != null
    }

    fun server(): RequestConfig? {
        // An empty servers list also falls back to the single server.
        return servers?.firstOrNull()?:server
    }

    private var valuesConfig: List<ValueCommandConfig>? = null

    private var newQueue: List<CommandQueueConfig>? = null

    suspend fun queue(deviceTag: String): List<CommandQueueConfig>? {
        // The cache is not keyed by deviceTag; the first tag that produces a non-null queue fixes
        // the result.
        if (newQueue != null) return newQueue
        val queue = if (isV2()) {
            val allValueCommand = HashSet<String>()
            getValuesConfig(deviceTag)?.forEach {
                it.command?.let {command->
                    allValueCommand.add(command)
                }
            }
            val newQueue = ArrayList<CommandQueueConfig>()
            this@FirmwareUpdateConfig.queue?.forEach { queueConfig->
                val validCommands = ArrayList<String>()
                queueConfig.commands.forEach { command->
                    if (allValueCommand.contains(command)) {
                        validCommands.add(command)
                    }
                }
                // Keeps period, condition and command order. Example: commands [a, b, c] with
                // values using only a and c become [a, c].
                val newConfig = CommandQueueConfig(queueConfig.period, validCommands, queueConfig.condition)
                newQueue.add(newConfig)
            }
            newQueue
        } else {
            queue
        }
        // A null queue stays uncached, so it is recomputed on every call.
        newQueue = queue?.let {theQueue->
            val filteredQue = ArrayList<CommandQueueConfig>()
            theQueue.forEach {
                if (it.commands.isNotEmpty()) {
                    filteredQue.add(it)
                }
            }
            filteredQue
        }
        return newQueue
    }

    suspend fun getValuesConfig(deviceTag: String): List<ValueCommandConfig>? {
        if (valuesConfig != null) return valuesConfig
        val bluetoothDeviceFinder = DynamicConfigManager.getInstance().bluetoothDeviceFinder
        // Whether a device is found only changes the last argument passed to isEnable.
        val device = bluetoothDeviceFinder?.getDeviceWithTag(deviceTag)
        val tempViews = view
        val subViews = tempViews?.subviews ?: null
        // A view without subviews falls back to the cache_values list, as in the non-view case.
        if (tempViews == null || subViews == null) {
            valuesConfig = list
        } else {
            valuesConfig = subViews.filter {
                // A subview with no visibility condition is kept.
                it.visibleCondition?.isEnable(null, deviceTag, Expression(), device != null) ?: true
            }.mapNotNull {
                // Visible subviews without a value contribute no command.
                it.value
            }
        }
        return valuesConfig
    }

}
