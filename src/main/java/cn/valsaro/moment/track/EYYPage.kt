/*
 * Pages with tracking codes and tab keys, looked up by tab key like EFeedPage.
 */
package cn.valsaro.moment.track

/**
 * 点点页面埋点
 */
enum class EYYPage(val code: Int, val tabKey: String = "") {

    Recommend(1, "tab_hot"),
    TopicNew(2, "tab_label"),
    Local(3, "tab_local"),
    Search(5, "search"),
    Official(6, "tab_official");

    companion object {

        /**
         * Returns the matching page, or null when no tab key matches.
         */
        fun from(key: String): EYYPage? {
            return values().find { it.tabKey == key }
        }
    }
}
