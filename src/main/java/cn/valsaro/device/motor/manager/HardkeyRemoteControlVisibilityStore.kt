/*
 * Stores a boolean visibility flag for each device in one preference file and tells that device's
 * listeners when the flag is set. Listeners are grouped by device tag in concurrent sets, so
 * registering a listener can overlap with notifying.
 */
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
     * Returns false when nothing has been stored for this tag.
     */
    fun isVisible(deviceTag: String): Boolean {
        return SPManager
            .getPreference(SP_FILE_NAME, false)
            .get(getKey(deviceTag), false)
    }

    fun setVisible(deviceTag: String, visible: Boolean) {
        SPManager.getPreference(SP_FILE_NAME, false).put(getKey(deviceTag), visible)
        // Listeners run after the write, on the caller's thread, and only those registered for
        // this exact tag.
        listeners[deviceTag]?.forEach { listener ->
            listener.onVisibilityChanged(visible)
        }
    }

    fun addListener(deviceTag: String, listener: Listener) {
        // compute creates the set atomically on the first registration, and adding the same
        // listener twice keeps one copy.
        listeners.compute(deviceTag) { _, set ->
            (set ?: CopyOnWriteArraySet()).apply { add(listener) }
        }
    }

    fun removeListener(deviceTag: String, listener: Listener) {
        listeners.computeIfPresent(deviceTag) { _, set ->
            set.remove(listener)
            // The entry is dropped atomically with the removal when the set becomes empty.
            if (set.isEmpty()) null else set
        }
    }

    /**
     * For tag "abc" the key is "hardkey_visible_abc".
     */
    private fun getKey(deviceTag: String) = KEY_PREFIX + deviceTag
}
