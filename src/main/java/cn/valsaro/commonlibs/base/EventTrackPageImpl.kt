package cn.valsaro.commonlibs.base

import cn.valsaro.commonlibs.AnalyticsClient

class EventTrackPageImpl : EventTrackPage {

    /**
     * Every event carries the page ids as they are when it is sent, not when the page was created.
     */
    override fun trackButtonShow(btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackButtonShow(pageId, prePageId, btnName, extra)
    }

    override fun trackButtonClick(btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackButtonClick(pageId, prePageId, btnName, extra)
    }

    override fun trackDialogShow(title: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackDialogShow(pageId, prePageId, title, extra)
    }

    override fun trackDialogButtonClick(title: String, btnName: String, extra: Map<String, Any>?) {
        AnalyticsClient.trackDialogButtonClick(pageId, prePageId, title, btnName, extra)
    }

    private var pageIdValue: String? = null

    /**
     * Unset ids read as an empty string, so the analytics calls never receive null.
     */
    override var pageId: String
        get() = pageIdValue ?: ""
        set(value) {
            pageIdValue = value
        }

    private var prePageIdValue: String? = null

    override var prePageId: String
        get() = prePageIdValue ?: ""
        set(value) {
            prePageIdValue = value
        }

    private var rootPageIdValue: String? = null

    override val rootPageId: String
        get() {
            // Falls back to the current pageId until a root is set, then to an empty string.
            return rootPageIdValue ?: pageIdValue ?: ""
        }

    override fun setRootPageId(rootPageId: String) {
        rootPageIdValue = rootPageId
    }

}
