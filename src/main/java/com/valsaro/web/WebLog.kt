/*
 * Logging facade; the one-argument d() logs under the default tag "WebLog".
 */
package com.valsaro.web

class WebLog {
    companion object {
        const val TAG = "WebLog"

        @JvmStatic
        fun d(log: String) {
            d(TAG, log)
        }

        @JvmStatic
        fun d(tag: String, log: String) {
        }
    }
}
