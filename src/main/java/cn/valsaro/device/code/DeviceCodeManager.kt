/*
 * Tracks device monitors per activity and keeps a table of device codes per vehicle type and
 * language, cached in memory and on disk. startMonitor builds a Monitor that loads the device's
 * "device_hint_msg" page config, adds its dynamic view, refreshes the code table in the background
 * and runs the config's command queues on the connected DynamicDevice, pausing and resuming them
 * with the activity lifecycle. updateDeviceCodeTable sends the stored table's hash and uptime to
 * each configured server request and replaces the memory and file copies when the server answers
 * with a table. getAlert reads only the in-memory table for the current language, so it returns
 * null until that slot has been filled.
 */
package cn.valsaro.device.code

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.util.addDynamicView
import cn.valsaro.device.util.removeDynamicView
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.tools.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

object DeviceCodeManager {

    /**
     * Volatile so a write from one thread is seen by readers on other threads without locking.
     */
    @Volatile
    private var isGlobalAlertAllowed = false

    fun updateGlobalAlertState(allow: Boolean) {
        isGlobalAlertAllowed = allow
    }

    /**
     * 全局调用，判断当前Activity是否支持弹窗
     */
    fun isAlertAllowed(): Boolean = isGlobalAlertAllowed

    /**
     * Created once when the object is first initialized; each vehicle type and language pair gets
     * one file here, named by createFileName.
     */
    internal val storeDir = File(DeviceApplication.context.filesDir, "deviceCode").also {
        if (!it.exists()) {
            it.mkdirs()
        }
    }

    /**
     * Outer key is the vehicle type and inner key the language string; code in this object locks
     * on this map for every read and write.
     */
    internal val deviceCodeTableMap =
        hashMapOf<Int, HashMap<String, DeviceCodeTable?>>()

    /**
     * Copy-on-write so onDestroy can remove a monitor while startMonitor or stopMonitor iterate
     * with find, without a ConcurrentModificationException.
     */
    private val monitorList = CopyOnWriteArrayList<Monitor>()

    /**
     * Both the monitor and the server calls read their view, queues and requests from this one
     * named page of the device config.
     */
    internal suspend fun loadConfig(deviceConfig: DynamicDeviceConfig): PageConfig? {
        return DynamicConfigManager.instance.loadDeviceConfigWithName(
            deviceConfig,
            "device_hint_msg",
            null,
            PageConfig::class.java
        )
    }

    /**
     * Ties one activity to one device, listening both to Bluetooth connection events and to the
     * activity lifecycle.
     */
    private class Monitor(
        val activity: FragmentActivity,
        val deviceBean: DeviceBean,
    ) : IBluetoothClient.SimpleNbConnectionListener(), DefaultLifecycleObserver {

        /**
         * Stays null when the device has no config or the page could not be loaded; then no view
         * is added and no queue is started.
         */
        private var config: PageConfig? = null
        private var queueList: List<CommandQueue>? = null
        /**
         * Remembers the lifecycle state so queues created after onPause, for example on a later
         * prepare success, start out paused.
         */
        private var paused: Boolean? = false

        init {
            val deviceConfig = deviceBean.config
            if (deviceConfig != null) {
                // Blocks until the config is loaded so that config is set before start() calls
                // startQueue right after construction.
                runBlocking {
                    config = DeviceCodeManager.loadConfig(deviceConfig)
                    config?.let {
                        activity.addDynamicView(deviceBean, it)
                    }
                }
                // The table refresh runs in the activity's lifecycleScope and is cancelled with
                // it.
                activity.lifecycleScope.launch {
                    DeviceCodeManager.updateDeviceCodeTable(deviceBean)
                }
            }
            // The observer is registered whether or not the device has a config, so pause,
            // resume and destroy always reach this monitor.
            activity.lifecycle.addObserver(this)
        }

        /**
         * The listener is added before the first queue start so a later prepare success for this
         * device can start the queues again.
         */
        fun start() {
            NbBluetoothClient.addConnectionListener(this)
            startQueue()
        }

        fun stop() {
            activity.lifecycle.removeObserver(this)
            NbBluetoothClient.removeConnectionListener(this)
            config?.let {
                activity.removeDynamicView(it)
            }
        }

        /**
         * Runs only when the connected device is a DynamicDevice and the config has a queue
         * section; each call replaces queueList with newly created queues.
         */
        private fun startQueue() {
            (deviceBean.connectedDevice as? DynamicDevice)?.let { dynamicDevice ->
                config?.queue?.let { queueConfig ->
                    queueList = dynamicDevice.createCommandQueue(queueConfig)?.apply {
                        forEach { queue ->
                            dynamicDevice.start(queue)
                            if (paused == true) {
                                queue.pause()
                            }
                        }
                    }
                }
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            paused = false
            queueList?.forEach {
                it.resume()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            paused = true
            queueList?.forEach {
                it.pause()
            }
        }

        /**
         * Removing itself first keeps the list from holding a destroyed activity; stop then drops
         * the observer, listener and view.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            monitorList.remove(this)
            stop()
        }

        /**
         * Prepare success is reported for any device, so the serial is compared with this device's
         * wnumber.
         */
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (device.sn == deviceBean.wnumber) {
                startQueue()
            }
        }
    }

    /**
     * A monitor is keyed by activity and wnumber; a second call for the same pair finds it and
     * does nothing, so start runs once per pair.
     */
    fun startMonitor(activity: FragmentActivity, deviceBean: DeviceBean) {
        var monitor = monitorList.find {
            it.activity == activity && it.deviceBean.wnumber == deviceBean.wnumber
        }
        if (monitor == null) {
            monitor = Monitor(activity, deviceBean).also {
                monitorList.add(it)
            }
            monitor.start()
        }
    }

    fun stopMonitor(activity: FragmentActivity, deviceBean: DeviceBean) {
        val monitor = monitorList.find {
            it.activity == activity && it.deviceBean.wnumber == deviceBean.wnumber
        }
        if (monitor != null) {
            monitorList.remove(monitor)
            monitor.stop()
        }
    }

    /**
     * All work, including disk access, runs on the IO dispatcher.
     */
    suspend fun updateDeviceCodeTable(deviceBean: DeviceBean) = withContext(Dispatchers.IO) {
        val config = deviceBean.config ?: return@withContext
        val tag = deviceBean.getDeviceTag()
        val vehicleType = deviceBean.vehicleType
        val language = LanguageManager.getInstance().currentLanguageString
        // The cached or disk table supplies the hash and uptime that tell the server what this
        // side already has.
        val currentTable = getDeviceCodeTable(vehicleType, language)
        val pageConfig = loadConfig(config)

        val dataMd5Str = currentTable?.dataMd5Str ?: ""
        // With no local table, dataMd5Str is empty so the fixed fallback string is sent, and
        // uptime becomes the text "null" from the template.
        val mapRequest = mapOf(
            "dataMd5Str" to (dataMd5Str.takeIf { it.isNotEmpty() }
                ?: "99914b932bd37a50b983c5e7c90ae93b"),
            "uptime" to "${currentTable?.uptime}",
            "l" to language,
            "wnumber" to tag
        )

        // Each request is tried in turn inside its own try, so one failure does not stop the rest;
        // a later stored response overwrites an earlier one.
        pageConfig?.serverRequests?.forEach {
            try {
                val response = it.request(
                    config,
                    tag,
                    mapRequest,
                    true,
                    false,
                    false,
                    false
                )
                val data = response?.getRootCacheData() as? JSONObject ?: return@forEach
                val serverMd5Str = data.optString("dataMd5Str")
                // Stores when the server hash is empty or differs from the local one; for example
                // local "" and server "abc" stores, while equal non-empty hashes keep the current
                // table.
                if ((serverMd5Str.isNotEmpty() && serverMd5Str != dataMd5Str) || serverMd5Str.isEmpty()) {
                    // Memory is updated before the file write, so readers see the new table even
                    // if saving then throws.
                    synchronized(deviceCodeTableMap) {
                        deviceCodeTableMap.getOrPut(vehicleType) { hashMapOf() }[language] =
                            DeviceCodeTable(
                                data
                            )
                    }
                    // saveCodeTable does not catch its own errors; any exception lands in the
                    // catch below.
                    saveCodeTable(vehicleType, language, data.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads memory only, for the current language, and never falls back to disk.
     */
    fun getDeviceCodeTable(vehicleType: Int): DeviceCodeTable? {
        val language = LanguageManager.getInstance().currentLanguageString
        return synchronized(deviceCodeTableMap) { deviceCodeTableMap[vehicleType]?.get(language) }
    }

    fun getAlert(vehicleType: Int, alertType: String, code: Int): DeviceAlert? {
        return getDeviceCodeTable(vehicleType)?.getAlert(alertType, code)
    }

    /**
     * On a cache miss it reads the file and stores the result, even null; a stored null is read as
     * a miss again, so the next call reads the disk again.
     */
    internal suspend fun getDeviceCodeTable(vehicleType: Int, language: String): DeviceCodeTable? {
        val map = synchronized(deviceCodeTableMap) { deviceCodeTableMap.getOrPut(vehicleType) { hashMapOf() } }
        val cachedTable = synchronized(deviceCodeTableMap) { map[language] }
        if (cachedTable != null) {
            return cachedTable
        }
        val deviceCodeTable = loadCodeTableFromLocal(vehicleType, language)
        synchronized(deviceCodeTableMap) { map[language] = deviceCodeTable }
        return deviceCodeTable
    }

    private suspend fun loadCodeTableFromLocal(
        vehicleType: Int,
        language: String
    ): DeviceCodeTable? {
        // Any parse failure of the file contents yields null instead of throwing.
        return withContext(Dispatchers.IO) {
            val file = File(storeDir, createFileName(vehicleType, language))
            if (file.exists()) {
                val text = FileUtils.readFile(file.absolutePath)?.toString(Charsets.UTF_8)
                try {
                    DeviceCodeTable(JSONObject(text))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }
    }

    /** 不处理Exception */
    internal suspend fun saveCodeTable(vehicleType: Int, language: String, content: String) {
        withContext(Dispatchers.IO) {
            val file = File(storeDir, createFileName(vehicleType, language))
            FileUtils.save(file, content)
        }
    }

    /**
     * For example vehicle type 3 and language "en" give "device_3_code_table_en.nb".
     */
    internal fun createFileName(vehicleType: Int, language: String) =
        "device_${vehicleType}_code_table_${language}.nb"

    /**
     * runCatching turns any request exception into a failed Result; with no config or no dynamic
     * requests the result is a success.
     */
    suspend fun uploadErrorCodeMessage(
        deviceBean: DeviceBean,
        data: Map<String, Any>
    ): Result<Unit> = runCatching {
        deviceBean.config?.let {
            loadConfig(it)?.dynamicServerRequests?.forEach { request ->
                request.request(
                    it,
                    deviceBean.getDeviceTag(),
                    data,
                    true,
                    true,
                    false,
                    false
                )
            }
        }
    }
}
