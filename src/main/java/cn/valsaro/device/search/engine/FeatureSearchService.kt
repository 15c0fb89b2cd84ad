/*
 * Runs a keyword search over one device's searchable features and turns each hit into result cells
 * that carry visibility, enable, BLE and service state. Construction starts a background load that
 * fills featureMap and searchItems from DynamicSearchConfig, with titles, tips and keywords
 * resolved and variable-substituted. searchGrouped reads those snapshots, matches by substring or
 * pinyin, and builds a top-level cell and a child cell per hit through generateCells and
 * createSearchCell. Enable results are memoized per config object until onDestroy, and
 * checkDisable finds the blocking condition for a disabled cell and raises an alert.
 */
package cn.valsaro.device.search.engine

import android.content.Context

import cn.valsaro.device.search.dynamic.DynamicSearchConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.R
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.CapabilityCommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.bluetooth.dynamic.utils.getNotEnableCondition

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeatureSearchService(
    context: Context,
    private val deviceId: Int,
    private val deviceTag: String
) {

    /**
     * Assigned inside the coroutine launched from init, so it is set only once that coroutine has
     * started. Every condition, BLE and variable lookup below goes through it.
     */
    private lateinit var deviceService: DeviceService

    // 后台加载的数据
    @Volatile
    private var searchItems: List<FeatureSearchItem> = emptyList()
    /**
     * Keyed by capabilityId as a string. It is replaced as a whole map rather than mutated, so
     * readers on other threads see either the old snapshot or the new one.
     */
    @Volatile
    private var featureMap: Map<String, CapabilityCommonViewConfig> = emptyMap()
    /**
     * Caches the featureEnable result per config object, keyed by System.identityHashCode. An
     * entry is never recomputed; only onDestroy clears the cache.
     */
    private val featureEnableCache = ConcurrentHashMap<Int, Boolean>()

    /**
     * Holding the context weakly means that once it is collected, appContext returns null and the
     * stop-mode alert message becomes null.
     */
    private val contextRef = WeakReference(context)
    /**
     * Loading runs on IO. SupervisorJob keeps one failing child from cancelling the scope, and
     * onDestroy cancels it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Loading is asynchronous, so a search made before it finishes sees the empty defaults and
     * returns no groups.
     */
    init {
        serviceScope.launch {
            this@FeatureSearchService.deviceService = DeviceService(deviceTag)
            loadConfigs(deviceId)
        }
    }

    private val appContext: Context?
        get() = contextRef.get()?.applicationContext

    /**
     * Builds featureMap before searchItems because each item's navigation path is resolved against
     * the capabilities just read. Any exception is only printed, so a failure partway can leave
     * featureMap filled while searchItems stays empty.
     */
    private suspend fun loadConfigs(deviceId: Int){
        try {
            val capabilityList = DynamicSearchConfig.getInstance().getDeviceSearchCapability(deviceId)

            val featureMapTemp = mutableMapOf<String, CapabilityCommonViewConfig>()
            // This mutates the shared capability config objects in place by setting their parsed
            // title and tips.
            for (it in capabilityList?.capability ?: emptyList()) {
                it.parseTitle = it.title?.let { title -> parseString(title) }
                it.parseTips = it.tips?.let { tips ->
                    parseString(tips)
                }
                // Duplicate capability ids overwrite earlier entries, so the last config read
                // wins.
                featureMapTemp[it.capabilityId.toString()] = it
            }
            featureMap = featureMapTemp.toMap()

            val tempConfig = DynamicSearchConfig.getInstance().getDeviceSearchFeature(deviceId)

            val itemsTemp = ArrayList<FeatureSearchItem>()
            for (item in tempConfig?.search_items ?: emptyList()) {
                val title = parseString(item.title ?: "")
                val tips = parseString(item.tips ?: "")
                val keywords = item.keywords?.map { parseString(it) }
                // The resolved keywords are also written back onto the source item.
                item.keywords = keywords
                // Null keywords become an empty list, so matching never has to check for null.
                val keywordsNotall = item.keywords ?: emptyList<String>()

                itemsTemp.add(
                    FeatureSearchItem(
                        capability_id = item.capability_id.toString(),
                        title = title,
                        tips = tips,
                        keywords = keywordsNotall,
                        navigationPath = parseNavPath(item.navigationPath,featureMapTemp)
                    )
                )
            }
            searchItems = itemsTemp.toList()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty key stays empty without a lookup. Otherwise the key is resolved to display text for
     * this device, and then its $variables are substituted.
     */
    private fun parseString(str: String): String {
        if (str.isEmpty()) {
            return ""
        }
        return parseStringWithVariables(DynamicConfigManager.getInstance().getString(deviceId, str))
    }

    private fun parseStringWithVariables(str: String): String {
        if (!str.contains("$")) {
            return str
        }
        // Each $name made of letters, digits or underscores is replaced by
        // deviceService.getDataMapKey(name), or removed when that returns null. For example, "Set
        // $unit" becomes "Set C" when unit maps to "C".
        val regex = "\\$([a-zA-Z0-9_]+)".toRegex()
        return regex.replace(str) { matchResult ->
            val variableKey = matchResult.groupValues[1]
            deviceService.getDataMapKey(variableKey) ?: ""
        }
    }

    /**
     * Walks the ids from last to first, so [10, 20, 30] yields the configs for 30, 20 and then 10,
     * and ids with no config are skipped. generateCells treats the first result, here 30, as the
     * top level.
     */
    private fun parseNavPath(
        arr: List<Long>,
        featureMapSnapshot: Map<String, CapabilityCommonViewConfig> = featureMap
    ): List<CapabilityCommonViewConfig> {
        val results = mutableListOf<CapabilityCommonViewConfig>()
        for (i in arr.indices.reversed()) {
            val item = featureMapSnapshot[arr[i].toString()]
            item?.parseTitle = item?.title?.let {
                parseString(it)
            }
            item?.parseTips = item?.tips?.let {
                parseString(it)
            }
            item?.let { results.add(it) }
        }
        return results.toList()
    }

    /**
     * Groups hits by their top-level capability id. A child with an id already in its group is
     * dropped, so repeated hits do not duplicate rows.
     */
    suspend fun searchGrouped(keyword: String): List<SearchResultGroup> {
        if (keyword.isBlank()) return emptyList()

        return withContext(Dispatchers.IO) {
            val keywordLower = keyword.lowercase()
            val groupsMap = mutableMapOf<String, SearchResultGroup>()
            val childCapIdsSet = mutableMapOf<String, MutableSet<String>>()

            for (item in searchItems) {
                if (!matchesKeyword(item, keywordLower)) continue

                // An empty list means the cell is hidden. Otherwise the first element is the
                // top-level cell and any remaining element is a child.
                val cellPair = generateCells(item, keyword)
                if (cellPair.isEmpty()) continue
                val topLevelCell = cellPair.first()
                val childCells = cellPair.drop(1)

                val capId = topLevelCell.item.capability_id
                if (groupsMap[capId] == null) {
                    groupsMap[capId] = SearchResultGroup(topLevelCell, ArrayList())
                    childCapIdsSet[capId] = mutableSetOf()
                }

                val existingChildIds = childCapIdsSet[capId]!!
                val group = groupsMap[capId]!!
                for (childCell in childCells) {
                    val childId = childCell.item.capability_id
                    if (existingChildIds.add(childId)) {
                        group.childCells.add(childCell)
                    }
                }
            }

            // The sort compares capability ids as strings, so "10" comes before "9".
            groupsMap.values.sortedBy { it.topLevelCell.item.capability_id }
        }
    }

    /**
     * An item without a navigation path produces a single level-1 cell, and its own capability
     * becomes the group key.
     */
    private suspend fun generateCells(item: FeatureSearchItem, keyword: String): List<SearchResultCell> {
        val path = item.navigationPath

        if (path.isNullOrEmpty()) {
            val cell = createSearchCell(
                feature = featureMap[item.capability_id],
                searchItem = item,
                level = 1,
                keyword = keyword
            )
            return if (cell.isVisible) listOf(cell) else emptyList()
        }

        // --- 一级标题 (固定取 path[0]) ---
        val topLevelConfig = featureMap[path[0].capabilityId.toString()]
        // This is a synthetic item for the parent row: no keywords, no path, and text taken from
        // the parsed config.
        val topLevelItem = FeatureSearchItem(path[0].capabilityId.toString(), topLevelConfig?.parseTitle ?: "", topLevelConfig?.parseTips ?: "", emptyList(), null, null)
        val topLevelCell = createSearchCell(
            feature = topLevelConfig,
            searchItem = topLevelItem,
            level = 1,
            keyword = keyword
        )

        // --- 二级标题 (从 featureMap 获取最终配置) ---
        val childFeature = featureMap[item.capability_id]
        // The child is enabled only if every config along the path is enabled and BLE-ready as
        // well as itself. Both flags are ANDed in createSearchCell.
        val isPathEnabled = isNavPathBleEnable(path)
        val isNavChainEnable = isNavPathEnable(path)
        val childCell = createSearchCell(
            feature = childFeature,
            searchItem = item,
            level = 2,
            keyword = keyword,
            parentEnableState = isNavChainEnable,
            parentBleState = isPathEnabled
        )

        // A hidden child drops the top-level cell as well, so no group is made for this item. The
        // no-path branch above drops its cell the same way when it is hidden.
        return if (childCell.isVisible) listOf(topLevelCell, childCell) else emptyList()
    }

    private suspend fun createSearchCell(
        feature: CapabilityCommonViewConfig?,
        searchItem: FeatureSearchItem,
        level: Int,
        keyword: String,
        parentEnableState: Boolean = true,
        parentBleState: Boolean = true
    ): SearchResultCell {
        // These values are evaluated in the current state of deviceService each time a search
        // runs. Only featureEnable is cached.
        val isVisible = featureVisible(feature)
        val isEnable = featureEnable(feature) && parentEnableState
        val isBleEnable = deviceService.isBleConnectEnable(feature) && parentBleState
        val serviceStatus = deviceService.serviceAvailableStatus(feature)

        // The title is at index 0 and the tips at index 1; a null feature gives two nulls and
        // therefore no ranges.
        val (titleRanges, tipsRanges) = calculateMatchedRanges(listOf(feature?.parseTitle, feature?.parseTips), keyword)

        return SearchResultCell(
            searchItem,
            feature,
            level,
            titleRanges,
            tipsRanges,
            isEnable,
            isVisible,
            isBleEnable,
            serviceStatus
        )
    }

    // 第一个文本为标题，其余为提示；直接匹配失败时，纯字母关键字再尝试拼音匹配
    private fun calculateMatchedRanges(texts: List<String?>, keyword: String): Pair<List<MatchRange>, List<MatchRange>> {
        val titleRanges = mutableListOf<MatchRange>()
        val tipsRanges = mutableListOf<MatchRange>()
        texts.forEachIndexed { index, text ->
            if (text == null) return@forEachIndexed
            // Only the first occurrence is marked. For example, title "Sleep Mode" with keyword
            // "mode" gives start 6 and the keyword length 4.
            val start = text.lowercase().indexOf(keyword.lowercase())
            if (start >= 0) {
                val range = MatchRange(start, keyword.length)
                if (index == 0) titleRanges.add(range) else tipsRanges.add(range)
            } else {
                // Pinyin ranges are tried only when every character of the keyword is a letter.
                if (!keyword.all { it.isLetter() }) return@forEachIndexed
                if (PinyinMatcher.isPinyinMatch(text, keyword)) {
                    val range = PinyinMatcher.calculatePinyinMatchedRange(text, keyword)
                    if (range != null) {
                        if (index == 0) titleRanges.add(range) else tipsRanges.add(range)
                    }
                }
            }
        }
        return Pair(titleRanges, tipsRanges)
    }

    private fun matchesKeyword(item: FeatureSearchItem, keyword: String): Boolean {
        return matchesTextFields(listOf(item.title, item.tips), item.keywords, keyword)
    }

    /**
     * Checks title and tips first, then keywords, case-insensitively by substring, and falls back
     * to pinyin matching only for all-letter queries.
     */
    private fun matchesTextFields(fields: List<String?>, keywords: List<String>, query: String): Boolean {
        val lowerQuery = query.lowercase()
        if (fields.any { it?.lowercase()?.contains(lowerQuery) == true }) return true
        if (keywords.any { it.lowercase().contains(lowerQuery) }) return true

        val isPinyinQuery = query.all { it.isLetter() }
        if (!isPinyinQuery) return false

        // Blank fields are skipped before pinyin matching.
        if (fields.any { !it.isNullOrBlank() && PinyinMatcher.isPinyinMatch(it, query) }) return true
        if (keywords.any { !it.isBlank() && (it.lowercase().contains(query.lowercase()) || PinyinMatcher.isPinyinMatch(it, query)) }) return true

        return false
    }

    /**
     * A null or empty path counts as enabled. Otherwise one config that does not allow BLE makes
     * the whole path false.
     */
    private fun isNavPathBleEnable(navPath: List<CapabilityCommonViewConfig>?): Boolean {
        if (navPath.isNullOrEmpty()) return true
        for (capabilityCommonViewConfig in navPath) {
            if (!deviceService.isBleConnectEnable(capabilityCommonViewConfig)) return false
        }
        return true
    }

    private suspend fun isNavPathEnable(navPath: List<CapabilityCommonViewConfig>?): Boolean {
        if (navPath.isNullOrEmpty()) return true
        for (capabilityCommonViewConfig in navPath) {
            if (!featureEnable(capabilityCommonViewConfig)) return false
        }
        return true
    }

    /**
     * A null config, or one without a visibleCondition after filtering and cache refresh, counts
     * as visible.
     */
    private suspend fun featureVisible(viewConfig: CommonViewConfig?): Boolean {
        if (viewConfig == null) return true
        deviceService.filterEnableConditionsIfNeeded(viewConfig)
        viewConfig.visibleCondition?.let { deviceService.updateConditionFromCache(it) }
        val visibleCondition = viewConfig.visibleCondition ?: return true
        val commandFilter = deviceService.dataManager.expression
        // Kotlin's infix or evaluates both sides, so the cloud-support lookup runs even when BLE
        // is already connected.
        val isBleConnected = deviceService.isBleConnected or (deviceService.isCloudDeviceSupport(visibleCondition.extractCommands()) != null)
        return visibleCondition.isEnable(null, deviceTag, commandFilter, isBleConnected)
    }

    /**
     * When enableConditions is null, the else branch runs with nothing to refresh, and the feature
     * counts as enabled unless stopModeFilter rejects it.
     */
    private suspend fun featureEnable(feature: CommonViewConfig?): Boolean {
        if (feature == null) return true
        val identityHashCode = System.identityHashCode(feature)
        featureEnableCache[identityHashCode]?.let { return it }
        var isEnable: Boolean
        deviceService.filterEnableConditionsIfNeeded(feature)
        if (feature.enableConditions?.isEmpty() == true) {
            isEnable = true
        } else {
            feature.enableConditions?.forEach {
                deviceService.updateConditionFromCache(it)
            }
            // A stop-mode rejection is cached as false without evaluating the conditions at all.
            if (deviceService.stopModeFilter(feature.enableConditions)) {
                featureEnableCache[identityHashCode] = false
                return false
            }
            // The feature is enabled exactly when no failing condition is found.
            isEnable = feature.enableConditions?.let { getEnableCondition(it) } == null
        }
        featureEnableCache[identityHashCode] = isEnable
        return isEnable
    }

    private suspend fun getEnableCondition(enableConditions: List<ConditionConfig>): ConditionConfig? {
        return getNotEnableCondition(deviceTag, enableConditions, false, null, deviceService.dataManager.expression)
    }

    /**
     * Returns true when a disabled cell's block was explained to the user, and false for enabled
     * cells or when no blocking condition is found. Navigation path entries are checked in order
     * before the feature itself, and the first hit stops the check.
     */
    suspend fun checkDisable(searchResult: SearchResultCell): Boolean {
        if (searchResult.isEnable) return false
        for (nav in searchResult.item.navigationPath.orEmpty()) {
            val (handled, condition) = handleEnableConditions(nav.enableConditions)
            if (handled) return true
            condition?.alert?.let { showAlert(it) }
            if (condition != null) return true
        }
        val (handled, condition) = handleEnableConditions(searchResult.feature?.enableConditions)
        if (handled) return true
        condition?.alert?.let { showAlert(it) }
        if (condition != null) return true

        return false
    }

    /**
     * The pair's first value means stop mode was detected and already alerted. The second value is
     * the first condition that fails, if any.
     */
    private suspend fun handleEnableConditions(conditions: List<ConditionConfig>?): Pair<Boolean, ConditionConfig?> {
        if (conditions.isNullOrEmpty()) return false to null
        if (filterStopMode(conditions)) return true to null
        val condition = getEnableCondition(conditions)
        return false to condition
    }

    private fun filterStopMode(configList: List<ConditionConfig>?): Boolean {
        if (configList.isNullOrEmpty()) return false
        if (deviceService.stopModeFilter(configList)) {
            showAlert(message = appContext?.getString(R.string.stop_mode_warning))
            return true
        }
        return false
    }

    /**
     * Forwards the code and message to the alert callback configured globally; nothing happens if
     * that callback is null.
     */
    private fun showAlert(code: Int? = null, message: String? = null) {
        DynamicConfigManager.getInstance().config.alert?.invoke(code, message)
    }

    /**
     * Returns false without showing anything when the device has no config or no alert is given.
     */
    private fun showAlert(alterConfig: AlertConfig?): Boolean {
        val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceId) ?: return false
        alterConfig ?: return false
        return DynamicConfigManager.getInstance().alertConfigController(appContext, deviceConfig, alterConfig, null)
    }

    /**
     * Cancelling the scope stops a load still in progress. The cleared fields make later searches
     * return nothing.
     */
    fun onDestroy() {
        serviceScope.cancel()
        searchItems = emptyList()
        featureMap = emptyMap()
        featureEnableCache.clear()
    }
}
