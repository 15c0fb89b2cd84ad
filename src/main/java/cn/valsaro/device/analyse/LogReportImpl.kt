/*
 * Buffers device log responses and uploads them in batches while a reporting session runs. onStart
 * clears the buffer and starts periodic command queues on the connected DynamicDevice, each
 * reduced to the loop command. onResponse appends each response to logList and flushes once
 * splitCount entries have gathered. onFinish stops the queues and flushes the rest, and
 * onDisconnected only flushes. Each flush wraps the batch in a LogBody keyed by the device's
 * wnumber and posts it as JSON through requestConfig in the activity's lifecycle scope.
 */
package cn.valsaro.device.analyse

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.coroutineScope
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

internal class LogReportImpl(
    val activity: FragmentActivity,
    val deviceBean: DeviceBean,
    val reportConfig: DeviceLogReportConfig,
    val requestConfig: RequestConfig,
    val loopCommandName: String? = null,
) : ILogReportListener {
    /**
     * Read once at construction; if it is null, uploadData drops every batch.
     */
    private val deviceConfig: DynamicDeviceConfig? = deviceBean.config
    /**
     * A concurrent list, so responses can be added while a flush copies it.
     */
    private val logList: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()
    /**
     * Set only inside the launched coroutine, and left null when the device is not a
     * DynamicDevice.
     */
    private var queueList: List<CommandQueue>? = null

    private fun startLogStateQueue() {
        val queue = reportConfig.queue ?: return
        // Keep only the loop command in each configured queue
        val commandQueueConfigList = queue.map { config ->
            CommandQueueConfig(config.period, config.commands.filter { it == loopCommandName })
        }
        log("startReportQueue: $commandQueueConfigList")
        // This counts queues, not commands, so queues emptied by the filter still start.
        if (commandQueueConfigList.isEmpty()) {
            return
        }

        // Runs in the activity's lifecycle scope, which is cancelled when the activity is
        // destroyed.
        activity.lifecycle.coroutineScope.launch {
            queueList = startQueue(commandQueueConfigList)
        }
    }

    private fun startQueue(commandQueueConfigList: List<CommandQueueConfig>?): List<CommandQueue>? {
        commandQueueConfigList ?: return null
        val connectedDevice = deviceBean.connectedDevice
        // Only a DynamicDevice can build command queues; any other connection yields null.
        if (connectedDevice is DynamicDevice) {
            log("startQueue sn: ${deviceBean.wnumber}")
            return connectedDevice.createCommandQueue(commandQueueConfigList)
                .apply {
                    // Every created queue is started right away.
                    forEach {
                        connectedDevice.start(it)
                    }
                }
        }
        return null
    }

    private fun stopQueue() {
        val queue = queueList ?: return
        (deviceBean.connectedDevice as? DynamicDevice)?.apply {
            queue.forEach { stop(it) }
        }
    }


    override fun onStart() {
        log("onStart")
        logList.clear()
        startLogStateQueue()
    }

    override fun onUploading() {
    }

    override fun onResponse(data: Any?) {
        log("onResponse data: $data")
        logList.add(data)
        // A splitCount of 0 turns batching off; with splitCount 3, the third response flushes all
        // three entries.
        if (reportConfig.splitCount != 0 && logList.size >= reportConfig.splitCount) {
            Log.d("DeviceLogReporter", "onResponse logList.size: ${logList.size}")
            val uploadList = ArrayList<Any>()
            uploadList.addAll(logList)
            logList.clear()
            uploadLog(uploadList)
        }
    }

    override fun onFinish() {
        log("onFinish")
        stopQueue()
        // logList itself is passed here; uploadLog copies and empties it before the upload starts.
        uploadLog(logList)
    }

    override fun onDisconnected() {
        log("onDisconnected")
        uploadLog(logList)
    }

    private fun uploadLog(uploadList: MutableList<Any>) {
        // An empty buffer sends no request.
        if (uploadList.isEmpty()) return
        // The batch is copied and the source cleared before the coroutine starts, so later
        // responses go into a new batch.
        val batch = ArrayList<Any>(uploadList)
        uploadList.clear()
        activity.lifecycle.coroutineScope.launch {
            val body = createBody(batch)
            uploadData(body)
        }
    }

    private suspend fun uploadData(data: Any?) {
        try {
            val deviceConfig = deviceConfig
            // A null config, or a null body from a missing wnumber, drops the batch without error.
            if (deviceConfig == null || data == null) return
            requestConfig.requestBody(deviceConfig, deviceBean.getDeviceTag(), data, true, "application/json")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createBody(uploadList: List<Any>): LogBody? {
        val wnumber = deviceBean.wnumber
        // If wnumber is null or empty, there is no body, so nothing is uploaded.
        return if (wnumber.isNullOrEmpty()) null else LogBody(wnumber, ArrayList<Any>().apply {
            addAll(uploadList)
        })
    }

}
