/*
 * Stores per-device card flags, a tips-card close timestamp and a two-data card switch in one
 * preference store. Most keys are the lowercased device tag plus a fixed suffix. clearOnLogin
 * wipes the whole store, while clearOnUnbind removes only the three suffix keys of one tag.
 */
package cn.valsaro.device.helper

import cn.valsaro.tools.manager.SPManager

object CloseDynamicCardHelper {

    private const val SP_CLOSE_DYNAMIC_CARD = "close_dynamic_card_preference"

    /**
     * The preference is fetched again from SPManager on each access, not cached.
     */
    private val sp get() =
        SPManager.getPreference(SP_CLOSE_DYNAMIC_CARD)

    private fun taskCardCloseKey(deviceTag: String) = deviceTag.lowercase() + "_task"

    fun isTaskCardClose(deviceTag: String): Boolean {
        return sp.get(taskCardCloseKey(deviceTag), false)
    }

    fun setTaskCardClosed(deviceTag: String) {
        sp.put(taskCardCloseKey(deviceTag), true)
    }

    private fun tipsCardCloseKey(deviceTag: String) = deviceTag.lowercase() + "_tips"
    private fun twoDataDisplayCardSwitchKey(deviceTag: String) = deviceTag.lowercase() + "_two_data_switch"

    fun getTipsCardCloseTimestamp(deviceTag: String): Long {
        // Returns 0L when the tips card was never closed for this tag.
        return sp.get(tipsCardCloseKey(deviceTag), 0L)
    }

    fun setTipsCardCloseTimestamp(deviceTag: String, timestamp: Long) {
        sp.put(tipsCardCloseKey(deviceTag), timestamp)
    }


    fun getTwoDataDisplayCardSwitch(deviceTag: String): Boolean {
        return sp.get(twoDataDisplayCardSwitchKey(deviceTag),false)
    }

    fun setTwoDataDisplayCardSwitch(deviceTag: String, isOpened: Boolean) {
        sp.put(twoDataDisplayCardSwitchKey(deviceTag), isOpened)
    }


    /**
     * Unlike the other keys, the tag is not lowercased here, so "ABC" and "abc" give separate
     * entries, e.g. "ABC_7_common_card".
     */
    private fun commonCardCloseKey(deviceTag: String, id: String) = "${deviceTag}_${id}_common_card"

    fun isCommonCardClose(deviceTag: String, id: String): Boolean {
        return sp.get(commonCardCloseKey(deviceTag, id), false)
    }

    fun setCommonCardClose(deviceTag: String, id: String) {
        sp.put(commonCardCloseKey(deviceTag, id), true)
    }

    fun clearOnLogin() {
        sp.clear()
    }

    /**
     * Common card entries for the tag are left in place; only clearOnLogin removes them.
     */
    fun clearOnUnbind(deviceTag: String) {
        sp.remove(tipsCardCloseKey(deviceTag))
        sp.remove(taskCardCloseKey(deviceTag))
        sp.remove(twoDataDisplayCardSwitchKey(deviceTag))
    }
}
