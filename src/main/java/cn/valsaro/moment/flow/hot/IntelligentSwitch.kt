/*
 * Keeps an on/off flag per account in the default shared preferences, under a key hashed from a
 * fixed prefix and the current uid. An unset flag reads as on.
 */
package cn.valsaro.moment.flow.hot

import cn.valsaro.tools.util.md5

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.manager.SPManager

/**
 * @description 智能动态开关管理
 */
class IntelligentSwitch {

    private val uid: String
    private val keySwitch: String
    private val mSp = SPManager.getDefPreferenceCommon()

    init {
        // The uid is read once at construction, so an instance keeps addressing the account it was
        // built for.
        val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        uid = accountProvider.getUID()
        keySwitch = md5("${KEY_INTELLIGENT_SWITCH}_$uid")
    }

    /**
     * 开关打开
     */
    fun on() {
        mSp.put(keySwitch, true)
    }

    /**
     * 开关关闭
     */
    fun off() {
        mSp.put(keySwitch, false)
    }

    /**
     * 开关开启状态
     */
    fun isOn(): Boolean {
        return mSp.get(keySwitch, true) as Boolean
    }

    /**
     * 首次开关设置
     */
    fun isOnFirst(): Boolean {
        // True once on() or off() has stored a value for this account, even if that value is
        // false.
        return mSp.containsKey(keySwitch)
    }

    companion object {
        /**
         * 智能流开启
         */
        const val ON = 1

        /**
         * 智能流关闭
         */
        const val OFF = 0

        /**
         * 智能动态开关保存 Key
         */
        private const val KEY_INTELLIGENT_SWITCH = "key_intelligent_switch"

    }

}
