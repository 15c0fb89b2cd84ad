/*
 * Holds one process-wide cloud device that is built from a dynamic device config and queried for
 * command support. updateControlUnits parses a request's response, builds or reuses the device
 * under a mutex, and pushes each parsed control-unit list into it. It then notifies the registered
 * listeners on the main dispatcher. The device, the listener set and the last content string are
 * shared state. isCloudDeviceSupport and isUpdateIotUrl return null or false until an update has
 * built the device.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.util.Log

import cn.valsaro.library.bluetooth.dynamic.cloud.VehicleSetInfoParser
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object CloudDeviceManager {

    private val TAG = "CloudDeviceManager"
    private val mutex = Mutex()
    /**
     * Readers such as cloudDevice and isCloudDeviceSupport get the device without the mutex; the
     * writes in initCloudDeviceIfNeeded happen while the mutex is held.
     */
    private var cloudDeviceAtomic = AtomicReference<CloudDevice?>(null)
    private val updateListeners = CopyOnWriteArraySet<IotDataUpdateListener>()
    private var lastControlUnitsStr: String? = null


    interface IotDataUpdateListener {
        fun onIotDataUpdate(deviceTag: String)
    }

    val cloudDevice: CloudDevice?
        get() = cloudDeviceAtomic.get()

    fun addUpdateListener(listener: IotDataUpdateListener) {
        // If a device already exists, the new listener is called at once, on the caller's thread,
        // with the cached device tag.
        updateListeners.add(listener)
        // 返回缓存数据
        cloudDeviceAtomic.get()?.cloudDeviceTag?.let { listener.onIotDataUpdate(it) }
    }

    fun removeUpdateListener(listener: IotDataUpdateListener) {
        updateListeners.remove(listener)
    }

    private suspend fun initCloudDeviceIfNeeded(
        deviceTag: String,
        config: DynamicDeviceConfig?,
        requestConfig: RequestConfig
    ) = withContext(Dispatchers.Default) {
        // The lock keeps two concurrent updates from each building their own device.
        mutex.withLock {
            // 设备标识变化时重置
            val current = cloudDeviceAtomic.get()
            // Example: the device was built for tag "A" and a call arrives with tag "B"; the old
            // device is released and a new one is built from config.
            if (current != null && current.cloudDeviceTag != deviceTag) {
                reset()
                cloudDeviceAtomic.set(null)
            }
            // An existing device with the same tag is reused, so the config is used only the first
            // time. A new device initialises boards, then the command factory, then the protocol,
            // before its tag and request config are set.
            val device = cloudDeviceAtomic.get() ?: config?.let { cfg ->
                CloudDevice(cfg).takeIf {
                    try {
                        withContext(Dispatchers.Default) {
                            it.initBoards(true)
                            it.initCommandFactory()
                            it.initProtocol()
                            it.cloudDeviceTag = deviceTag
                            addRequestConfigIfNotExists(it.requestList, requestConfig)
                        }
                        true
                    } catch (e: Exception) {
                        throw e
                    }
                }
            }
            // Stores null when config is null; an init step that throws leaves no device set, so
            // later command lookups find no device rather than a half-initialised one.
            cloudDeviceAtomic.set(device)
        }
    }



    // 向请求列表添加请求配置（如果不存在）
    private fun addRequestConfigIfNotExists(requestsList: ArrayList<RequestConfig>?, requestConfig: RequestConfig) {
        requestsList?.let {
            try {
                // Entries are matched by url only, so a config whose url is already listed is
                // ignored even if its other fields differ.
                if (it.none { request -> request.url == requestConfig.url }) it.add(requestConfig)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun updateControlUnits(deviceTag: String, requestConfig: RequestConfig, config: DynamicDeviceConfig): Boolean {
        return try {
            // A missing response returns false before any listener is notified.
            val responseConfig = requestConfig.response ?: return false
            val vehicleSetInfoResult = VehicleSetInfoParser.parse(responseConfig)
            // 初始化云端设备并更新控制单元
            vehicleSetInfoResult?.data?.let { system ->
                initCloudDeviceIfNeeded(deviceTag, config, requestConfig)
                // Each parsed entry is routed to the device by its hardwareId; entries are skipped
                // if no device is set.
                system.parsedContent?.forEach { response ->
                    cloudDeviceAtomic.get()?.onUpdateControlUnits(
                        response.hardwareId,
                        response.listContent
                    )
                }
            }

            // 更新回调
            lastControlUnitsStr = vehicleSetInfoResult?.data?.content
            withContext(Dispatchers.Main){
                updateListeners.forEach { it.onIotDataUpdate(deviceTag)}
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to update control units", e)
            false
        }
    }

    // 双通道且存在读命令缓存时, 过滤蓝牙连接相关的 enableConditions
    fun filterEnableConditionsIfNeeded(config: CommonViewConfig?) {
        // Applies only to double-channel configs whose read command already has a cached value; it
        // then removes, in place, every enable condition whose valueKeys contain "$is_bt_connect".
        config?.takeIf { it.doubleChannel }?.let { commonViewConfig ->
            commonViewConfig.value?.command
                ?.let { cloudDevice?.getReadCommandCache(it) }
                ?.let {
                    commonViewConfig.enableConditions =
                        commonViewConfig.enableConditions?.filter { conditionConfig ->
                            conditionConfig.valueKeys?.contains(
                                "\$is_bt_connect"
                            ) != true
                        }
                }
        }
    }

    // 是否属于云端动态设备
    fun isCloudDeviceSupport(command: String?): CloudDevice? {
         // A null or empty command yields null without touching the device.
         return if (command.isNullOrEmpty()) null else cloudDeviceAtomic.get()?.takeIf { it.isSupportCommand(command) }
    }

    fun isCloudDeviceSupport(commands: List<String>?): CloudDevice? {
        // Every command must be supported; an empty list yields null rather than a match.
        return if (commands.isNullOrEmpty())  null else cloudDeviceAtomic.get()?.takeIf {
            commands.all { command -> it.isSupportCommand(command) }
        }
    }

    fun isUpdateIotUrl(url: String): Boolean {
        return cloudDeviceAtomic.get()?.requestList?.any { it.url == url } == true
    }

    private fun resetDevice() {
        cloudDeviceAtomic.get()?.release()
        cloudDeviceAtomic.set(null)
    }

    /**
     * Also drops every listener, so callers must register again after a reset.
     */
    fun reset() {
        Log.d("zhangsan", "CloudDeviceManager reset")
        cloudDeviceAtomic.get()?.release()
        cloudDeviceAtomic.set(null)
        lastControlUnitsStr=null
        updateListeners.clear()
    }


}
