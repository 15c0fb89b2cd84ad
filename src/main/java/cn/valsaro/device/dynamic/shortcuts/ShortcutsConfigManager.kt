/*
 * Keeps one device's shortcut layout in memory, keyed by its serial number `sn`, and stores the
 * user's chosen shortcuts in shared preferences. Every public suspend getter first calls
 * `prepareConfig`. That call rebuilds the cache from the `device_ui_shortcuts` page config and the
 * saved preference keys only when `sn` differs from `cacheSn`. The `update*` methods write
 * preferences, patch the cache when it belongs to the same `sn`, and then notify listeners.
 * `resetCache`, `onDeviceConfigUpdate` and `onLogin` empty `cacheSn`, so the next getter call
 * reloads everything.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.graphics.drawable.Drawable
import android.util.Log

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.isKeysEnable
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ShortcutsConfigManager {

    private const val TAG = "ShortcutsConfigManager"
    private const val SHORTCUTS_PREFERENCE = "shortcuts_preference"

    /**
     * These strings are matched against each group's `title` in `getConfig`; a group with any
     * other title is ignored.
     */
    private val SHORTCUTS_BODY = "shortcuts_body"
    private val SHORTCUTS_CTRL = "shortcuts_ctrl"
    private val SHORTCUTS_CTRL_FIXED = "shortcuts_ctrl_fixed"
    private val SHORTCUTS_BODY_DEFAULT = "shortcuts_body_default"
    private val SHORTCUTS_CTRL_DEFAULT = "shortcuts_ctrl_default"

    /**
     * Created lazily by `getSp` on first use.
     */
    private var sp: ISharedPreferences? = null

    /**
     * An empty string means nothing is cached, so the next `prepareConfig` call reloads.
     */
    private var cacheSn = ""
    private var cachePageConfig: ShortcutsPageConfig? = null
    private var cacheBodyConfig: ShortcutsConfig? = null
    /**
     * Callers of `getCtrlShortcutsCached` receive this list instance itself, so they see later
     * clears and refills made by updates and resets.
     */
    private val cacheCtrlConfig = ArrayList<ShortcutsConfig>()

    private val gson = Gson()

    private fun getSp(): ISharedPreferences {
        if (sp == null) {
            sp = SPManager.getPreference(SHORTCUTS_PREFERENCE)
        }
        return sp!!
    }

    /**
     * Preference key for the chosen body shortcut, e.g. sn "X1" gives "X1body"; its value is a
     * single `shortcutKey`.
     */
    private fun bodyCacheKey(sn: String): String {
        return sn + "body"
    }

    /**
     * Preference key for the chosen control shortcuts, e.g. "X1ctrl"; its value is a comma-joined
     * list of `shortcutKey`s.
     */
    private fun ctrlCacheKey(sn: String): String {
        return sn + "ctrl"
    }

    private fun resetCache() {
        cacheSn=""
        cachePageConfig=null
        cacheBodyConfig=null
        cacheCtrlConfig.clear()
    }

    private val listeners = HashSet<IShortcutsUpdateListener>()

    /**
     * Parses the page config on the IO dispatcher into one `ShortcutsPageConfig`. It returns an
     * empty config if the file or its `subviews` array is absent, and returns null only if
     * something outside the per-group parsing throws.
     */
    private suspend fun getConfig(deviceConfig: DynamicDeviceConfig): ShortcutsPageConfig? {
        return withContext(Dispatchers.IO) {
            val shortcutsConfig = ShortcutsPageConfig()
            try {
                val localPageConfig = DynamicConfigManager.getInstance()
                    .loadDeviceConfigWithName(
                        deviceConfig,
                        "device_ui_shortcuts",
                        null,
                        PageConfig::class.java
                    )
                val subviews = localPageConfig?.view?.getAsJsonArray("subviews")
                if (subviews != null) {
                    // Each element is a titled group whose own `subviews` hold the shortcut items.
                    // Non-object elements are skipped.
                    subviews@ for (config in subviews) {
                        if (config !is JsonObject) {
                            continue
                        }
                        val list = ArrayList<ShortcutsConfig>()
                        var bgImage: String? = null
                        val name: String
                        // If anything in a group fails (a missing title, a missing inner array, or
                        // a bad item), the whole group is dropped rather than kept partially
                        // filled.
                        try {
                            name = config.get("title").asString
                            for (e in config.getAsJsonArray("subviews")!!) {
                                val shortcuts = gson.fromJson(e, ShortcutsConfig::class.java)
                                // Keeps the raw JSON of each item beside the parsed object.
                                shortcuts.jsonString = e.toString()
                                list.add(shortcuts)
                            }
                            bgImage = config.get("bg_icon")?.takeIf { !it.isJsonNull }?.asString
                        } catch (e: Exception) {
                            Log.w(TAG, "parse subviews error $e")
                            continue@subviews
                        }
                        bgImage = if (bgImage.isNullOrBlank()) null else bgImage
                        when (name) {
                            SHORTCUTS_BODY -> {
                                shortcutsConfig.bodyList.addAll(list)
                            }

                            SHORTCUTS_CTRL -> {
                                shortcutsConfig.ctrlList.addAll(list)
                                list.forEach {
                                    // Indexes control shortcuts by key for restoring saved
                                    // choices; if two items share a key, the later one wins in the
                                    // map, while both stay in `ctrlList`.
                                    shortcutsConfig.ctrlMap[it.shortcutKey] = it
                                }
                                shortcutsConfig.ctrlBg = if (bgImage != null) {//配成null和配置空字符串，都为null
                                    DynamicConfigManager.getInstance().getDrawable(
                                        BaseApplication.getAppContext(),
                                        deviceConfig,
                                        bgImage
                                    )
                                } else null
                            }

                            SHORTCUTS_CTRL_DEFAULT -> {
                                shortcutsConfig.ctrlDefault.addAll(list)
                            }

                            SHORTCUTS_CTRL_FIXED -> {
                                shortcutsConfig.ctrlFixedList.addAll(list)
                                shortcutsConfig.fixedListBg = if (bgImage != null) {//配成null和配置空字符串，都为null
                                    DynamicConfigManager.getInstance().getDrawable(
                                        BaseApplication.getAppContext(),
                                        deviceConfig,
                                        bgImage
                                    )
                                } else null
                            }

                            SHORTCUTS_BODY_DEFAULT -> {
                                // Only the first item of this group is used as the default body
                                // shortcut; an empty group leaves it null.
                                shortcutsConfig.bodyDefault = list.firstOrNull()
                                val appContext = BaseApplication.getAppContext()
                                shortcutsConfig.mainContainerBg = if (bgImage != null && appContext != null) {//配成null和配置空字符串，都为null
                                    DynamicConfigManager.getInstance().getDrawable(
                                        appContext,
                                        deviceConfig,
                                        bgImage
                                    )
                                } else null
                            }
                        }
                    }
                }
                Log.d(TAG, "parse config end: $shortcutsConfig")
                return@withContext shortcutsConfig
            } catch (e: Exception) {
                Log.w(TAG, "getConfig error $e")
            }
            null
        }
    }

    /**
     * Serializes `prepareConfig` so that concurrent getters do not load the same `sn` twice or
     * interleave cache writes.
     */
    private val mutex = Mutex()

    /**
     * Fills the cache for `sn`. The body choice is the saved key if it is found in `bodyList`,
     * otherwise `bodyDefault`. The control choice is the saved keys if every one of them resolves,
     * otherwise `ctrlDefault`.
     */
    private suspend fun prepareConfig(deviceConfig: DynamicDeviceConfig, sn: String) {
        mutex.withLock {
            // With an empty `sn` the cache is cleared, so the getters return null, an empty list,
            // or the fallback size 3.
            if (sn.isEmpty()) {
                Log.w(TAG, "prepareConfig sn is empty!!!")
                resetCache()
                return
            }
            if (cacheSn.isEmpty() || sn != cacheSn) {
                // `cacheSn` is set before loading. If `getConfig` returns null, that null stays
                // cached for this `sn` until a reset.
                cacheSn = sn
                val pageConfig = getConfig(deviceConfig)
                cachePageConfig = pageConfig
                cacheBodyConfig = null
                cacheCtrlConfig.clear()

                // 车身缓存
                val bodyValue = withContext(Dispatchers.Main) {
                    getSp().get(bodyCacheKey(sn), "")
                }
                if (bodyValue.isNotEmpty() && pageConfig != null && pageConfig.bodyList.isNotEmpty()) {
                    // Example: saved "X1body" = "seat" selects the `bodyList` item whose
                    // `shortcutKey` is "seat"; an unknown key falls through to the default below.
                    pageConfig.bodyList.firstOrNull { it.shortcutKey == bodyValue }?.let {
                        cacheBodyConfig = it
                    }
                }
                if (cacheBodyConfig == null) {
                    cacheBodyConfig = pageConfig?.bodyDefault
                }

                // 车控缓存
                val ctrlValue = withContext(Dispatchers.Main) {
                    getSp().get(ctrlCacheKey(sn), "")
                }
                // An unset preference gives "", and `split` turns that into [""], which is not
                // empty. It then resolves to nothing, so the defaults are used.
                val ctrlValueList = ctrlValue?.split(",")
                if (!ctrlValueList.isNullOrEmpty() && pageConfig != null && pageConfig.ctrlMap.isNotEmpty()) {
                    val list = ctrlValueList.mapNotNull { key ->
                        pageConfig.ctrlMap[key.trim()]
                    }
                    // Example: saved "a, b" with both keys present gives 2 of 2 and is used. "a,x"
                    // with x missing gives 1 of 2 and is discarded entirely.
                    if (list.size == ctrlValueList.size) {//判断字符串中的车控都找到了
                        cacheCtrlConfig.addAll(list)
                    }
                }
                if (cacheCtrlConfig.isEmpty()) {
                    if (pageConfig != null) {
                        pageConfig.ctrlDefault?.apply {
                            cacheCtrlConfig.addAll(this)
                        }
                    }
                }
                Log.d(TAG, "prepareConfig cacheBodyConfig=$cacheBodyConfig,cacheCtrlConfig=$cacheCtrlConfig")
            }
        }
    }

    suspend fun getShortcutsPageConfig(
        deviceConfig: DynamicDeviceConfig,
        sn: String
    ): ShortcutsPageConfig? {
        prepareConfig(deviceConfig, sn)
        return cachePageConfig
    }

    suspend fun getBodyShortcutsCached(
        deviceConfig: DynamicDeviceConfig,
        sn: String
    ): ShortcutsConfig? {
        prepareConfig(deviceConfig, sn)
        return cacheBodyConfig
    }

    suspend fun getCtrlShortcutsCached(
        deviceConfig: DynamicDeviceConfig,
        sn: String
    ): List<ShortcutsConfig> {
        prepareConfig(deviceConfig, sn)
        return cacheCtrlConfig
    }

    // 固定车控
    suspend fun getCtrlShortcutsFixed(
        deviceConfig: DynamicDeviceConfig,
        sn: String,
        deviceTag: String
    ): List<ShortcutsConfig> {
        prepareConfig(deviceConfig, sn)
        // Items with no `visibleCondition` are always kept; the others are kept when
        // `isKeysEnable` passes for `deviceTag`, with one `Expression` shared across the whole
        // filter.
        val ctrlList = (cachePageConfig?.ctrlFixedList ?: emptyList())
        val express = Expression()
        return ctrlList.filter {
            (it.visibleCondition?.isKeysEnable(deviceTag, express) ?: true)
        }
    }

    suspend fun getBodyShortcutsAll(
        deviceConfig: DynamicDeviceConfig,
        sn: String,
        deviceTag: String
    ): List<ShortcutsConfig> {
        prepareConfig(deviceConfig, sn)
        // Same visibility filtering as the fixed list, but it logs each key that is filtered out.
        val bodyList = (cachePageConfig?.bodyList ?: emptyList())
        val express = Expression()
        return bodyList.filter {
            val enable = (it.visibleCondition?.isKeysEnable(deviceTag, express) ?: true)
            if (!enable) {
                Log.d(TAG, "getBodyShortcutsAll 过滤掉 "+it.shortcutKey)
            }
            enable
        }
    }

    suspend fun getCtrlShortcutsAll(
        deviceConfig: DynamicDeviceConfig,
        sn: String,
        deviceTag: String
    ): List<ShortcutsConfig> {
        prepareConfig(deviceConfig, sn)
        val ctrlList = (cachePageConfig?.ctrlList ?: emptyList())
        val express = Expression()
        return ctrlList.filter {
            val enable = (it.visibleCondition?.isKeysEnable(deviceTag, express) ?: true)
            if (!enable) {
                Log.d(TAG, "getCtrlShortcutsAll 过滤掉 " + it.shortcutKey)
            }
            enable
        }
    }

    suspend fun getCtrlShortcutsReplaceSize(deviceConfig: DynamicDeviceConfig, sn: String): Int {
        prepareConfig(deviceConfig, sn)
        // Returns the number of default control shortcuts, or 3 when no page config is cached.
        return cachePageConfig?.ctrlDefault?.size ?: 3
    }

    suspend fun getFixedListBg(deviceConfig: DynamicDeviceConfig, sn: String): Drawable? {
        prepareConfig(deviceConfig, sn)
        return cachePageConfig?.fixedListBg
    }

    suspend fun getCtrlBg(deviceConfig: DynamicDeviceConfig, sn: String): Drawable? {
        prepareConfig(deviceConfig, sn)
        return cachePageConfig?.ctrlBg
    }

    suspend fun getMainContainerBg(deviceConfig: DynamicDeviceConfig, sn: String): Drawable? {
        prepareConfig(deviceConfig, sn)
        return cachePageConfig?.mainContainerBg
    }

    /**
     * Persists the choice for any non-empty `sn`, but changes the in-memory selection only if that
     * `sn` is the one currently cached; listeners are notified in both cases.
     */
    fun updateBodyShortcuts(sn: String, config: ShortcutsConfig) {
        if (sn.isEmpty()) {
            Log.w(TAG, "updateBodyShortcuts sn is empty!!!")
            return
        }
        getSp().put(bodyCacheKey(sn), config.shortcutKey)
        Log.d(TAG, "updateBodyShortcuts configs sn:$sn value:${config.shortcutKey}")
        if (cacheSn == sn) {
            cacheBodyConfig = config
        }
        notifyBodyUpdate(sn)
    }

    fun updateCtrlShortcuts(sn: String, configs: List<ShortcutsConfig>) {
        if (sn.isEmpty()) {
            Log.w(TAG, "updateCtrlShortcuts sn is empty!!!")
            return
        }
        if (configs.isEmpty()) {
            Log.w(TAG, "updateCtrlShortcuts configs is empty!!!")
            return
        }
        // Writes the format that `prepareConfig` parses back, e.g. keys ["a","b"] become "a,b".
        val value = configs.map {
            it.shortcutKey
        }.joinToString(",")
        getSp().put(ctrlCacheKey(sn), value)
        Log.d(TAG, "updateCtrlShortcuts configs sn:$sn value:$value")
        if (cacheSn == sn) {
            // Snapshot taken before `clear`, so passing the list returned by
            // `getCtrlShortcutsCached` (which is `cacheCtrlConfig` itself) does not empty the
            // input before `addAll`.
            val copy = configs.toList()
            cacheCtrlConfig.clear()
            cacheCtrlConfig.addAll(copy)
        }
        notifyCtrlUpdate(sn)
    }

    // 清空车辆的车身车控
    fun clearVehicleShortcuts(sn: String) {
        // Removes both saved choices for `sn` without notifying listeners. If `sn` is cached, the
        // cache is reset so defaults are reloaded on the next getter call.
        getSp().remove(bodyCacheKey(sn))
        getSp().remove(ctrlCacheKey(sn))
        if (cacheSn == sn) {
            resetCache()
        }
    }

    private fun notifyBodyUpdate(sn: String) {
        // Listeners are called synchronously on the caller's thread, in `HashSet` iteration order.
        listeners.forEach {
            it.onShortcutsBodyUpdate(sn)
        }
    }

    private fun notifyCtrlUpdate(sn: String) {
        listeners.forEach {
            it.onShortcutsCtrlUpdate(sn)
        }
    }

    /**
     * The parsed layout and drawables may be stale, so the cache is dropped; saved user choices
     * are kept and reapplied on the next load.
     */
    fun onDeviceConfigUpdate() {
        Log.d(TAG, "onDeviceConfigUpdate")
        resetCache()
    }

    fun onLogin() {
        resetCache()
        // Removes every stored key in the shortcuts preference file, for all serial numbers, not
        // just the cached one.
        getSp().clear()
    }

    fun addUpdateListener(listener: IShortcutsUpdateListener) {
        // Backed by a `HashSet`, so adding the same listener twice registers it once.
        this.listeners.add(listener)
    }

    fun removeUpdateListener(listener: IShortcutsUpdateListener) {
        this.listeners.remove(listener)
    }
}
