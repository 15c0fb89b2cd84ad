package cn.valsaro.device.network

/**
 * 动态配置查询
 */
const val DYNAMIC_SEARCH_CONTENT_PATH = "app-api/package-config/v1/search-content"

/**
 * 动态配置更新
 */
const val DYNAMIC_PACKAGE_PATH = "app-api/package-config/v2/package"


/**
 * 动态配置更新，v3
 */
const val DYNAMIC_PACKAGE_PATH_V3 = "app-api/package-config/v3/package"
