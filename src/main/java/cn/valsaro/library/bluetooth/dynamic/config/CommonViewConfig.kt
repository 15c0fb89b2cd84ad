/*
 * Holds the JSON-mapped settings for one dynamic view, with each property bound by Gson to a
 * snake_case or camelCase key. Beyond plain fields, the command name and parser are read through
 * from the nested value config, and the parser lets a top-level transform override the nested one.
 * The free-form extra object stays raw JSON until a caller asks for it as a typed class. A failed
 * conversion gives null rather than throwing.
 */
package cn.valsaro.library.bluetooth.dynamic.config

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class CommonViewConfig {

    companion object {
        /**
         * One shared Gson instance; it must stay public because the public inline parseExtraConfig
         * is expanded at call sites and reads it there.
         */
        @JvmField
        val GSON: Gson = Gson()
    }

    @SerializedName("id")
    var id: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("cancelable")
    var cancelable: Boolean? = null

    /**单通道/双通道*/
    @SerializedName("double_channel")
    var doubleChannel: Boolean = false

    val commandName: String?
        get() = value?.command

    val parser: CommandParser?
        get() {
            // A top-level transform wins: if both this transform and value.transform are set, the
            // value one is ignored.
            return transform ?: value?.transform
        }

    @SerializedName("global_value")
    var globalValue: String? = null

    @SerializedName("server_value")
    var serverValue: ServerValueKeyConfig? = null

    @SerializedName(value = "capabilityId", alternate = ["capability_id"])
    var capabilityId: Long? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("tips")
    var tips: String? = null

    @SerializedName("href")
    var hyperlinks: Hyperlinks? = null
        /**
         * Private setter, so only deserialization fills it.
         */
        private set

    @SerializedName("bg_icon")
    var bgIcon: String? = null

    @SerializedName("color")
    var color: Long? = null

    @SerializedName("color_dark")
    var colorDark: Long? = null

    /**按钮中心的IconFont*/
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("value")
    var value: ValueCommandConfig? = null

    @SerializedName("on")
    open var on: SwitcherCommandConfig? = null

    @SerializedName("transform")
    var transform: CommandParser? = null

    @SerializedName("enable_conditions")
    var enableConditions: List<ConditionConfig>? = null

    @SerializedName("visible_condition")
    var visibleCondition: ConditionConfig? = null

    @SerializedName("source")
    var source: AlertConfig.SourceConfig? = null

    @SerializedName("jump")
    var jump: JumpConfig? = null

    @SerializedName("post")
    var post: PostConfig? = null

    /**列表选择项*/
    @SerializedName("list")
    var options: List<ListOption>? = null
        private set

    @SerializedName("visible_divider")
    var showDivider = true

    @SerializedName("visible_arrow")
    var showArrow = true

    @SerializedName("event")
    var event: JsonObject? = null

    @SerializedName("extra")
    var extra: JsonObject? = null

    @SerializedName("unit_config")
    var unitConfig: UnitConfig? = null

    /**
     * Converts extra into any reified type T, and any exception during conversion gives null. A
     * null extra also yields null.
     */
    inline fun <reified T> parseExtraConfig(): T? {
        return try {
            GSON.fromJson<T>(extra, T::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same conversion as parseExtraConfig, fixed to ExtraConfig, for callers that cannot use a
     * reified inline call.
     */
    fun getCommonExtra(): ExtraConfig? {
        return try {
            GSON.fromJson(extra, ExtraConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
