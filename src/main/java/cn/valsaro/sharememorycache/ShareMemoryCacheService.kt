/*
 * Stores string-keyed values per namespace in two separate tiers: an in-memory LruCache per
 * namespace held in a ConcurrentHashMap, and a SharedPreferences file per namespace. Each public
 * operation reads namespace, key and value from the Bundle and rejects null or empty namespace or
 * key. It then answers through the callback: VAppSuccess with a "result" entry, emptySuccess, or
 * VAppFailure with code "-1". The tiers never share data: cachePut, cacheGet and cacheRemove touch
 * only memory, while cacheSaveData, cacheLoadData and cacheDeleteData touch only
 * SharedPreferences. Memory writes and empty-namespace removal run under a lock on
 * namespaceCacheMap.
 */
package cn.valsaro.sharememorycache

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.util.LruCache
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.service.IShareMemoryService
import java.util.concurrent.ConcurrentHashMap

@VAppService
class ShareMemoryCacheService : IVAppInitializer(), IShareMemoryService {
    // key name_space, value LruCache
    private val namespaceCacheMap = ConcurrentHashMap<String, LruCache<String, Any?>>()

    /**
     * Returns true only when namespace is non-null and non-empty.
     */
    private fun validateNamespace(namespace: String? = null, key: String? = null): Boolean {
        return !namespace.isNullOrEmpty()
    }

    private fun validateNamespaceAndKey(namespace: String?, key: String?): Boolean {
        return !namespace.isNullOrEmpty() && !key.isNullOrEmpty()
    }

    private fun getOrCreateCache(namespace: String): LruCache<String, Any?> {
        validateNamespace(namespace)
        // Kotlin's getOrPut on a ConcurrentMap stores through putIfAbsent, so competing creators
        // get back the same instance.
        return namespaceCacheMap.getOrPut(namespace) { LruCache(DEFAULT_MAX_SIZE) }
    }

    override fun cachePut(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        // The memory tier accepts any non-null Bundle value, unlike cacheSaveData, which limits
        // values to five basic types.
        val value = params.get(KEY_VALUE)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        if (value == null) {
            callback(VAppFailure(ErrorInfo("-1", "value 不能为空")))
            return
        }
        Log.d("RNLRUCacheModule", "put: namespace = $namespace, key = $key, value = $value")
        // This holds the same lock that cacheRemove holds when it drops an emptied namespace, so a
        // put cannot land in a cache that is being unlinked from the map.
        synchronized(namespaceCacheMap) {
            getOrCreateCache(namespace!!).put(key!!, value)
        }
        callback(VAppSuccess(mapOf("result" to true)))
    }

    override fun cacheGet(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        // A lookup never creates a namespace. A missing namespace is a failure, but a missing key
        // in an existing namespace succeeds with a null result.
        val cache = namespaceCacheMap[namespace]
        if (cache == null) {
            Log.d("RNLRUCacheModule", "get: namespace = $namespace not found")
            callback(VAppFailure(ErrorInfo("-1", "namespace '$namespace' not found")))
            return
        }
        Log.d("RNLRUCacheModule", "get: namespace = $namespace, key = $key, value = ${cache[key]}")
        callback(VAppSuccess(mapOf("result" to cache[key])))
    }

    override fun cacheRemove(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        val cache = namespaceCacheMap[namespace]
        // Removing from an unknown namespace still reports success, so repeated removes behave the
        // same.
        if (cache == null) {
            callback(VAppSuccess(mapOf("result" to true)))
            return
        }
        synchronized(namespaceCacheMap) {
            cache.remove(key)
            // For example, if a namespace holds one entry, removing it leaves size 0 and the
            // namespace is dropped. remove(namespace, cache) only unlinks it if the map still
            // points at this same instance.
            if (cache.size() == 0) {
                namespaceCacheMap.remove(namespace!!, cache) // 缓存数量为0时，删掉整个命名空间
            }
        }
        callback(VAppSuccess(mapOf("result" to true)))
    }

    override fun cacheClear(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        if (!validateNamespace(namespace)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 不能为空")))
            return
        }
        // The namespace is unlinked before its entries are evicted, so a later put creates a fresh
        // cache.
        val cache = namespaceCacheMap.remove(namespace)
        cache?.evictAll()
        callback(VAppSuccess(mapOf("result" to true)))
    }

    override fun cacheClearAll(callback: IVAppCallback) {
        namespaceCacheMap.values.forEach { it.evictAll() }
        namespaceCacheMap.clear()
        callback(VAppSuccess(mapOf("result" to true)))
    }

    override fun cacheSize(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        if (!validateNamespace(namespace)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 不能为空")))
            return
        }
        val cache = namespaceCacheMap[namespace]
        // An unknown namespace reports size 0 and is not created.
        val size = cache?.size() ?: 0
        callback(VAppSuccess(mapOf("result" to size)))
    }

    /*持久化存储*/
    private fun getSharedPreferences(namespace: String): SharedPreferences {
        validateNamespace(namespace)
        // Each namespace gets its own private file named "share_memory_" plus the namespace.
        return mApplicationContext.getSharedPreferences("share_memory_$namespace", Context.MODE_PRIVATE)
    }

    // 格式化key
    private fun getFullKey(namespace: String, key: String): String {
        // For example, namespace "user" and key "id" give "user_id", stored inside the file
        // share_memory_user.
        return "${namespace}_$key"
    }

    override fun cacheSaveData(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        val value = params.get(KEY_VALUE)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        val prefs = getSharedPreferences(namespace!!)
        val editor = prefs.edit()
        val fullKey = getFullKey(namespace, key!!)
        // A null value matches none of these branches and falls into the failure branch, where the
        // message reads "Unsupported type: null".
        when (value) {
            is String -> editor.putString(fullKey, value)
            is Int -> editor.putInt(fullKey, value)
            is Long -> editor.putLong(fullKey, value)
            is Float -> editor.putFloat(fullKey, value)
            is Boolean -> editor.putBoolean(fullKey, value)
            else -> {
                editor.apply()
                callback(
                    VAppFailure(
                        ErrorInfo("-1", "Unsupported type: ${value?.javaClass?.name}. Only basic types (String, Int, Long, Float, Boolean) are supported.")
                    )
                )
                return
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following cacheLoadData sees the value.
        editor.apply()
        callback(VAppSuccess(mapOf("result" to true)))
    }

    override fun cacheLoadData(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        val prefs = getSharedPreferences(namespace!!)
        val fullKey = getFullKey(namespace, key!!)
        // A missing key returns emptySuccess rather than a failure.
        if (!prefs.contains(fullKey)) {
            callback(emptySuccess)
            return
        }
        val all = prefs.all
        // Reading through prefs.all returns the value with its stored type, such as Int or
        // Boolean, without picking a typed getter.
        val value = all[fullKey]
        callback(VAppSuccess(mapOf("result" to value)))
    }

    override fun cacheDeleteData(params: Bundle, callback: IVAppCallback) {
        val namespace = params.getString(KEY_NAME_SPACE)
        val key = params.getString(KEY_KEY)
        if (!validateNamespaceAndKey(namespace, key)) {
            callback(VAppFailure(ErrorInfo("-1", "namespace 和 key 不能为空")))
            return
        }
        val prefs = getSharedPreferences(namespace!!)
        val editor = prefs.edit()
        // Removing a key that is absent changes nothing and still reports success.
        editor.remove(getFullKey(namespace, key!!))
        editor.apply()
        callback(VAppSuccess(mapOf("result" to true)))
    }

    companion object {
        private const val KEY_NAME_SPACE = "namespace"
        private const val KEY_KEY = "key"
        private const val KEY_VALUE = "value"
        /**
         * LruCache counts entries here, so each namespace holds at most 500. The 501st put evicts
         * the least recently used entry.
         */
        private const val DEFAULT_MAX_SIZE = 500 // 默认Cache大小
    }
}
