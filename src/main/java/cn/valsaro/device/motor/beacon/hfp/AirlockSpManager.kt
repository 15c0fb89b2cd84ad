/*
 * Stores the HFP device MAC and the pair-info key in one preference file. Both keys are null until
 * set. Until then every getter returns an empty string and every setter does nothing, so
 * AirlockManager.init must run first. An empty string marks "no value": the clear methods write
 * it, and the getters default to it.
 */
package cn.valsaro.device.motor.beacon.hfp

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

object AirlockSpManager {
    private var sp: ISharedPreferences = SPManager.getPreference(AIRLOCK_2, false)
    internal var cacheHfpMacKey: String? = null
    private var cacheInfoKey: String? = null

    fun setCacheHfpMacKey(sn: String) {
        cacheHfpMacKey = "${SP_KEY_AIRLOCK_PAIR_DEVICE_BT_MAC_PREFIX}_$sn"
    }

    fun setCacheInfoKey(sn: String, userIndex: Int) {
        // Scoped per vehicle and per user. For sn "A1" and userIndex 0 the key is "valsaro_A1_0".
        cacheInfoKey = "${PAIR_INFO_CACHE_SP_KEY_PREFIX}_${sn}_$userIndex"
    }

    fun setCacheMac(mac: String) {
        // Without a key, the MAC is not saved.
        cacheHfpMacKey?.run { sp.put(this, mac) } ?: return
    }

    /**
     * Empties both entries but keeps the keys themselves.
     */
    fun clearCurrentCache() {
        cacheHfpMacKey?.run { sp.put(this, "") }
        cacheInfoKey?.run { sp.put(this, "") }
    }

    fun getCacheMac(): String = if (cacheHfpMacKey.isNullOrEmpty()) ""
    else sp.get(cacheHfpMacKey!!, "")

    fun getCacheInfo(): String = if (cacheInfoKey.isNullOrEmpty()) ""
    else sp.get(cacheInfoKey!!, "")

    fun setCacheInfo(value: String) {
        cacheInfoKey?.run { sp.put(this, value) }
    }

    fun clearCacheInfo() {
        cacheInfoKey?.run { sp.put(this, "") }
    }
}
