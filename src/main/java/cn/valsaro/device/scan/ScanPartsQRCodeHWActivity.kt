package cn.valsaro.device.scan

import cn.valsaro.commonlibs.AnalyticsClient

fun showTrack(pageId: String?) {
    // A null page id sends no event.
    if (pageId == null) {
        return
    }

    AnalyticsClient.track("show", mapOf(
        "pg_id" to pageId
    ))
}

fun btnClickTrack(title: String?) {
    // A null title sends no event; the page id is fixed.
    if (title == null) {
        return
    }

    AnalyticsClient.track("click", mapOf(
        // 页面 id
        "pg_id" to "dev_peri_scan",
        // 控件 id 0 级
        "obj_id" to "按钮",
        // 具体按钮名称
        "btn_nm" to title,
    ))
}
