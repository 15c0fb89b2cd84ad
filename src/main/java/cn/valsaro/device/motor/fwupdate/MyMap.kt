/*
 * Behaves as a String-to-String ConcurrentHashMap that writes an NBlog info line under the tag
 * MyMap for each put, putAll, remove and clear call. Reads such as get, containsKey, keys, values
 * and size just pass through unchanged. Logging happens outside the map's own locking, so with
 * concurrent writers the order of log lines need not match the order in which the changes took
 * effect.
 */
package cn.valsaro.device.motor.fwupdate

import com.valsaro.logger.NBlog
import java.util.concurrent.ConcurrentHashMap

class MyMap: ConcurrentHashMap<String, String>() {
    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: String): Boolean {
        return super.containsValue(value)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
        get() = super.entries

    override fun get(key: String): String? {
        return super.get(key)
    }

    override val keys: KeySetView<String, String>
        get() = super.keys

    override fun getOrDefault(key: String, defaultValue: String): String {
        return super.getOrDefault(key, defaultValue)
    }

    override val size: Int
        get() = super.size

    override val values: MutableCollection<String>
        get() = super.values

    override fun put(key: String, value: String): String? {
        NBlog.i("MyMap", "put: key = ${key}, value = ${value}")
        return super.put(key, value)
    }

    /**
     * Logs the whole incoming map in a single line, and only after the copy has finished.
     */
    override fun putAll(from: Map<out String, String>) {
        super.putAll(from)
        NBlog.i("MyMap", "putAll: map = ${from}")
    }

    override fun remove(key: String): String? {
        NBlog.i("MyMap", "remove: key = ${key}")
        return super.remove(key)
    }

    /**
     * Removes only when the key currently maps to this value, but the log line is written whether
     * or not it matched.
     */
    override fun remove(key: String, value: String): Boolean {
        NBlog.i("MyMap", "remove: key = ${key}, value = ${value}")
        return super.remove(key, value)
    }

    override fun clear() {
        super.clear()
        NBlog.i("MyMap", "clear")
    }
}
