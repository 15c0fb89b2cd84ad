/*
 * Adds identifying headers to each request that passes through this OkHttp interceptor: a client
 * id read once from manifest metadata when the interceptor is created, the app version code, the
 * current time in milliseconds, and the URL-encoded OS name, OS version and system language. A
 * copy of the request is built through newBuilder, each header is appended, and the copy continues
 * down the chain.
 */
package cn.valsaro.lib.authcenter.data.interceptor

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.ManifestMetaData
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DeviceUtils
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 添加通用的header
 */
class CommonHeaderInterceptor : Interceptor {

    // AndroidManifest中的字符串常量
    val PASSPORT_CLIENT_ID = "cn.valsaro.valsaro.PASSPORT_CLIENT_ID"

    // 元数据
    val metaData = ManifestMetaData.get(BaseApplication.appContext)

    /**
     * Fixed for the lifetime of this instance, so a changed manifest value is only seen by a new
     * interceptor.
     */
    val clientId = metaData.getString(PASSPORT_CLIENT_ID, "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest: Request = chain.request()
        // Values are computed per request, so each call gets a fresh timestamp;
        // EncryptAndSignInterceptor reads timestamp, app_version and os back from these headers.
        val headers = mapOf(
            "clientId" to clientId, // 客户端Id
            "app_version" to AppUtils.getVersionCode(BaseApplication.appContext).toString(), // app版本号
            "timestamp" to System.currentTimeMillis().toString(), // 当前时间戳
            "os" to URLEncoder.encode(DeviceUtils.getOSName(), Charsets.UTF_8.name()), // 操作系统名称
            "os_version" to URLEncoder.encode(DeviceUtils.getOSVersion(), Charsets.UTF_8.name()), // 操作系统版本
            "os_language" to URLEncoder.encode(
                LanguageManager.getInstance().systemLanguage,
                Charsets.UTF_8.name()
            ), // 语言种类
        )
        // 构建新的请求，并添加多个 Header
        val newRequestBuilder = originRequest.newBuilder()
        for ((key, value) in headers) {
            // addHeader appends rather than replaces, so a request that already has one of these
            // names ends up with two values; the non-null assertion throws if a value is null.
            newRequestBuilder.addHeader(key, value!!)
        }


        val newRequest = newRequestBuilder.build()


        return chain.proceed(newRequest)
    }
}
