/*
 * Keeps a search history for each device and country code in preferences, stored as one
 * comma-joined string with the newest entry first. init must run before saveSearch or clear so
 * that spKey and historys match the current device. saveSearch moves or inserts a term at the
 * front, caps the list at 15 and writes it back.
 */
package cn.valsaro.device.search.utils

import android.util.Log

import cn.valsaro.tools.manager.SPManager

object SPUtils {
    private const val SP_FILE_NAME = "device_search_sp"
    private var sp = SPManager.getPreference(SP_FILE_NAME)
    private var spKey = "search_history"
    var historys = mutableListOf<String>()

    fun init(devId: Int): MutableList<String> {
        spKey = "search_history_${devId}_${Utils.countryCode()}"
        historys = getSearchHistory()
        return historys
    }

    /**
     * Returns false only when the term is already first, and nothing is written. Example: [a,b,c]
     * with "b" becomes [b,a,c] and returns true.
     */
    fun saveSearch(history: String): Boolean {
        val index = historys.indexOf(history)
        if (index != -1 && index == 0) {
            return false
        }
        if (index != -1) {
            historys.removeAt(index)
        }
        historys.add(0, history)
        // A new term that makes the list 16 long drops the last, oldest entry.
        if (historys.size > 15) {
            historys.removeAt(historys.size - 1)
        }
        save(historys)
        return true
    }

    private fun save(value: MutableList<String>) {
        // Empty entries are dropped. A term containing a comma would come back as several entries
        // after getSearchHistory splits it.
        val valueString = value.filter { it.isNotEmpty() }.joinToString(",")
        Log.e("refreshChips", "save: $valueString")
        sp.put(spKey, valueString)
    }

    private fun getSearchHistory(): MutableList<String> {
        val savedString = sp.get(spKey, "")
        Log.e("refreshChips", "getSearchHistory: $savedString")
        return if (savedString!!.isEmpty()) mutableListOf()
        else savedString.split(",").toMutableList()
    }

    fun clear() {
        historys.clear()
        sp.put(spKey, "")
    }
}
