/*
 * Wraps one preference file with typed get, put, contains and remove calls whose keys are scoped
 * to the signed-in account. Every method passes its key through md5Key, which appends the current
 * account UID and hashes the result. The same logical key therefore reaches different entries for
 * different accounts.
 */
package cn.valsaro.moment.util

import cn.valsaro.tools.util.md5

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.tools.manager.SPManager

object SPHelper {
    private const val PREFERENCE_FILE = "valsaro_moment"
    private val sp = SPManager.getPreference(PREFERENCE_FILE, false)
    const val KEY_CITY = "city"
    const val KEY_PROVINCE = "province"
    const val KEY_QUESTION_ASK_CACHE = "KEY_QUESTION_ASK_CACHE"
    const val KEY_PUBLISH_CACHE = "KEY_PUBLISH_CACHE"


    /**
     * The UID is read on every call, so a change of account affects the next access.
     */
    private val md5Key: (String) -> String = { key ->
        md5(key + ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID())
    }

    fun putBoolean(key: String, value: Boolean) {
        sp.put(md5Key(key), value)
    }

    fun getBoolean(key: String): Boolean {
        // A missing entry reads as false.
        return sp.get(md5Key(key), false) as Boolean
    }

    fun putString(key: String, value: String) {
        sp.put(md5Key(key), value)
    }

    fun getString(key: String): String {
        // A missing entry reads as the default passed here.
        return sp.get(md5Key(key), "") as String
    }

    fun containsKey(key: String) = sp.containsKey(md5Key(key))

    fun remove(key: String) {
        sp.remove(md5Key(key))
    }

}
