package cn.valsaro.device

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

/**
 * Storage of the device shown on the device page: a preferences file of its own per sn,
 * opened when the page switches to the device.
 */
class DeviceStorageManager private constructor() {

    var currentSn: String? = null
        private set

    var currentDeviceSp: ISharedPreferences? = null
        private set

    fun initCurrentDevice(deviceBean: DeviceBean) {
        val sn = deviceBean.wnumber ?: return
        if (sn == currentSn) return
        currentSn = sn
        currentDeviceSp = SPManager.getPreference("device_$sn")
    }

    companion object {
        private val sInstance by lazy { DeviceStorageManager() }

        @JvmStatic
        fun getInstance(): DeviceStorageManager = sInstance
    }
}
