/*
 * Caches per-device key-value data in two nested concurrent maps and notifies registered listeners
 * on the main thread after each write. removeValue clears only the first map, so getValueNoRemove
 * keeps returning deleted values. getValueOrGlobal falls back to HttpCacheClient when the first
 * map has no value.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备数据存储，用于key-value数据缓存
 * 存储时会有监听回调.
 *
 */
object DeviceDataManager {

    // 原始 KV 存储
    private val deviceDataMap = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()
    /**
     * Every putValue also writes here, but removeValue does not touch this map, so it keeps the
     * last value written for each key.
     */
    private val deviceDataMapNoRemove = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    // 数据变化监听器
    private val listeners = CopyOnWriteArrayList<DeviceDataListener>()

    // UI 线程 Handler
    private val uiHandler = Handler(Looper.getMainLooper())

    // 注册监听
    fun addDataListener(listener: DeviceDataListener) {
        // Duplicate registrations are ignored, so each listener gets one callback per write.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    // 取消监听
    fun removeListener(listener: DeviceDataListener) {
        listeners.remove(listener)
    }

    // 存储数据
    fun putValue(deviceTag: String, key: String, value: Any) {
        getDataMap(deviceTag).apply {
            put(key, value)
        }
        deviceDataMapNoRemove.getOrPut(deviceTag) { ConcurrentHashMap() }.put(key,value)

        // 数据存储后，观察者在UI线程进行回调
        uiHandler.post {
            listeners.forEach { listener ->
                listener.onDeviceDataUpdate(deviceTag, key, value)
            }
        }
    }

     fun getDataMap(deviceTag: String): ConcurrentHashMap<String, Any> {
        return deviceDataMap.getOrPut(deviceTag) { ConcurrentHashMap() }
    }

    // 获取数据
    fun getValue(deviceTag: String, key: String): Any? {
        return deviceDataMap[deviceTag]?.get(key)
    }

    fun getValueNoRemove(deviceTag: String, key: String): Any? {
        return deviceDataMapNoRemove[deviceTag]?.get(key)
    }

    // 删除指定key的数据
    fun removeValue(deviceTag: String, key: String) {
        getDataMap(deviceTag).remove(key)
    }

    suspend fun getValueOrGlobal(deviceTag: String,  valueDynamicKey: String):Any?{
        var value =  getValue(deviceTag, valueDynamicKey)
        // A missing local value, including one cleared by removeValue, falls through to the HTTP
        // cache lookup.
        return value ?: HttpCacheClient.getCacheValue(deviceTag, valueDynamicKey)
    }



    // 数据变化监听接口
    interface DeviceDataListener {
        /**
         * 当设备数据发生变化时回调
         * @param deviceTag 设备标识
         * @param valueDynamicKey 数据key
         * @param data 新的数据值
         */
        fun onDeviceDataUpdate(deviceTag: String, valueDynamicKey: String, data: Any)
    }
}
