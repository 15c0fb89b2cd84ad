/*
 * Supplies a remote-config client that does nothing: every getter returns null, and the setup,
 * update, attribute and default calls have no effect. Callers then work unchanged when no real
 * client is configured.
 */
package cn.valsaro.library.remoteconfig

import android.content.Context

class EmptyRemoteConfigClient: IRemoteConfigClient {
    override fun getConfig(name: String): String? {
        return null
    }

    override fun setup(context: Context, cacheSeconds: Long) {
    }

    /**
     * Returns at once, because there is nothing to fetch.
     */
    override suspend fun updateConfig() {

    }

    override fun setCustomAttributes(customAttributes: Map<String, String>) {

    }

    override fun getString(name: String): String? {
        return null
    }

    override fun getBoolean(name: String): Boolean? {
        return null
    }

    override fun getDouble(name: String): Double? {
        return null
    }

    override fun getLong(name: String): Long? {
        return null
    }

    override fun applyDefaults(defaults: Map<String, *>) {

    }

    override fun applyDefaultsXmlFile(resourceId: Int) {
    }
}
