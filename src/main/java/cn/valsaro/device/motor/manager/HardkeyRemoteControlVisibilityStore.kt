package cn.valsaro.device.motor.manager

import cn.valsaro.tools.manager.SPManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object HardkeyRemoteControlVisibilityStore {
    private const val SP_FILE_NAME = "hardkey_remote_control_visibility"
    private const val KEY_PREFIX = "hardkey_visible_"
    private val listeners =
        ConcurrentHashMap<String, CopyOnWriteArraySet<Listener>>()

    interface Listener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * A tag that was never set reads as false.
     */
    fun isVisible(deviceTag: String): Boolean {
        return SPManager
            .getPreference(SP_FILE_NAME, false)
            .get(getKey(deviceTag), false)
    }

    fun setVisible(deviceTag: String, visible: Boolean) {
        // Stored before listeners run, so a listener calling isVisible sees the new value.
        // Listeners are called even when the value is unchanged.
        SPManager.getPreference(SP_FILE_NAME, false).put(getKey(deviceTag), visible)
        listeners[deviceTag]?.forEach { listener ->
            listener.onVisibilityChanged(visible)
        }
    }

    fun addListener(deviceTag: String, listener: Listener) {
        // Duplicate listeners are ignored, and listeners may be added or removed during a
        // callback.
        listeners.getOrPut(deviceTag) { CopyOnWriteArraySet() }.add(listener)
    }

    fun removeListener(deviceTag: String, listener: Listener) {
        listeners[deviceTag]?.let {
            it.remove(listener)
            if (it.isEmpty()) {
                // The two-argument remove drops the entry only while it still maps to this set.
                listeners.remove(deviceTag, it)
            }
        }
    }

    private fun getKey(deviceTag: String) = KEY_PREFIX + deviceTag
}
