/*
 * Holds optional extra settings read from JSON by Gson, plus state for evaluating a set of boolean
 * conditions against incoming frames. The first updateValuesCondition call groups values by
 * command and seeds a false result for each non-null command. Each later frame overwrites the
 * result for its own command tag. isValuesConditionsEnable then reports true only when every
 * seeded result is true, so each command must have been seen and passed at least once.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

open class ExtraConfig {

    @SerializedName("max_value")
    var maxValue: Float? = null

    @SerializedName("value")
    var value: ValueCommandConfig? = null

    @SerializedName("values")
    var values: List<ValueCommandConfig>? = null

    @SerializedName("values_dic")
    var valuesMap: Map<String, ValueCommandConfig>? = null

    @SerializedName("extra_str")
    var extraStr: String? = null

    private var paramsConfigMap: Map<*, *>? = null

    fun getExtraValue(key: String): ValueCommandConfig? {
        return valuesMap?.get(key)
    }

    fun getExtraStringMap(): Map<*, *>? {
        if (paramsConfigMap != null) return paramsConfigMap
        // Parsed once and cached; if extraStr is null Gson yields null, which is not cached, so
        // parsing is retried on the next call.
        paramsConfigMap = Gson().fromJson<Map<*, *>>(extraStr, object : TypeToken<Map<*, *>>() {}.rawType)
        return paramsConfigMap
    }

    private var mValuesMap: Map<String?, List<ValueCommandConfig>>? = null
    private val mValuesResultMap= HashMap<String, Boolean>()

    fun updateValuesCondition(frame: NbFrame): Boolean {
        if (values.isNullOrEmpty()) return false
        val tag = frame.command?.tag ?: return false
        val bytes = frame.data ?: return false

        if (mValuesMap == null) {
            // Grouping is built only on the first call, so later changes to values are not picked
            // up; configs without a command land under a null key and get no result entry.
            mValuesMap = values?.groupByTo(HashMap()) { it.command }
            for (entry in mValuesMap!!) {
                if (entry.key != null) {
                    mValuesResultMap[entry.key!!] = false
                }
            }
        }
        val configs = mValuesMap?.get(tag)
        if (configs != null) {
            // Results that are not booleans are skipped
            var allEnable = false
            for (config in configs) {
                val enable = config.transform?.parse(bytes) as? Boolean ?: continue
                if (!enable) {
                    allEnable = false
                    break
                }
                allEnable = true
            }
            mValuesResultMap[tag] = allEnable
        }
        // Reports whether the frame's tag matched a configured command, not whether the condition
        // passed.
        return configs != null
    }

    fun isValuesConditionsEnable(): Boolean? {
        // Null means no conditions are configured, as distinct from conditions that fail.
        if (values.isNullOrEmpty()) return null
        // An empty result map, as before any updateValuesCondition call, counts as not enabled.
        var allEnable = mValuesResultMap.isNotEmpty()
        for (entry in mValuesResultMap) {
            if (entry.value != true) {
                allEnable = false
                break
            }
        }
        return allEnable
    }

}

/**
 * Yields null both for a null receiver and when Gson throws on malformed content.
 */
fun JsonObject?.parseCommonExtra(): ExtraConfig? {
    val extra = this
    return if (extra == null) {
        null
    } else {
        try {
            Gson().fromJson<ExtraConfig>(
                extra,
                ExtraConfig::class.java
            )
        } catch (e: Exception) {
            null
        }
    }
}
