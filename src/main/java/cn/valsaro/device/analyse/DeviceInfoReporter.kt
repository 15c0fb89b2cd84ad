/*
 * Collects values from Bluetooth command queues that are shown on a dynamic page and uploads them
 * as records. start loads the device_info_report config on IO, then on Main inflates its view and
 * hooks each child view holder. Visibility callbacks fill the set of commands to run, and result
 * callbacks gather per-row strings into resultMap. Once every row has reported its visibility, or
 * a matching device finishes preparing, startReportQueue builds command queues from that set after
 * a 5 second delay. When every visible row has a result and recordInterval has passed, record
 * uploads one joined string. The activity lifecycle pauses, resumes and releases the queues.
 */
package cn.valsaro.device.analyse

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.viewHolder.IotUploadDataViewController
import cn.valsaro.device.util.addDynamicView
import cn.valsaro.device.util.removeDynamicView
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val DEF_CODE = "60"
private const val CONFIG_NAME = "device_info_report"
private const val TAG = "DeviceInfoReporter"
private const val DEF_V = 1


class DeviceInfoReporter(val activity: FragmentActivity, val deviceBean: DeviceBean) :
    NbBluetoothDevice.OnResponseListener, DefaultLifecycleObserver {

    /**
     * Null when the bean has no config; start then loads nothing and returns.
     */
    private val deviceConfig: DynamicDeviceConfig? = deviceBean.config

    private var reportConfig: DeviceInfoReportConfig? = null
    private var requestConfig: RequestConfig? = null
    
    /**
     * Queues running on the connected device. Each startReportQueue replaces the whole list, and
     * release clears it.
     */
    private var queueList: List<CommandQueue>? = null

    /**
     * The same queues held as a set, so the view holders' commandFilter can check whether a
     * command belongs to this reporter.
     */
    private val commandQueueSet = mutableSetOf<CommandQueue>()
    /**
     * Thread-safe set of the commands enabled by the visible rows; startReportQueue keeps only
     * these commands.
     */
    private val validCommandSet = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * This value only grows: each startReportQueue raises it to the longest loop interval seen, so
     * queues of 1000 and 3000 ms give 3000.
     */
    private var recordInterval = 0L // 需要重新记录的最小时间间隔（取commandQueue的较大值）
    private var preRecordTime = 0L

    /**
     * Maps a row index to that row's joined result. The map is sorted by index before joining, so
     * rows upload in layout order.
     */
    private val resultMap = ConcurrentHashMap<Int, String>()

    /**
     * Fallbacks used when the request config lacks defCode or v; the first load in start
     * overwrites them.
     */
    private var keyDefCode = "60"
    private var keyV: Int? = 1

    /**
     * When a device finishes preparing and its tag matches the bean, the reporter listens to it
     * and rebuilds the queues. This covers devices that connect after construction.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            if (device !is DynamicDevice) return
            if (deviceBean.getDeviceTag() == device.getDeviceTag()) {
                device.addResponseListener(this@DeviceInfoReporter)
                startReportQueue()
            }
        }
    }

    init {
        // A device that is already connected at construction is listened to at once.
        deviceBean.connectedDevice?.run {
            addResponseListener(this@DeviceInfoReporter)
        }
        NbBluetoothClient.addConnectionListener(connectionListener)
        activity.lifecycle.addObserver(this)
    }

    /**
     * 开启
     */
    suspend fun start(): Unit = withContext(Dispatchers.IO) {
        // The config is loaded only once; later calls reuse it and only rebuild the view.
        if (reportConfig == null && deviceConfig != null) {
            reportConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                deviceConfig,
                "device_info_report",
                null,
                DeviceInfoReportConfig::class.java
            )
            // Only the first server request is used, both here and in uploadData.
            requestConfig = reportConfig?.dynamicServerRequests?.getOrNull(0)
            // 保存 defCode 和 v
            keyDefCode = requestConfig?.getParamsConfigMap()?.getOrDefault("defCode", "60")?.toString() ?: "60"
            // v is parsed from its string form, so "3" or 3 gives 3 while "3.0" falls back to 1.
            keyV = requestConfig?.getParamsConfigMap()?.getOrDefault("v", 1)?.toString()?.toIntOrNull() ?: 1
        }
        if (reportConfig == null)
            return@withContext
        launch(Dispatchers.Main) {
            // Removing the old view first keeps repeated start calls from stacking duplicate
            // views.
            activity.removeDynamicView(reportConfig!!)
            val dynamicView = activity.addDynamicView(deviceBean, reportConfig!!)
            (dynamicView as? ViewGroup)?.run {
                // In a scroll container the rows live in its single child, so that child is the
                // layout walked.
                val rootLayout = when (this) {
                    is NestedScrollView, is ScrollView -> (this as FrameLayout).getChildAt(0) as ViewGroup
                    else -> this@run
                }
                // Holds the last visibility of each holder. startReportQueue is only triggered
                // once this map has one entry per child view.
                val viewEnableMap = ConcurrentHashMap<DynamicViewHolder<*>, Boolean>()
                for (i in 0 until rootLayout.childCount) {
                    val childLayout = rootLayout.getChildAt(i)
                    val viewHolder = childLayout.getViewHolder()
                    viewHolder ?: continue
                    // The callback clears itself on its first call, so each holder reports
                    // visibility once per start. A change adds or removes that holder's
                    // includeCommands in validCommandSet.
                    viewHolder.visibleCallback = fun (isVisible: Boolean) {
                        viewHolder.visibleCallback = null
                        if (viewEnableMap[viewHolder] != isVisible) {
                            viewEnableMap[viewHolder] = isVisible
                            if (viewHolder is IotUploadDataViewController) {
                                viewHolder.includeCommands?.let {
                                    if (isVisible) {
                                        validCommandSet.addAll(it)
                                    } else {
                                        validCommandSet.removeAll(it)
                                    }
                                }
                                log("start: enableCallback validCommandSet = ${validCommandSet}")
                            }

                            // Queues start only after the last row reports, so validCommandSet is
                            // complete when the queues are filtered.
                            if (viewEnableMap.size == rootLayout.childCount) {
                                // 当前所有的监听都生效了
                                startReportQueue()
                            }
                        }
                    }
                    if (viewHolder is IotUploadDataViewController) {
                        // Rows only react to frames whose command belongs to one of this
                        // reporter's current queues.
                        viewHolder.commandFilter = {
                            commandQueueSet.contains(it.command?.commandQueue)
                        }
                        // Row i's result map is joined in key order. A record is made only when
                        // the number of rows with results equals the number of visible rows, so 3
                        // visible rows wait for 3 entries.
                        viewHolder.resultCallback = { _, result ->
                            resultMap[i] = result.toSortedMap().values.joinToString("") { it }
                            Log.d(TAG, "start: index = $i, value = ${resultMap[i]}")
                            Log.d(TAG, "start: resultMap = ${resultMap.toSortedMap()}")
                            val recordStatus = viewEnableMap.filter { it.value }
                            if (recordStatus.size == resultMap.size) {
                                val currentRecordTime = System.currentTimeMillis()
                                // Throttles uploads: with recordInterval at 3000 ms, a result that
                                // completes the set 1000 ms after the last record is skipped.
                                if (currentRecordTime - preRecordTime >= recordInterval) {
                                    preRecordTime = currentRecordTime
                                    record(resultMap.toSortedMap().values.joinToString("") { it })
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private fun startReportQueue() {
        val queueC = reportConfig?.queue ?: return
        // 根据当前配置重新过滤一遍 commandQueue
        val filterQueueList = queueC.map { config ->
            CommandQueueConfig(config.period, config.commands.filter {
                validCommandSet.contains(it)
            })
        }
        Log.d(TAG, "startReportQueue: $filterQueueList")
        // Only an empty queue config stops here; queues whose commands were all filtered out still
        // go ahead.
        if (filterQueueList.isEmpty())
            return

        // Runs in the activity's lifecycle scope, so destroying the activity cancels a start that
        // is still pending.
        activity.lifecycle.coroutineScope.launch {
            // 延迟 5 秒再启动命令队列
            delay(5000)
            // 判断Activity的生命周期状态，在 RESUMED 状态才去启动命令队列，否则取消此次启动
            if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return@launch
            }

            // Old queues are paused and released before new ones start, so a restart does not
            // leave two sets running.
            queueList?.forEach {
                it.pause()
                it.release()
            }

            queueList = null
            commandQueueSet.clear()
            // Null when no DynamicDevice is connected, which leaves commandQueueSet empty.
            queueList = startQueue(filterQueueList)

            queueList?.forEach {
                // 计算最小上报时间间隔
                recordInterval = recordInterval.coerceAtLeast(it.loopInterval.toLong())
                commandQueueSet.add(it)
            }
        }
    }

    /**
     * Creates queues from the configs on the connected DynamicDevice and starts each one before
     * returning the list; any other device gives null.
     */
    private fun startQueue(queueList: List<CommandQueueConfig>?): List<CommandQueue>? {
        if (queueList == null)
            return null
        val device = deviceBean.connectedDevice
        if (device is DynamicDevice) {
            return device.createCommandQueue(queueList).onEach {
                device.start(it)
            }
        }
        return null
    }

    /**
     * Posts the records as JSON through the first server request. Exceptions are printed and
     * caught here, so they never reach the lifecycle coroutine.
     */
    private suspend fun uploadData(data: List<Record>) {
        try {
            if (data.isEmpty())
                return
            val dc = deviceConfig ?: return
            val body = reportConfig?.dynamicServerRequests?.get(0) ?: return
            val response = body.requestBody(dc, deviceBean.getDeviceTag(), data, true, "application/json")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun record(data: String) {
        log("record: $data")
        val record = Record().apply {
            sn = deviceBean.wnumber
            // The timestamp is in whole seconds, so 12345 ms becomes 12.
            t = System.currentTimeMillis() / 1000
            v = keyV
            dfCode = keyDefCode
            this.data = data
        }
        activity.lifecycle.coroutineScope.launch {
            uploadData(arrayListOf(record))
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {

    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    /**
     * Queues follow the activity: they resume here and pause in onPause.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        queueList?.forEach {
            it.resume()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        queueList?.forEach {
            it.pause()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }

    /**
     * Undoes the listener registrations made in init, stops and drops the queues, and removes the
     * dynamic view. It runs from onDestroy and can also be called directly.
     */
    fun release() {
        NbBluetoothClient.removeConnectionListener(connectionListener)
        deviceBean.connectedDevice?.run {
            removeResponseListener(this@DeviceInfoReporter)
        }
        queueList?.forEach {
            it.pause()
            it.release()
        }
        queueList = null
        commandQueueSet.clear()
        reportConfig?.let { activity.removeDynamicView(it) }
        activity.lifecycle.removeObserver(this)
    }

    fun log(msg: String) {
    }
}
