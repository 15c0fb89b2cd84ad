/*
 * Collects properties for one named analytics event and sends them through AnalyticsClient.track.
 * Properties stay after sending, so the same instance can be sent again or under another name with
 * trackWithName.
 */
package cn.valsaro.commonlibs

open class TrackEvent(val name: String) {

    private val properties = hashMapOf<String, Any>()

    fun addProperty(key: String, value: Any) {
        properties[key] = value
    }

    fun addAll(map: Map<String, Any>) {
        properties.putAll(map)
    }

    fun track() {
        AnalyticsClient.track(name, properties)
    }

    /**
     * 使用新的事件名发送当前属性
     */
    fun trackWithName(newName: String) {
        AnalyticsClient.track(newName, properties)
    }

    fun clearProperty(key: String) {
        // Keeps the key but replaces its value with an empty string; a key that is absent stays
        // absent.
        properties.takeIf { properties.containsKey(key) }?.put(key, "")
    }

    fun removeProperty(key: String) {
        properties.remove(key)
    }

    /**
     * String forms "1" and "2", matching the numeric true/false codes in BaseEventKey.
     */
    enum class EBooleanValue(val value: String) {
        True("1"),
        False("2")
    }

}
