package cn.valsaro.tools.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * One preference file, as SPManager hands it out; SharedPreferenceUtils is the implementation.
 */
interface ISharedPreferences {

    operator fun <T> get(key: String, deFault: T): T

    fun put(key: String, value: Any)

    fun putImmediately(key: String, value: Any)

    fun clear()

    fun containsKey(key: String): Boolean

    fun remove(key: String)

    fun removeImmediately(key: String)

    fun getSharedPreferences(): SharedPreferences

    fun clearImmediately()

    fun removePreferencesFile(context: Context): Boolean

    fun getPreferencesFileLength(context: Context): Long
}
