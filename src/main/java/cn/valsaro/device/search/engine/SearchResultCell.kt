/*
 * Holds one search result together with where the query matched in its title and tips, and whether
 * it can be used or shown.
 */
package cn.valsaro.device.search.engine

import cn.valsaro.library.bluetooth.dynamic.config.CapabilityCommonViewConfig

/**
 * isEnable and isVisible have no defaults, so every caller must pass them, while level starts at
 * 1.
 */
data class SearchResultCell(
    val item: FeatureSearchItem,
    val feature: CapabilityCommonViewConfig? = null,
    val level: Int = 1,
    val titleMatchedRanges: List<MatchRange>? = null,
    val tipsMatchedRanges: List<MatchRange>? = null,
    val isEnable: Boolean,
    val isVisible: Boolean,
    val isBleEnable: Boolean = true,
    val isServiceAvailable: Boolean = true,
)
