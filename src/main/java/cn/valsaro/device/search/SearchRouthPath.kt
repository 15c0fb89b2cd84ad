/*
 * Holds the route path for the device search page.
 */
package cn.valsaro.device.search

/**
 * 设备索引页面路由信息
 */
class SearchRouthPath {
    companion object {

        const val SEARCH_PAGE_PATH = "settingSearch"
    }
}
