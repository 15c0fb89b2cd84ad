/*
 * Keeps per-device key timing records in a private SharedPreferences file, storing one JSON string
 * per serial number under a shared key prefix, and classifies each record as expired, due for
 * refresh, normal or absent. saveKeyInfo adds derived expiry and refresh timestamps, leaves appEnc
 * out of what is stored, and forwards it in an updateSecret JSON payload through
 * RustBridge.callMethod. clearKeyInfo sends the same method with an empty session key.
 * getCurrentKeyStatus chains loadKeyInfo, getKeyStatus and calculateKeyStatus. initialize must run
 * before any storage method; otherwise they return false, null or an empty list, or do nothing.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog

/**
 * BLE密钥状态管理工具类
 * 用于管理蓝牙设备的密钥状态判断和缓存
 */
class BleKeyStatusManager private constructor() {

    companion object {
        private const val TAG = "BleKeyStatusManager"
        private const val PREFS_NAME = "bluetooth_key_status"
        private const val KEY_PREFIX = "bluetooth_key_status_"

        @Volatile
        private var instance: BleKeyStatusManager? = null

        /**
         * Double-checked locking: the second null test inside synchronized stops two threads that
         * both saw null from creating two instances.
         */
        fun getInstance(): BleKeyStatusManager {
            return instance ?: synchronized(this) {
                instance ?: BleKeyStatusManager().also { instance = it }
            }
        }
    }

    private var context: Context? = null
    /**
     * Set only by initialize. Every storage method reads it into a local and stops early while it
     * is still null.
     */
    private var sharedPreferences: SharedPreferences? = null
    private val gson = Gson()

    /**
     * 密钥状态枚举
     */
    enum class KeyStatus {
        /** 已过期 */
        EXPIRED,
        /** 需要刷新 */
        NEED_REFRESH,
        /** 正常 */
        NORMAL,
        /** 无密钥 */
        NO_EXIST
    }


    /**
     * 初始化工具类
     */
    fun initialize(context: Context) {
        // The application context is kept rather than the caller's, so an activity passed here is
        // not held by the singleton.
        this.context = context.applicationContext
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 计算蓝牙密钥状态（核心逻辑）
     *
     * @param efTimestamp 密钥创建时的时间戳（秒）
     * @param exTime 密钥过期时间（分钟）
     * @param reTime 密钥刷新时间（分钟）
     * @param currentTime 当前时间戳（秒），默认使用系统时间
     * @return 密钥状态
     */
    fun calculateKeyStatus(
        efTimestamp: Double,
        exTime: Double,
        reTime: Double,
        currentTime: Double = System.currentTimeMillis() / 1000.0
    ): KeyStatus {
        NBlog.i(TAG,"dbg 1022 $TAG: calculateKeyStatus efTimestamp:$efTimestamp exTime:$exTime reTime:$reTime currentTime:$currentTime")
        // Times are in seconds while exTime and reTime are in minutes, hence the factor of 60. For
        // example, efTimestamp 1000, exTime 30 and reTime 20 give expiryTime 2800 and refreshTime
        // 2200.
        val expiryTime = efTimestamp + (exTime * 60)
        val refreshTime = efTimestamp + (reTime * 60)

        // Expiry is tested first, so if reTime is not less than exTime, NEED_REFRESH is never
        // returned. Both tests are strict: with the numbers above, currentTime 2500 or exactly
        // 2800 gives NEED_REFRESH, 2200 gives NORMAL and 2801 gives EXPIRED.
        return when {
            currentTime > expiryTime -> {
                NBlog.i(TAG,"dbg 1022 $TAG: status -> expired (current>$expiryTime)")
                KeyStatus.EXPIRED
            }
            currentTime > refreshTime -> {
                NBlog.i(TAG,"dbg 1022 $TAG: status -> needRefresh (current>$refreshTime)")
                KeyStatus.NEED_REFRESH
            }
            else -> {
                NBlog.i(TAG,"dbg 1022 $TAG: status -> normal")
                KeyStatus.NORMAL
            }
        }
    }

    /**
     * 判断蓝牙密钥状态（从Map数据）
     *
     * @param data 包含密钥信息的Map数据
     * @param currentTime 当前时间戳（秒），默认使用系统时间
     * @return 密钥状态
     */
    fun getKeyStatus(data: Map<String, Any>, currentTime: Double = System.currentTimeMillis() / 1000.0): KeyStatus {
        NBlog.i(TAG,"dbg 1022 $TAG: getKeyStatus from data keys:${data.keys} currentTime:$currentTime")
        // Each field may arrive as a Double, Float, Int, Long or numeric String. Anything else,
        // including a missing key, becomes null, and the whole result is then NO_EXIST rather than
        // a partial calculation.
        val efTimestamp = getNumericValue(data["efTimestamp"])
        val exTime = getNumericValue(data["exTime"])
        val reTime = getNumericValue(data["reTime"])

        // 验证必要字段
        if (efTimestamp == null || exTime == null || reTime == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: getKeyStatus -> noExist (missing/invalid values)")
            return KeyStatus.NO_EXIST
        }

        val status = calculateKeyStatus(efTimestamp, exTime, reTime, currentTime)
        NBlog.i(TAG,"dbg 1022 $TAG: getKeyStatus -> $status")
        return status
    }

    /**
     * 从Any类型获取数值
     */
    private fun getNumericValue(value: Any?): Double? {
        return when (value) {
            is Double -> value
            is Float -> value.toDouble()
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    /**
     * 保存蓝牙密钥信息
     *
     * @param data 包含密钥信息的Map数据
     * @param sn 设备SN号
     * @return 是否保存成功
     */
    fun saveKeyInfo(data: Map<String, Any>, sn: String): Boolean {
        NBlog.i(TAG,"dbg 1022 $TAG: saveKeyInfo for SN:$sn dataKeys:${data.keys}")
        // The serial number is checked before the preferences, so an empty one never creates an
        // entry under the bare prefix.
        if (sn.isEmpty()) {
            NBlog.i(TAG,"dbg 1022 $TAG: saveKeyInfo -> false (empty SN)")
            return false
        }

        val prefs = sharedPreferences
        if (prefs == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: saveKeyInfo -> false (not initialized)")
            return false
        }

        val key = "$KEY_PREFIX$sn"
        // Works on a copy, so the caller's map is not changed by the added fields or by the
        // removal of appEnc.
        val keyData = data.toMutableMap()

        // 添加计算时间戳
        val efTimestamp = getNumericValue(data["efTimestamp"])
        val exTime = getNumericValue(data["exTime"])
        val reTime = getNumericValue(data["reTime"])

        // Each derived timestamp is written only when both of its inputs parse. A record missing
        // reTime is still saved, but getKeyStatus later reports it as NO_EXIST because it reads
        // the raw fields, not these derived ones.
        if (efTimestamp != null && exTime != null) {
            keyData["expiryTimestamp"] = efTimestamp + (exTime * 60)
        }
        if (efTimestamp != null && reTime != null) {
            keyData["refreshTimestamp"] = efTimestamp + (reTime * 60)
        }
        // savedAt is in seconds as a Double, the same unit as the default currentTime.
        keyData["savedAt"] = System.currentTimeMillis() / 1000.0

        // 保存前移除 appEnc 字段
        keyData.remove("appEnc")

        // apply() queues the write asynchronously, so true means the JSON was built and the write
        // queued, not that it has reached disk. A serialization failure lands in the outer catch
        // and returns false.
        return try {
            val json = gson.toJson(keyData)
            prefs.edit().putString(key, json).apply()
            val result = true
            NBlog.i(TAG,"dbg 1022 $TAG: saveKeyInfo -> $result saved under key:$key")
            if (result) {
                // 从请求数据里获取 appEnc 字段向二进制库同步
                val appEnc = data["appEnc"] as? String ?: ""
                if (appEnc.isNotEmpty()) {
                    // clearKeyInfo builds a payload of the same shape, with session_key_hex left
                    // empty.
                    val root = JsonObject().apply {
                        addProperty("id", "abc123")
                        addProperty("method", "updateSecret")
                        add("params", JsonObject().apply {
                            addProperty("sn", sn)
                            addProperty("encrypt_protocol_version", 3)
                            addProperty("session_key_hex", appEnc)
                        })
                    }
                    val payload = root.toString()
                    // Errors from callMethod are caught here and only logged, so they never change
                    // the true result of the save.
                    try {
                        // 不关心返回值
                        RustBridge.callMethod("", payload)
                        NBlog.i(TAG, "dbg 1022 $TAG: callMethod updateSecret completed")
                    } catch (e: Exception) {
                        NBlog.i(TAG, "dbg 1022 $TAG: callMethod updateSecret failed: ${e.message}")
                    }
                }
            }
            result
        } catch (e: Exception) {
            NBlog.i(TAG,"dbg 1022 $TAG: saveKeyInfo -> false (json serialization failed): ${e.message}")
            false
        }
    }

    /**
     * 从缓存加载蓝牙密钥信息
     *
     * @param sn 设备SN号
     * @return 密钥信息Map，如果不存在返回null
     */
    fun loadKeyInfo(sn: String): Map<String, Any>? {
        NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo for SN:$sn")
        if (sn.isEmpty()) {
            NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo -> null (empty SN)")
            return null
        }

        val prefs = sharedPreferences
        if (prefs == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo -> null (not initialized)")
            return null
        }

        val key = "$KEY_PREFIX$sn"
        // The storage key is the prefix plus the serial number, matching saveKeyInfo, clearKeyInfo
        // and the prefix scans below.
        val jsonString = prefs.getString(key, null)
        if (jsonString == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo -> null (no data for key:$key)")
            return null
        }

        return try {
            // The anonymous TypeToken keeps the generic Map type at runtime for Gson. By Gson's
            // default, numbers read back this way come out as Double, which getNumericValue
            // accepts.
            val type = object : TypeToken<Map<String, Any>>() {}.type
            gson.fromJson<Map<String, Any>>(jsonString, type).also {
                NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo -> loaded keys:${it.keys}")
            }
        } catch (e: Exception) {
            NBlog.i(TAG,"dbg 1022 $TAG: loadKeyInfo -> null (json deserialization failed): ${e.message}")
            null
        }
    }

    /**
     * 获取蓝牙密钥当前状态
     *
     * @param sn 设备SN号
     * @return 密钥状态
     */
    fun getCurrentKeyStatus(sn: String): KeyStatus {
        NBlog.i(TAG,"dbg 1022 $TAG: getCurrentKeyStatus for SN:$sn")
        // A null from loadKeyInfo covers an empty serial number, missing initialization, no stored
        // entry and unreadable JSON alike; all of them map to NO_EXIST.
        val keyInfo = loadKeyInfo(sn)
        if (keyInfo == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: getCurrentKeyStatus -> noExist (no saved info)")
            return KeyStatus.NO_EXIST
        }

        // Uses the current system time and reads efTimestamp, exTime and reTime from the stored
        // map.
        val status = getKeyStatus(keyInfo)
        NBlog.i(TAG,"dbg 1022 $TAG: getCurrentKeyStatus -> $status")
        return status
    }

    /**
     * 清除蓝牙密钥信息
     *
     * @param sn 设备SN号
     */
    fun clearKeyInfo(sn: String, callMethod:Boolean = true) {
        NBlog.i(TAG,"dbg 1022 $TAG: clearKeyInfo for SN:$sn")
        val prefs = sharedPreferences
        if (prefs == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: clearKeyInfo -> not initialized")
            return
        }

        val key = "$KEY_PREFIX$sn"
        // The removal is queued with apply() before any sync call and happens even when callMethod
        // is false.
        prefs.edit().remove(key).apply()
        NBlog.i(TAG,"dbg 1022 $TAG: clearKeyInfo -> removed key:$key")
        // Passing false removes only the local entry and skips the updateSecret call.
        if (!callMethod){
            NBlog.i(TAG,"dbg 1022 $TAG: callMethod false return")
            return
        }
        // 同步到二进制库
        val root = JsonObject().apply {
            addProperty("id", "abc123")
            addProperty("method", "updateSecret")
            add("params", JsonObject().apply {
                addProperty("sn", sn)
                addProperty("encrypt_protocol_version", 3)
                addProperty("session_key_hex", "")
            })
        }
        val payload = root.toString()
        // Failures are caught and only logged; the method returns normally either way.
        try {
            // 不关心返回值
            RustBridge.callMethod("", payload)
            NBlog.i(TAG, "dbg 1022 $TAG: callMethod updateSecret clear completed")
        } catch (e: Exception) {
            NBlog.i(TAG, "dbg 1022 $TAG: failed to serialize clear updateSecret payload: ${e.message}")
        }
    }

    /**
     * 清除所有蓝牙密钥信息
     */
    fun clearAllKeyInfo() {
        NBlog.i(TAG,"dbg 1022 $TAG: clearAllKeyInfo")
        val prefs = sharedPreferences
        if (prefs == null) {
            NBlog.i(TAG,"dbg 1022 $TAG: clearAllKeyInfo -> not initialized")
            return
        }

        // All matching keys are removed through one editor and queued by a single apply(). Unlike
        // clearKeyInfo, no updateSecret call is made for the removed devices.
        val editor = prefs.edit()
        var removedCount = 0
        // Only keys carrying the prefix are touched, so any other entry in this preferences file
        // stays.
        prefs.all.keys.forEach { key ->
            if (key.startsWith(KEY_PREFIX)) {
                editor.remove(key)
                removedCount++
            }
        }
        editor.apply()
        NBlog.i(TAG,"dbg 1022 $TAG: clearAllKeyInfo -> removed $removedCount keys")
    }

    /**
     * 获取所有已保存的设备SN号列表
     *
     * @return 设备SN号列表
     */
    fun getAllSavedDeviceSNs(): List<String> {
        // Without initialize, this returns an empty list instead of failing.
        val prefs = sharedPreferences ?: return emptyList()
        val result = mutableListOf<String>()

        prefs.all.keys.forEach { key ->
            if (key.startsWith(KEY_PREFIX)) {
                val sn = key.removePrefix(KEY_PREFIX)
                // A key equal to the bare prefix yields an empty serial number and is left out.
                if (sn.isNotEmpty()) {
                    result.add(sn)
                }
            }
        }
        NBlog.i(TAG,"dbg 1022 $TAG: getAllSavedDeviceSNs -> found ${result.size} devices")
        return result
    }
}
