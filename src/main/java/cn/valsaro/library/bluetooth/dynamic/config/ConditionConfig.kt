/*
 * Decides whether a view condition holds from Bluetooth command responses. Each incoming NbFrame
 * goes through updateConditionValue, which groups values by command once, runs their transforms on
 * the frame data and stores one Boolean per command tag. isBtConditionsEnable later ANDs those
 * stored results and applies reverse, so it only reports true after every listed command has been
 * answered with passing values. The debug maps record, per tag, the response hex and whether the
 * frame came from cache.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.nbbluetooth.Utils
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.annotations.SerializedName

data class ConditionConfig(
    @SerializedName("alert")
    var alert: AlertConfig? = null,
    @SerializedName("values")
    val values: List<ValueCommandConfig>? = null,
    @SerializedName("value_keys")
    val valueKeys: List<String>? = null,
    @SerializedName("reverse")
    val reverse: Boolean = false,
    @SerializedName("default_value")
    var defaultValue: String? = null,
    @SerializedName("value_strategy")
    var strategy: String? = "only_ble_or_key",
    // 新版策略
    @SerializedName("value_strategy_new")
    var strategyNew: ValueStrategyNew? = null
) {

    /**
     * Set by debugUpdateConditionValue and copied into debugResponseIsCacheMap on the next
     * matching frame; it stays set until the next debug call.
     */
    var debugNbFrameIsCache = false

    /**
     * Commands mapped to their value configs, built on the first update that has conditions; a
     * null command is allowed as a key.
     */
    private var mMap: Map<String?, List<ValueCommandConfig>>? = null

    /**
     * One entry per non-null command, seeded false and overwritten by each matching frame.
     */
    private val mResultMap: HashMap<String, Boolean> = HashMap() //用于记录是否满足条件

    val debugResponseHexMap: HashMap<String, String> = HashMap() //用于记录Frame Hex 数据
    var debugDisableReason: String = ""

    var debugResponseIsCacheMap: HashMap<String, Boolean> =  HashMap() //用于收集命令是读取缓存还是实时命令

    private val refreshValues: List<ValueCommandConfig>? by lazy {
        values?.filter { it.refresh }
    }

    /**
     * Expands valueKeys into parameter names. Keys starting with "$" or with no known prefix are
     * kept whole, and toBoolean keys are split on commas so that only the second part goes to
     * Expression.getParams. A toBoolean key with fewer than three parts contributes nothing.
     */
    val allParams: List<String>? by lazy {
        valueKeys?.flatMap {
            if (it.startsWith("$")) {
                listOf(it)
            } else if (it.startsWith("toBoolean")) {
                // toBoolean  ( ${}|null , ${} , boolean | true | false )
                val splitStrs = it.split(",")
                if (splitStrs.size >= 3)
                    Expression.getParams(splitStrs[1].trim())
                else
                    emptyList()
            } else {
                listOf(it)
            }
        }
    }

    val needRefreshValues: List<ValueCommandConfig>?
        get() = refreshValues

    fun debugUpdateConditionValue(frame: NbFrame, cacheValue : Boolean = false): Boolean {
        debugNbFrameIsCache = cacheValue
        return updateConditionValue(frame)
    }

    /**
     * 更新命令响应，按 values 表达式解析结果（Boolean）记录条件状态
     * @return 返回true 表示frame解析后的命令存在于value表达式
     */
    fun updateConditionValue(frame: NbFrame): Boolean {
        // The new-strategy condition sees every frame, even when this config has no values of its
        // own.
        strategyNew?.condition?.updateConditionValue(frame)
        if (!hasBtConditions()) return false
        // Frames without a tag or data leave all state unchanged and return false.
        val tag = frame.command?.tag ?: return false
        val data = frame.data ?: return false

        // 懒加载，解析values
        if (mMap == null) {
            val tempMap: MutableMap<String?, MutableList<ValueCommandConfig>> =
                HashMap<String?, MutableList<ValueCommandConfig>>()
            this.values?.forEach {
                val command: String? = it.command
                var configList: MutableList<ValueCommandConfig>? = tempMap[command]
                if (configList == null) {
                    configList = ArrayList<ValueCommandConfig>()
                    tempMap[command] = configList
                }
                configList.add(it)
            }
            mMap = tempMap
            // 重置
            mMap?.forEach {
                val key = it.key
                if (key != null) {
                    mResultMap[key] = false
                }
            }
        }

        // 找到了对应command的数据
        val valueConfigs = mMap?.get(tag)
        if (valueConfigs != null) {
            var result = false
            // 可能有几种表达式，如果都为true，则真
            for (config in valueConfigs) {
                val parseResult = config.transform?.parse(data)
                if (parseResult !is Boolean) {
                    // 不是boolean，不更新状态
                    continue
                }
                if (!parseResult) {
                    result = false
                    break
                }
                result = true
            }
            mResultMap[tag] = result
            debugResponseHexMap[tag] = Utils.toHex(frame.data, " ")
            debugResponseIsCacheMap[tag] = debugNbFrameIsCache
            // Returns true whenever the tag is a listed command, even if no transform produced a
            // Boolean.
            return true
        }
        return false
    }

    fun isBtConditionsEnable(): Boolean {
        // Without values there is nothing to check; for example, reverse=false gives true.
        if (!hasBtConditions()) return !reverse
        // An empty map, meaning no frame has been processed yet, starts as false.
        var result = mResultMap.isNotEmpty()
        for (entry in mResultMap) {
            if (entry.value == false) {
                result = false
                debugDisableReason = "command ${entry.key} 条件不满足"
                break
            }
        }
        // With reverse set, an unanswered condition becomes true.
        result = if (reverse) {
            !result
        } else {
            result
        }
        return result
    }

    fun isBtConditionsEmpty(): Boolean {
        // Stays true until the first update with conditions builds the map, or for good if every
        // command is null.
        return mResultMap.isEmpty()
    }

    fun hasBtConditions(): Boolean {
        return !values.isNullOrEmpty()
    }

    fun extractCommands(): List<String> {
        // Keeps the order of values and any duplicates, and drops null commands.
        val commands =
            values?.mapNotNull {
                it.command
            } ?: emptyList()
        return commands
    }

    /**
     * Returns the live map, so changes made by callers alter the stored results.
     */
    fun debugResultMap(): HashMap<String, Boolean> = mResultMap
}
