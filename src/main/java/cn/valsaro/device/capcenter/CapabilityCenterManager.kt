/*
 * Decides which CapabilityCenter instance callers get: one bound to a vehicle serial number, or a
 * shared default instance. It keeps the vehicle instance's global config in step with device data
 * reports and Bluetooth connection events. init must run first, because it stores the AB config,
 * may create the default instance and registers the listeners. initVehicleInstance then builds a
 * vehicle instance on the IO dispatcher, loads server-side search and command config into it, and
 * registers it. Both instances, the vehicle sn, the config cache and the clientId map are all read
 * and written under one lock.
 */
package cn.valsaro.device.capcenter

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.app.MobCapCenterSdkABConfig
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getFeature
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valsaro.capability.CapabilityCenter
import com.valsaro.libcapcenter.CapCenterManagerProxy
import com.valsaro.libcapcenter.ICapCenterManager
import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 能力中心管理者，区分默认实例（defaultInstance）与车辆实例（vehicleInstance）。
 * 当前设备与车辆实例 sn 一致时使用车辆实例，否则使用默认实例。
 */
object CapabilityCenterManager : DeviceDataManager.DeviceDataListener, ICapCenterManager {
    private const val TAG = "CapCenter"

    /**
     * Applied only to motor devices. The ${'$'} escape produces a literal dollar sign in the raw
     * string instead of starting a Kotlin template.
     */
    private const val DEFAULT_STANDBY_CONDITION_CONFIG =
        """
             {
                "value_keys": [
                    "${'$'}is_sleep_stop_mode"
                ],
                "alert": {
                    "type": "toast",
                    "title": "string.stop_mode_warning"
                },
                "reverse": true
            }
        """

    /**
     * Stays null until init runs. While it is null or disabled, neither the default instance nor a
     * vehicle instance is created.
     */
    private var abConfig: MobCapCenterSdkABConfig? = null

    // 默认实例
    private var defaultInstance: CapabilityCenter? = null
    // 车辆实例
    private var vehicleInstance: CapabilityCenter? = null
    // 车辆实例 sn
    private var vehicleInstanceSn: String = ""

    /**
     * This one monitor guards every mutable field below. Readers copy the field inside the lock
     * and return the copy after leaving it.
     */
    private val lock = Any()

    // 全局配置缓存（只缓存当前车辆实例的数据）
    private val globalConfigCache = mutableMapOf<String, Any>()

    // 按 clientId 索引的 CapabilityCenter 实例
    private val clientIdInstances = HashMap<Int, CapabilityCenter>()

    /**
     * 蓝牙连接状态变更监听
     */
    private val connectionListener: IBluetoothClient.SimpleNbConnectionListener =
        object : IBluetoothClient.SimpleNbConnectionListener() {
            // Only the device whose sn matches the registered vehicle instance is handled. Events
            // from any other device are ignored.
            override fun onPrepareSuccess(device: NbBluetoothDevice) {
                synchronized(lock) {
                    if (device.sn == vehicleInstanceSn) {
                        onBtConnectStateChanged(true)
                    }
                }
            }

            override fun onConnectionStateChanged(
                device: NbBluetoothDevice,
                state: ConnectionState,
                msg: String?,
            ) {
                synchronized(lock) {
                    if (device.sn == vehicleInstanceSn) {
                        // Only states other than CONNECTED push false here. A connected state
                        // arriving through this callback does nothing, so true is reported only
                        // through onPrepareSuccess.
                        if (state != ConnectionState.CONNECTED) {
                            onBtConnectStateChanged(false)
                        }
                    }
                }
            }
        }

    /**
     * 初始化能力中心AB配置
     */
    @JvmStatic
    fun init(config: MobCapCenterSdkABConfig) {
        abConfig = config
        initDefaultInstance() // 初始化默认实例
        DeviceDataManager.addDataListener(this)
        NbBluetoothClient.addConnectionListener(connectionListener)
        CapCenterManagerProxy.proxy = CapabilityCenterManager
    }

    override val instance: CapabilityCenter?
        get() {
        var instance: CapabilityCenter?
        synchronized(lock) {
            // 当前车辆实例和当前连接车辆一致，返回车辆实例，否则返回默认实例
            instance =
                if (DeviceManager.getCurrentDeviceBean()?.wnumber == vehicleInstanceSn && vehicleInstanceSn.isNotEmpty()) {
                    vehicleInstance
                } else {
                    defaultInstance
                }
        }
        return instance
    }

    /**
     * 按 clientId 获取已注册的能力中心实例
     */
    @JvmStatic
    fun getByClientId(id: Int): CapabilityCenter? {
        val holder: CapabilityCenter?
        synchronized(lock) {
            // Returns null for an unknown id, and also for the id of a vehicle instance that has
            // since been released.
            holder = clientIdInstances[id]
        }
        return holder
    }

    /**
     * 初始化默认实例
     */
    private fun initDefaultInstance() {
        val config = abConfig
        if (config == null || !config.enable) {
            NBlog.i(TAG, "initDefaultInstance abConfig.enable = false, return")
            return
        }
        // 开启设备校验时不创建默认实例
        if (config.checkDevice) {
            NBlog.i(TAG, "initDefaultInstance checkDevice = true, return")
            return
        }
        // Repeated init calls keep the existing default instance and do not replace it.
        if (defaultInstance == null) { // 默认实例只需要创建一次
            try {
                val instance = CapabilityCenter.newInstance()
                registerDefaultInstance(instance)
                NBlog.i(TAG, "默认实例已创建")
            } catch (e: Exception) {
                // On failure defaultInstance stays null; the error is only logged.
                NBlog.i(TAG, "initDefaultInstance CapabilityCenter.newInstance error", e)
            }
        }
    }

    /**
     * 初始化车辆实例，创建前先释放上一次的车辆实例
     */
    suspend fun initVehicleInstance(context: Context, deviceBean: DeviceBean) {
        return withContext(Dispatchers.IO) {
            NBlog.i(TAG, "initVehicleInstance start, sn: ${deviceBean.wnumber}")
            // 重新创建前释放上一次的能力中心实例
            releaseVehicleInstance()

            // AB配置是否关闭
            val config = abConfig
            if (config == null || !config.enable) {
                NBlog.i(TAG, "initVehicleInstance abConfig.enable = false, return")
                return@withContext
            }

            // 设备是否支持能力中心
            if (config.checkDevice) {
                val feature =
                    deviceBean.getFeature("mob_cap_center")
                if (feature == null) {
                    NBlog.i(TAG, "initVehicleInstance device feature not support, return")
                    return@withContext
                }
            }

            val sn = deviceBean.wnumber
            // The sn is required because it keys registration, data filtering and connection
            // matching.
            if (sn.isNullOrEmpty()) {
                NBlog.i(TAG, "initVehicleInstance wnumber is null")
                return@withContext
            }

            // 新建能力中心
            val instance: CapabilityCenter
            try {
                instance = CapabilityCenter.newInstance()
            } catch (e: Exception) {
                NBlog.i(TAG, "initVehicleInstance CapabilityCenter.newInstance error", e)
                return@withContext
            }

            // 获取服务端下发的设备配置
            val serverDeviceConfig =
                DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceBean.vehicleType)

            // 搜索配置
            val jsonSearchConfig: String? = serverDeviceConfig?.let {
                // The whole server config object is serialized as the search config. If
                // serialization fails the result is null, and setSearchConfig is skipped.
                try {
                    Gson().toJson(it)
                } catch (t: Throwable) {
                    null
                }
            }

            // 设备命令配置
            val jsonDeviceCommands: String? = serverDeviceConfig?.let {
                try {
                    // Loads only the "device_commands" section for this sn. A result that is not a
                    // JsonObject becomes null, the same as a thrown error.
                    DynamicConfigManager.getInstance().loadDeviceConfigWithName(it, "device_commands", sn, JsonObject::class.java).let {
                        (it as? JsonObject)?.toString()
                    }
                } catch (t: Throwable) {
                    null
                }
            }

            if (jsonSearchConfig != null) {
                instance.setSearchConfig(jsonSearchConfig)
            } else {
                NBlog.i(TAG, "initVehicleInstance searchConfigJsonString is null")
            }

            if (jsonDeviceCommands != null) {
                instance.setCommandConfig(jsonDeviceCommands)
            } else {
                NBlog.i(TAG, "initCapInstance deviceCommandsJsonString is null")
            }

            if (deviceBean.isMotor) {
                instance.setStandbyConditionConfig(DEFAULT_STANDBY_CONDITION_CONFIG)
            }
            // 注册车辆实例
            registerVehicleInstance(instance, sn)
        }
    }


    /**
     * 释放车辆实例，释放后，需重新初始化才能使用
     */
    internal fun releaseVehicleInstance() {
        synchronized(lock) {
            if (vehicleInstance != null) {
                NBlog.i(TAG, "releaseVehicleInstance clientId=${vehicleInstance?.clientId} sn=${vehicleInstanceSn}")
                vehicleInstance?.let {
                    // The instance is removed from the clientId map before it is released, so
                    // getByClientId can no longer hand it out.
                    clientIdInstances.remove(it.clientId)
                }
                vehicleInstance?.release()
                vehicleInstance = null
                // Clearing the sn makes later data updates and connection events for the old
                // device no-ops.
                vehicleInstanceSn = ""
            }
        }
    }


    /**
     * Callers already hold the lock. This value is pushed straight to the instance and is not
     * stored in globalConfigCache.
     */
    private fun onBtConnectStateChanged(connect: Boolean) {
        Log.d(TAG, "onBtConnectStateChanged: $connect")
        val config = mapOf("\$is_bt_connect" to connect)
        vehicleInstance?.setGlobalConfig(config)
    }

    /**
     * 注册车辆能力中心实例
     */
    internal fun registerVehicleInstance(instance: CapabilityCenter, sn: String) {
        synchronized(lock) {
            // A snapshot of the device's current data seeds both the cache and the instance. The
            // cache is cleared first because it holds data for one vehicle only.
            val globalConfig = currentGlobalConfig(sn)
            globalConfigCache.clear()
            globalConfigCache.putAll(globalConfig)

            instance.setGlobalConfig(globalConfig)
            // The initial connection flag is based on whether DeviceManager already has a
            // Bluetooth device for this sn. Later changes arrive through connectionListener.
            val isBtConnect = DeviceManager.getBtDevice(sn) != null
            instance.setGlobalConfig(mapOf("\$is_bt_connect" to isBtConnect))
            NBlog.i(TAG, "registerVehicleInstance is_bt_connect=${isBtConnect} sn=${sn}")
            vehicleInstance = instance
            vehicleInstanceSn = sn
            clientIdInstances[instance.clientId] = instance
            NBlog.i(TAG, "registerVehicleInstance success clientId=${instance.clientId}, sn=${sn}")
        }
    }

    /**
     * 注册默认能力中心实例
     */
    private fun registerDefaultInstance(instance: CapabilityCenter) {
        synchronized(lock) {
            defaultInstance = instance
            clientIdInstances[instance.clientId] = instance
        }
    }

    /**
     * Null values are dropped to fit Map<String, Any>. For example, {"a": 1, "b": null} becomes
     * {"a": 1}.
     */
    private fun currentGlobalConfig(deviceTag: String): Map<String, Any> {
        return DeviceDataManager.getDataMap(deviceTag)
            .filterValues { it != null }
            .mapValues { it.value!! }
    }


    /**
     * 在设备上报数据时，进行全局数据更新
     */
    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        updateGlobalConfig(deviceTag, key, data)
    }

    /**
     * 全局配置更新，只处理当前车辆实例的数据变化
     */
    private fun updateGlobalConfig(deviceTag: String, key: String, data: Any) {
        synchronized(lock) {
            // Data for any other device is neither cached nor forwarded. A vehicle registered
            // later gets its starting values from the currentGlobalConfig snapshot instead.
            if (deviceTag != vehicleInstanceSn) {
                return
            }
            // Values are compared with equals to skip redundant pushes. For example, if key
            // "speed" is cached as 10 and 10 arrives again, setGlobalConfig is not called. A
            // missing key reads as null and never equals the non-null data, so a key's first value
            // is always forwarded.
            if (globalConfigCache[key] == data) {
                return
            }
            globalConfigCache[key] = data
            vehicleInstance?.setGlobalConfig(mapOf(key to data))
        }
    }
}
