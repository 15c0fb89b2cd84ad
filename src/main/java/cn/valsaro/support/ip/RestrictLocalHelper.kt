/*
 * Keeps a boolean flag in the common default preferences. It reads false until the dialog's
 * positive click calls recordLocal to store true.
 */
package cn.valsaro.support.ip

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

/**
 * IP限制，本地记录处理
 */
object RestrictLocalHelper {

    private const val KEY_PREF_IP_RESTRICT = "key_pref_ip_restrict"

    private val mSP: ISharedPreferences = SPManager.getDefPreferenceCommon()

    fun isLocalRecordExist(): Boolean = mSP.get(KEY_PREF_IP_RESTRICT, false)

    // 本地记录一次
    fun recordLocal() {
        mSP.put(KEY_PREF_IP_RESTRICT, true)
    }
}
