/*
 * Builds a map of alert lists from JSON, keyed by each array-valued field name, then looks up
 * alerts by list name and code.
 */
package cn.valsaro.device.code

import com.google.gson.Gson
import org.json.JSONObject

class DeviceCodeTable {

    var uptime: Long = 0

    var dataMd5Str: String? = null

    val language: String? = null

    private val alertListMap = HashMap<String, List<DeviceAlert>>()

    constructor(json: JSONObject) {
        uptime = json.optLong("uptime")
        dataMd5Str = json.optString("dataMd5Str")
        // The lists come from codeDetail when that object exists; otherwise the top-level object
        // is scanned beside uptime and dataMd5Str.
        json.optJSONObject("codeDetail")?.also {
            parseOldStructure(it)
        } ?: parseOldStructure(json)
    }

    private fun parseOldStructure(json: JSONObject)  {
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key == "uptime") continue
            val array = json.optJSONArray(key)
            if (array != null) {
                val length = array.length()
                val alertList = ArrayList<DeviceAlert>()
                for (i in 0 until length) {
                    val item = array.optJSONObject(i)
                    if (item != null) {
                        try {
                            // Each item is parsed on its own, so a bad entry is logged and dropped
                            // without losing the rest of its list.
                            val alert = Gson().fromJson(item.toString(), DeviceAlert::class.java)
                            alertList.add(alert!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
                alertListMap[key] = alertList
            }

        }
    }

    fun getList(listName: String): List<DeviceAlert>? {
        return alertListMap[listName]
    }

    fun getAlert(listName: String, code: Int): DeviceAlert? {
        val list = getList(listName)
        // Returns null when the list name is unknown or no alert matches; otherwise returns the
        // first matching code.
        return list?.firstOrNull { item -> item.code == code }
    }
}
