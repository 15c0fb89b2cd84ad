/*
 * Holds firmware update rules read from JSON with Gson: global switches for preconditions,
 * combined resets and power-off, plus a list of per-module settings. Per-module entries are found
 * case-insensitively through a lazily built map keyed by lowercased module name. The map is built
 * on the first lookup, so assigning modules after the first getConfig call does not change what
 * later lookups see.
 */
package cn.valsaro.library.bluetooth.dynamic.update

import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig

import com.google.gson.annotations.SerializedName

import java.util.LinkedHashMap

/**
 * 配置升级的规则
 */
@Suppress("PropertyName")
class FwUpdateStrategyConfig {


    /**
     * 升级前先锁车
     */
    @SerializedName("lockState")
    @Deprecated("unused")
    val lockState: StateConfig? = null

    /**
     * 升级前一些条件的判断
     */
    @SerializedName("before_update_conditions")
    val preconditions: List<ConditionConfig>? = null

    /**
     * reset 是否放在一起执行
     */
    @SerializedName("reset_together")
    val resetTogether: Boolean = false

    /**
     * 升级后是否需要关机
     */
    @SerializedName("after_update_power_off")
    val needPowerOff: Boolean = false

    /**
     * 需要升级的固件配置信息
     */
    @SerializedName("modules")
    var modules: List<ModulesConfig>? = null

    /**
     * Built once from modules and never refreshed. If modules is null the map stays null and every
     * lookup returns null. LinkedHashMap keeps JSON order, and when two names differ only in case,
     * the later entry replaces the earlier one.
     */
    private val map: Map<String?, ModulesConfig>? by lazy {
        val modules = this.modules ?: return@lazy null
        LinkedHashMap<String?, ModulesConfig>().apply {
            modules.forEach {
                this[it.module?.lowercase()] = it
            }
        }
    }

    /**
     * The query is lowercased the same way as the keys, so "BMS" and "bms" find the same entry. A
     * null module matches an entry whose name was null.
     */
    fun getConfig(module: String?): ModulesConfig? {
        return map?.get(module?.lowercase())
    }

    /**
     * All fields have defaults and the class has a no-arg constructor, so a key missing from the
     * JSON leaves its default, for example iapLen 128 and beginTimeout 3000.
     */
    class ModulesConfig {
        /**
         * 模块名称
         */
        @SerializedName("name")
        var module: String? = null

        /**
         * 默认升级通道
         */
        @SerializedName("update_channel")
        var updateChannel: String? = null

        /**
         * 升级下一个固件前的等待时间
         */
        @SerializedName("next_delay")
        val startWaitTime: Long = 1000

        /**
         * 开始升级的超时时间
         */
        @SerializedName("begin_timeout")
        val beginTimeout: Long = 3000

        /**
         * 升级时是否需要锁车
         */
        @SerializedName("needLock")
        var isNeedLock = false

        /**
         * 升级优先级
         * 默认不分先后
         */
        @SerializedName("update_priority")
        var updatePriority = 0
            /**
             * Private setter: other code can only read this, so the value comes from the JSON or
             * the default 0.
             */
            private set

        /**
         * 升级后是否需要重置
         */
        @SerializedName("reset")
        var isNeedReset = false

        /**
         * reset 指令中的 module_mask
         */
        @SerializedName("reset_mask")
        var resetMask: Byte? = null

        /**
         * bli 升级时的iaplen, 默认128
         */
        @SerializedName("iap_len")
        val iapLen: Int = 128

        /**
         * 升级小包间隔
         */
        @SerializedName("small_pack_interval")
        var smallPackInterval: Int? = null

        /**
         * 大包处理的超时时间
         */
        @SerializedName("big_package_timeout")
        var bigPackageTimeout: Int? = null

        /**
         * crc超时时间
         */
        @SerializedName("crc_timeout")
        var crcTimeout: Int? = null

        /**
         * reset时，升级模块固件的执行顺序
         */
        @SerializedName("reset_priority")
        var resetPriority: Int = 0
            /**
             * Read-only outside the class like updatePriority; it defaults to 0, so modules
             * without it all share the same reset priority.
             */
            private set

        /**
         * 传输模式
         */
        @SerializedName("trans_mode")
        var translateMode: Int? = null
            private set

        /**
         * 下一次reset指令之间的间隔
         */
        @SerializedName("next_reset_delay")
        var nextResetDelay: Int? = null

    }

    /**
     * Groups the on, value and off commands used by the deprecated lockState field.
     */
    class StateConfig {
        /**
         * 锁的数据发送指令
         */
        @SerializedName("on")
        val on: SwitcherCommandConfig? = null

        @SerializedName("value")
        val value: ValueCommandConfig? = null

        @SerializedName("off")
        val off: SwitcherCommandConfig? = null

    }


}

const val CHANNEL_ALL = "_channel_all_"

/**
 * 通过wifi连接仪表，仪表升级
 */
const val CHANNEL_WIFI = "wifi"

/**
 * 通过DVR进行固件升级
 */
const val CHANNEL_DVR = "wifi_dvr"
