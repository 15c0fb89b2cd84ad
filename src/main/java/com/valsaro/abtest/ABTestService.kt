/*
 * Serves A/B test configuration values from a lazily created remote config client and memoises
 * each key's result in a shared concurrent map. Both lookup methods, the typed generic one and the
 * Bundle-driven one, check that same cache before asking the client. When the client yields null,
 * they fall back to a caller-supplied default. initialize delegates to init, which creates the
 * client early, while setCustomAttributes and updateConfig forward straight to the client.
 */
package com.valsaro.abtest

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import cn.valsaro.library.remoteconfig.IRemoteConfigClient
import cn.valsaro.library.remoteconfig.RemoteConfigClient
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.service.IABTestService
import java.util.concurrent.ConcurrentHashMap

@VAppService
class ABTestService : IVAppInitializer(), IABTestService {
    val LOG_TAG = "ABTestService"
    /**
     * Created on first use and read outside the lock on the fast path.
     */
    private var instance: IRemoteConfigClient? = null
    /**
     * Shared by both lookup methods and keyed only by config key, so the same key asked for with
     * different types returns whatever was cached first.
     */
    private val configCache = ConcurrentHashMap<String, Any>()
    private val instanceLock = Any()

    override fun initialize() {
        init()
    }

    /**
     * Uses double-checked locking: the unlocked null check skips synchronisation once the client
     * is set, and the second check inside the lock stops two threads from both creating a client.
     */
    private fun getRemoteConfigClient(context: Context): IRemoteConfigClient {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance == null) {
                    instance = RemoteConfigClient.getInstance(context)
                }
            }
        }
        return instance!!
    }

    override fun init() {
        val getRemoteConfigClient = getRemoteConfigClient(mApplicationContext)
        Log.d(LOG_TAG, "preInitRemoteConfig remoteConfig: " + getRemoteConfigClient)
    }

    override fun setCustomAttributes(customAttributes: Map<String, String>) {
        getRemoteConfigClient(mApplicationContext)
            .setCustomAttributes(customAttributes)
    }

    /**
     * Only "string", "int" and "bool" query the client, and any other type returns defaultValue.
     * For example, key "x", type "int", default 5, with getLong yielding null, returns 5 and
     * caches it.
     */
    override fun <T> abTestConfigValue(key: String, type: String, defaultValue: T): T {
        if (configCache.containsKey(key)) {
            Log.d(LOG_TAG, "getConfigCache key: $key: ${configCache[key]}")
            @Suppress("UNCHECKED_CAST")
            return configCache[key] as? T ?: defaultValue
        }
        var client = getRemoteConfigClient(mApplicationContext)
        val value = when (type) {
            "string" -> {
                client.getString(key) ?: defaultValue
            }

            "int" -> {
                client.getLong(key) ?: defaultValue
            }

            "bool" -> {
                client.getBoolean(key) ?: defaultValue
            }

            else -> defaultValue
        }
        // Cached results, defaults included, are never evicted here, so later calls keep returning
        // them even after updateConfig.
        configCache.put(key, value as Any)
        Log.d(LOG_TAG, "getConfig key: $key: $value")
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override suspend fun updateConfig() {
        getRemoteConfigClient(mApplicationContext).updateConfig()
    }

    /**
     * Reads key, type and defaultValue from the bundle and returns null when key or type is
     * missing.
     */
    fun abTestConfigValue(bundle: Bundle): Any? {
        val key = bundle.getString("key") ?: return null
        val type = bundle.getString("type") ?: return null
        if (configCache.containsKey(key)) {
            return configCache[key]
        }

        var client = getRemoteConfigClient(mApplicationContext)
        val value = when (type) {
            "number" -> {
                client.getDouble(key) ?: bundle.getDouble("defaultValue")
            }

            "string" -> {
                client.getString(key) ?: bundle.getString("defaultValue")
            }

            "int" -> {
                client.getLong(key) ?: bundle.getInt("defaultValue")
            }

            "bool" -> {
                client.getBoolean(key) ?: bundle.getBoolean("defaultValue")
            }
            "dataUtf8" -> {
                // Flag 0 is Base64.DEFAULT, so the config string's UTF-8 bytes are encoded with
                // line wrapping.
                client.getConfig(key)?.let {
                    Base64.encodeToString(it.encodeToByteArray(), 0)
                } ?: bundle.getString("defaultValue")
            }

            else -> {
                client.getConfig(key) ?: bundle.getString("defaultValue")
            }
        }
        // A null result is not cached, so the next call asks the client again.
        if (value != null) {
            configCache.put(key, value)
        }
        return value
    }
}
