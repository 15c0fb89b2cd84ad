package cn.valsaro.commonlibs.base

/**
 * 埋点页面接口
 */
interface EventPage {
    /** 当前页面的pageId */
    fun getPageId(): String

    fun setPageId(pageId: String)

    /** 上一个页面的pageId*/
    fun getPrePageId(): String

    fun setPrePageId(prePageId: String)

    /** 根页面的pageId，默认为当前页面的pageId */
    fun getRootPageId(): String = getPageId()

    /**
     * The default getRootPageId ignores this value, so implementations must override
     * getRootPageId to honour it.
     */
    fun setRootPageId(rootPageId: String)
}
