/*
 * Shared constants: request and result codes for page flows, the JavaScript interface name, URL
 * scheme prefixes and a local asset page.
 */
package com.valsaro.web

interface WebConstants {
    companion object {
        /**
         * 打开文件选择返回码
         */
        const val REQUEST_CODE_UPLOAD = 100
        const val noInternetURL = "file:///android_asset/nointernet.html"
        const val NB_PROTOCOL = "valsaro:"
        const val EVENT_WEB_BACK = 1101
        const val H5 = "h5"
        const val JSInterfaceString = "AndroidAndJs"
        /**
         * Same number as the HTTP 401 Unauthorized status.
         */
        const val ERROR_CODE_UNLOGIN = 401

        /**
         * 答题跳转返回code
         */
        const val REQUEST_CODE_ANSWER_BACK = 101

        /**
         * 打开webview 返回code
         */
        const val RESULT_CODE_RETURN_PAGE = 202

        /**
         * 关闭webview 返回code
         */
        const val RESULT_CODE_CLOSE_PAGE = 201
        /**
         * Scheme prefixes are plain text that includes the colon.
         */
        const val SCHEME_TEL = "tel:"
        const val SCHEME_MAILTO = "mailto:"
    }
}
