/*
 * Wraps one tagged device and decides whether a view config's enable conditions hold. It combines
 * the device's BLE connection state, its data map values and the shared cloud device, and also
 * picks where cached command values come from. Construction captures the attached BLE device and
 * the service-availability value once, and copies each "$"-prefixed data map entry into the shared
 * expression evaluator. Callers can drop BLE conditions when a cloud cache exists, check
 * visibility against BLE connection and service availability, and refresh condition values from
 * cache.
 */
package cn.valsaro.device.search.engine

import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.CloudDevice
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig

class DeviceService(private val deviceTag: String) {
    val bluetoothDeviceFinder = DynamicConfigManager.getInstance().config.bluetoothDeviceFinder
    val dataManager = DynamicDataManager.get()
    /**
     * Read once at construction, so serviceAvailableStatus never sees later changes to this key in
     * the data map.
     */
    private val isServiceAvailable = DeviceDataManager.getValue(deviceTag, "\$is_service_available")
    private var attachDevice: DynamicDevice? = null
    val isBleConnected: Boolean
        get() = bluetoothDeviceFinder.getDeviceWithTag(deviceTag) != null

    private val cloudDevice: CloudDevice?
        get() = CloudDeviceManager.cloudDevice

    init {
        // Snapshot taken at construction and never refreshed; stays null when the found device is
        // not a DynamicDevice.
        attachDevice = bluetoothDeviceFinder.getDeviceWithTag(deviceTag) as? DynamicDevice
        initExpression()
    }

    private fun initExpression() {
        DeviceDataManager.getDataMap(deviceTag).forEach { (key, value) ->
            if (key.startsWith("$")) {
                dataManager.expression.putVariable(key, value)
            }
        }
    }

    fun getDataMapKey(key: String): String? {
        return DeviceDataManager.getValue(deviceTag, key)?.toString()
    }

    /**
     * Returns the cloud device if it supports the given command
     */
    fun isCloudDeviceSupport(command: String?): CloudDevice? {
        if (command.isNullOrEmpty()) return null
        val cloudDevice = this.cloudDevice
        if (cloudDevice != null && cloudDevice.isSupportCommand(command)) return cloudDevice
        return null
    }

    /**
     * Succeeds only if the cloud device supports every command. A null or empty list, a missing
     * cloud device or any unsupported command gives null.
     */
    fun isCloudDeviceSupport(commands: List<String>?): CloudDevice? {
        if (commands.isNullOrEmpty()) return null
        val cloudDevice = this.cloudDevice ?: return null
        for (command in commands) {
            if (!cloudDevice.isSupportCommand(command)) {
                return null
            }
        }
        return cloudDevice
    }

    fun filterEnableConditionsIfNeeded(viewConfig: CommonViewConfig) {
        if (viewConfig.doubleChannel) {
            val cloudDevice = CloudDeviceManager.cloudDevice
            val command = viewConfig.value?.command
            val cacheCloudValue = if (command != null && cloudDevice != null) {
                cloudDevice.getReadCommandCache(command)
            } else {
                null
            }
            if (cacheCloudValue != null) {
                //优先走云端，就不需要判断蓝牙连接，过滤出不包含蓝牙判断条件
                val listenList = viewConfig.enableConditions?.filter { config ->
                    !(config.valueKeys?.contains("\$is_bt_connect") == true)
                }
                // Mutates the config itself, so a later isBleConnectEnable call on it finds no BLE
                // condition and returns true; a null list stays null.
                viewConfig.enableConditions = listenList
            }
        }
    }

    /**
     * 蓝牙双通道是否可展示，有蓝牙相关条件时需要蓝牙连接才可显示
     */
    fun isBleConnectEnable(viewConfig: CommonViewConfig?): Boolean {
        if (viewConfig == null) {
            return true
        }
        return if (needBtConnect(viewConfig)) {
            isBleConnected
        } else {
            true
        }
    }

    private fun needBtConnect(viewConfig: CommonViewConfig): Boolean {
        val btConfig = viewConfig.enableConditions?.find { condition ->
            condition.valueKeys?.contains("\$is_bt_connect") == true
        }
        return btConfig != null
    }

    fun serviceAvailableStatus(viewConfig: CommonViewConfig?): Boolean {
        if (viewConfig == null) {
            return true
        }
        val serviceAvailableConfig = viewConfig.enableConditions?.find { condition ->
            condition.valueKeys?.contains("\$is_service_available") == true
        }
        // A missing condition, or a stored value that is not a Boolean (including null), counts as
        // available; only a stored false yields false.
        return serviceAvailableConfig == null || isServiceAvailable as? Boolean ?: true
    }

    fun updateConditionFromCache(condition: ConditionConfig) {
        // With BLE disconnected, the cloud device is used if it supports all of the condition's
        // commands; otherwise the attached device is used in both branches.
        val cacheDevice = if (!isBleConnected) {
            isCloudDeviceSupport(condition.extractCommands()) ?: attachDevice
        } else {
            attachDevice
        }
        val device = cacheDevice ?: return
        val currentValues = condition.values ?: return

        for (value in currentValues) {
            // A value without a command, or a command with no cached reading, ends the whole
            // update, so later values in the list are not applied.
            val command = value.command ?: return
            val cacheValue = device.getReadCommandCache(command) ?: return
            condition.updateConditionValue(cacheValue)
        }
    }

    fun stopModeFilter(configList: List<ConditionConfig>?): Boolean {
        if (configList == null) {
            return false
        }
        val result = configList.any { condition ->
            condition.valueKeys?.contains("\$is_bt_connect") == true
                    || condition.valueKeys?.contains("\$is_service_available") == true
        }
        if (result) {
            // The provider is consulted only when some condition depends on BLE connection or
            // service availability; otherwise the result is false.
            return (ProviderManager.getProvider("/device/provider") as DeviceProvider).isSleepWhenStopMode()
        }
        return false
    }
}
