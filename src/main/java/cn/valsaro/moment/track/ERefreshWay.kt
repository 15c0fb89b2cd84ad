/*
 * Refresh ways with the string FeedRefreshEvent sends as refresh_way.
 */
package cn.valsaro.moment.track

/**
 * 刷新方式
 */
enum class ERefreshWay(val value: String) {

    Refresh("1"),
    LoadMore("2")
}
