/*
 * Hands out one DynamicDataManager per Context, keyed by that Context's toString() text. Each
 * manager wraps the private "dynamic_data_cache" SharedPreferences of the application context.
 * Values are stored as text and read back as strings.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.content.Context
import android.content.SharedPreferences

import cn.valsaro.library.bluetooth.dynamic.utils.Expression

class DynamicDataManager private constructor(val context: Context?) {

    private val dataMap = HashMap<String, Any>()
    private val sp: SharedPreferences? = context?.getSharedPreferences("dynamic_data_cache", Context.MODE_PRIVATE)

    /**
     * 当前支持的表达式。
     */
    val expression = Expression()

    fun saveToSp(key: String, value: Any) {
        // Any value is stored as its toString() text, and apply() writes it asynchronously; with
        // no context nothing is written.
        sp?.edit()?.putString(key, value.toString())?.apply()
    }

    fun getFromSp(key: String, def: String?): String? {
        return sp?.getString(key, def)
    }

    fun hasKey(key: String): Boolean {
        // Without a context there is no preference store, so every key reads as absent.
        return sp?.contains(key) ?: false
    }

    fun clear() {

    }

    companion object {

        private val sMap = HashMap<String, DynamicDataManager>()

        fun get(): DynamicDataManager {
            return getImpl(DynamicConfigManager.instance.context)
        }

        fun get(context: Context): DynamicDataManager {
            return getImpl(context)
        }

        fun clear(context: Context) {
            sMap[context.toString()]?.clear()
        }

        private fun getImpl(context: Context): DynamicDataManager {
            // Contexts with different toString() text get separate managers, yet all of them read
            // the same preference file.
            val key = context.toString()
            var manager = sMap[key]
            if (manager == null) {
                manager = DynamicDataManager(context.applicationContext)
                sMap[key] = manager
            }
            return manager
        }
    }

}
