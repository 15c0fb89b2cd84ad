/*
 * Receives image signature check results from the image loader and, when a check fails, logs it
 * and sends an analytics event with the expected and computed signatures, data size and URL.
 */
package cn.valsaro.device.dynamic.network

import cn.valsaro.commonlibs.AnalyticsClient
import com.valsaro.lib.imageloder.VerifyImageListener
import com.valsaro.logger.NBlog

class NbVerifyImageListener : VerifyImageListener {
    override fun onVerifyResult(
        verify: Boolean,
        url: String?,
        expectSign: String?,
        actualSign: String?,
        actualSize: Long
    ) {
        // Results missing the URL or either signature are dropped silently, even if the check
        // failed.
        if (url == null) return
        if (expectSign == null) return
        if (actualSign == null) return

        if (!verify) {
            NBlog.i("VerifyImageMd5", "verify image sign error, actualSign=$actualSign, url=$url")
            AnalyticsClient.track(
                "verify_image_url_failed",
                mapOf("expectMd5" to expectSign, "calcMd5" to actualSign, "dataSize" to actualSize, "url" to url)
            )
        }
    }
}
