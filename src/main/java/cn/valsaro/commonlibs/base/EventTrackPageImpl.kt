/*
 * Holds a page's ids in memory and forwards each track call to AnalyticsClient, stamping it with
 * the current pageId and prePageId. The ids should be set before tracking, since unset ids are
 * sent as empty strings.
 */
package cn.valsaro.commonlibs.base

import cn.valsaro.commonlibs.AnalyticsClient

class EventTrackPageImpl : EventTrackPage {

    override fun trackButtonShow(btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackButtonShow(getPageId(), getPrePageId(), btnName, extra)
    }

    override fun trackButtonClick(btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackButtonClick(getPageId(), getPrePageId(), btnName, extra)
    }

    override fun trackDialogShow(title: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackDialogShow(getPageId(), getPrePageId(), title, extra)
    }

    override fun trackDialogButtonClick(title: String, btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackDialogButtonClick(getPageId(), getPrePageId(), title, btnName, extra)
    }

    private var pageIdValue: String? = null

    override fun getPageId(): String = pageIdValue ?: ""

    override fun setPageId(pageId: String) {
        pageIdValue = pageId
    }

    private var prePageIdValue: String? = null

    override fun getPrePageId(): String = prePageIdValue ?: ""

    override fun setPrePageId(prePageId: String) {
        prePageIdValue = prePageId
    }

    private var rootPageIdValue: String? = null

    /**
     * Falls back to the current page id when no root was set. For example, after only
     * setPageId("home") it returns "home", and with neither id set it returns an empty string.
     */
    override fun getRootPageId(): String {
        return rootPageIdValue ?: pageIdValue ?: ""
    }

    override fun setRootPageId(rootPageId: String) {
        rootPageIdValue = rootPageId
    }

}
