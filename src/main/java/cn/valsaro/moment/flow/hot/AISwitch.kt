/*
 * Saves the assistant and thinking switches for the current account as Gson JSON in shared
 * preferences. Each getter reads and parses the stored string again, so it returns what was last
 * saved. When nothing is stored, both flags are false and json is null.
 */
package cn.valsaro.moment.flow.hot

import cn.valsaro.tools.util.md5

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.manager.SPManager

import com.google.gson.Gson
import com.google.gson.JsonObject

class AISwitch {

    data class AISwitchData(
        val assistantEnable: Boolean,
        val thinkingEnable: Boolean,
        val json: JsonObject
    )

    private val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()

    /**
     * The key is built from the uid when the object is created, so each account keeps its own
     * entry.
     */
    private val keySwitch = md5("key_ai_switch_$uid")

    private val mSp = SPManager.getDefPreferenceCommon()
    private val gson = Gson()

    fun save(data: AISwitchData) {
        val json = gson.toJson(data)
        mSp.put(keySwitch, json)
    }

    val assistantEnable: Boolean
        get() = data?.assistantEnable ?: false
    val thinkingEnable: Boolean
        get() = data?.thinkingEnable ?: false

    val json: JsonObject?
        get() = data?.json

    private val data: AISwitchData?
        get() {
            val json = mSp.get(keySwitch, "") as String
            return if (json.isNotEmpty()) gson.fromJson(json, AISwitchData::class.java)
            else null
        }

}
