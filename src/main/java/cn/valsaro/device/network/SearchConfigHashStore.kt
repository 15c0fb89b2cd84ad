/*
 * Keeps one hash string in a private SharedPreferences file that is opened lazily by the first
 * call given a Context. Until some call has passed a Context, reads return null and saves and
 * clears do nothing.
 */
package cn.valsaro.device.network

import android.content.Context
import android.content.SharedPreferences

/**
 * 负责 search_config 的 hash 持久化
 */
object SearchConfigHashStore {
    private const val SP_NAME = "search_config_hash"
    private const val KEY_HASHCODE = "hashcode"

    private var sp: SharedPreferences? = null

    private fun ensureInit(context: Context) {
        if (sp == null) {
            // Using the application context keeps this singleton from holding on to an Activity.
            sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * 显式初始化
     */
    fun init(context: Context) {
        ensureInit(context)
    }

    fun getHashcode(context: Context? = null): String? {
        context?.let { ensureInit(it) }
        return sp?.getString(KEY_HASHCODE, null)
    }

    fun saveHashcode(hashcode: String, context: Context? = null) {
        context?.let { ensureInit(it) }
        sp?.edit()?.putString(KEY_HASHCODE, hashcode)?.apply()
    }

    fun clear() {
        sp?.edit()?.remove(KEY_HASHCODE)?.apply()
    }
}
