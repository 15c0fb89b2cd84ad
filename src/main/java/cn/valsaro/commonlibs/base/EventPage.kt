package cn.valsaro.commonlibs.base

/**
 * 埋点页面接口
 */
interface EventPage {
    /** 当前页面的pageId */
    var pageId: String

    /** 上一个页面的pageId*/
    var prePageId: String

    /** 根页面的pageId，默认为当前页面的pageId */
    val rootPageId: String
        get() = pageId

    /**
     * The default rootPageId getter ignores this value, so implementations must override
     * rootPageId to honour it.
     */
    fun setRootPageId(rootPageId: String)
}
