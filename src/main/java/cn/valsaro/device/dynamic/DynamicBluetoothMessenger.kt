/*
 * Starts a dynamic device's command queues under an Android lifecycle and can defer the start
 * until the next resume. Each queue config either starts at once or, if it has a condition, is
 * evaluated in a coroutine tied to the lifecycle and started only when the condition holds. A
 * deferred start is stored as one Runnable, which onLifecycleResume runs once and then clears.
 */
package cn.valsaro.device.dynamic

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import cn.valsaro.device.base.BluetoothMessenger
import cn.valsaro.device.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.bluetooth.dynamic.utils.refreshCondition

import kotlinx.coroutines.launch

class DynamicBluetoothMessenger(
    val context: Context,
    private val lifecycle: Lifecycle
) : BluetoothMessenger(lifecycle) {

    /**
     * 存储开始通信时需要的 [Runnable]
     */
    private var mResumeCallback: Runnable? = null

    /**
     * A null or empty list returns before attachDevice, so no device gets attached. The start is
     * immediate unless startWhenResume is set and the lifecycle is not yet RESUMED; in that case
     * only the latest deferred start is kept, replacing any earlier one.
     */
    fun startCommunity(
        device: DynamicDevice,
        commandQueueList: List<CommandQueueConfig>?,
        startWhenResume: Boolean = false
    ) {
        if (commandQueueList.isNullOrEmpty()) {
            return
        }
        attachDevice(device)
        val workNow = lifecycle.currentState == Lifecycle.State.RESUMED;
        if (!startWhenResume || workNow) {
            startQueue(device, commandQueueList)
        } else {
            mResumeCallback = Runnable {
                startQueue(device, commandQueueList)
            }
        }
    }

    /**
     * Acts only when the attached device is a DynamicDevice; otherwise nothing starts.
     */
    fun startQueue(commandQueueList: List<CommandQueueConfig>) {
        mBluetoothDevice?.let { device ->
            if (device is DynamicDevice) {
                startQueue(device, commandQueueList)
            }
        }
    }

    /**
     * Configs with a condition start only after their coroutine refreshes the condition and
     * evaluates it with btConnect true, so they may begin after unconditioned configs later in the
     * list. These coroutines are cancelled when the lifecycle is destroyed.
     */
    private fun startQueue(device: DynamicDevice, commandQueueList: List<CommandQueueConfig>) {
        commandQueueList.forEach { config ->
            config.condition?.let { condition ->
                lifecycle.coroutineScope.launch {
                    refreshCondition(device, condition, false)
                    val deviceTag = getDeviceTag(device)
                    val dynamicDataManager = DynamicDataManager.get(context)
                    val expression = dynamicDataManager.expression
                    val enable = condition.isEnable(
                        deviceTag = deviceTag,
                        expression = expression,
                        btConnect = true
                    )
                    if (enable) {
                        val queue = device.createCommandQueue(config)
                        startQueue(queue)
                    }
                }
            } ?: run {
                val queue = device.createCommandQueue(config)
                startQueue(queue)
            }
        }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Cleared after running, so a deferred start fires on one resume only.
        mResumeCallback?.run()
        mResumeCallback = null
    }

}
