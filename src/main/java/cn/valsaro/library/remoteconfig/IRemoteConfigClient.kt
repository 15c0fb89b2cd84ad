/*
 * Declares what every remote-config client offers: setup with a context and a cache time, defaults
 * from a map or an XML resource, a suspending refresh, and nullable typed lookups by name.
 */
package cn.valsaro.library.remoteconfig

import android.content.Context

interface IRemoteConfigClient {
    fun getConfig(name: String): String?

    fun setup(context: Context, cacheSeconds: Long)

    suspend fun updateConfig()

    fun setCustomAttributes(customAttributes: Map<String, String>)

    fun getString(name: String): String?

    fun getBoolean(name: String): Boolean?

    fun getDouble(name: String): Double?

    fun getLong(name: String): Long?

    fun applyDefaults(defaults: Map<String, *>)

    fun applyDefaultsXmlFile(resourceId: Int)
}
