/*
 * Builds the OkHttp client for this library's Retrofit strategies. customizeOkHttpClient adds
 * interceptors in a fixed order: server headers, host, network events, cache control, optional
 * debug tools, POST cache, response-code handling, optional logging, then encryption. It then sets
 * an optional custom SSL factory and a connection pool shared per base URL. Expired-token and
 * forced-logout response codes are handled either by refreshing the token through the account
 * provider and replaying the request, or by logging out with a toast. The companion listeners
 * receive events and wrapped errors from every client instance.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.analytics.ApmSupProxy
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.cache.CacheControlInterceptor
import cn.valsaro.lib.network.cache.CacheKeyGenerator
import cn.valsaro.lib.network.cache.PostCacheInterceptor
import cn.valsaro.lib.network.core.RetrofitStrategy
import cn.valsaro.lib.network.core.ServerRegion
import cn.valsaro.lib.network.interceptor.BaseParametersInterceptor
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.library.network.encrypt.netease.NeteaseDecrypt
import cn.valsaro.library.network.encrypt.netease.NeteaseHeaderInterceptor
import cn.valsaro.tools.manager.SPManager

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.valsaro.logger.NBlog

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import okhttp3.ConnectionPool
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Keyed by base URL and filled lazily in customizeOkHttpClient, so every client built for the same
 * base URL reuses one pool.
 */
val connectionPoolMap = HashMap<String, ConnectionPool>()

/**
 * 是否对接收到的数据全部解密
 *
 * @return 返回true 对接收到的数据全部解密
 */
fun isEncryptResponse(): Boolean? {
    // Always returns true, yet the type is nullable, so callers compare with == true and always
    // take the encrypted branch.
    return true
}

fun encryptVersionHeader(): Pair<String, String> {
    return Pair("Valsaro-Version", "2")
}

fun encodeResponseHeader(): Pair<String, String> {
    // Because isEncryptResponse returns true, this yields ("debug", "0"); "1" would appear only
    // for a false or null result.
    return Pair("debug", if (isEncryptResponse() == true) "0" else "1")
}

/**
 * Token过期时刷新Token重试，Token无效时退出登录
 *
 */
suspend fun <T> handleTokenCode(code: String?, refresh: () -> T): T? {
    // TODO 这里的AccountProvider的path是不是应该提取出来？
    val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
    // Only the expired-token code replays the request; every other code returns null without
    // calling refresh.
    when (code) {
        NbResponseCode.ERROR_TOKEN_EXPIRED -> {
            // If the refresh yields null, the stored token is left unchanged but refresh() is
            // still invoked once.
            val newToken = provider.refreshAccessToken()
            if (newToken != null) {
                NbHttpClient.getInstance().setToken(newToken)
            }
            return refresh()
        }
        NbResponseCode.ERROR_TOKEN_MISS,
        NbResponseCode.ERROR_UID_NOT_EXIST,
        NbResponseCode.ERROR_USER_NOT_EXIST,
        NbResponseCode.ERROR_AUTH_FAILED,
        NbResponseCode.ERROR_TOKEN_NO_EFFECT -> {
            // The toast and logout happen only while a session is active; the toast reads the
            // auth_exception string with the code in parentheses, e.g. "text(code)".
            if (provider.isLogin()) {
                BaseApplication.appContext.getString(R.string.auth_exception)
                    .apply { showToast("$this($code)") }
                provider.logout()
            }
            return null
        }
        else -> {
            return null
        }
    }
}

/**
 * The message is dropped when there is no current activity; runOnUiThread is needed because
 * callers run on OkHttp worker threads.
 */
private fun showToast(toast: String) {
    AppManager.currentActivity()?.also {
        it.runOnUiThread {
            ToastUtils.showToast(it, toast)
        }
    }
}

/**
 * Subclasses supply the cache directory and may override the encryption switch, server codes,
 * parameter provider and SSL flag before the client is built.
 */
abstract class CommonHttpClient(
    serverRegion: ServerRegion,
    useTestServer: Boolean
) : RetrofitStrategy(serverRegion, useTestServer) {

    companion object {
        /**
         * 统一网络事件监听
         */
        var networkEventListener: ((NBNetworkEvent) -> Unit)? = null

        /**
         * 统一网络异常监听
         */
        var errorListener: ((NBNetworkException) -> Unit)? = null
    }

    /**
     * This is read only while customizeOkHttpClient runs, so it must be set before the client is
     * built.
     */
    open var useCustomSslSocket = false

    abstract fun getCacheDir(context: Context): File

    /** 需要自定义服务器码添加可以覆盖此方法 **/
    open fun getServerCode(host: String): String? {
        return null
    }

    open fun needEncrypt(): Boolean {
        return true
    }

    override fun isSupportRegion(region: ServerRegion): Boolean {
        return true
    }

    open fun getParametersProvider(): BaseParametersInterceptor.ParametersProvider {
        return BodyParametersProvider.instance
    }

    override fun customizeOkHttpClient2(builder: OkHttpClient.Builder): OkHttpClient {
        // Wraps the parent's client construction so that the APM proxy can trace the resulting
        // client.
        return ApmSupProxy.traceHttpClient(builder) {
            super.customizeOkHttpClient2(builder)
        }
    }

    override fun customizeOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {

        val parametersProvider = getParametersProvider()

        val appContext = BaseApplication.appContext

        // Application interceptors see requests in the order they are added and responses in
        // reverse, so reordering these calls changes what each one observes.
        builder.addInterceptor(NbServerHeadersInterceptor())
        builder.addInterceptor(HostInterceptor(appContext))
        builder.addInterceptor(NetworkEventInterceptor({ getServerCode(it) }) {
            networkEventListener?.invoke(it)
        })
        // 设置缓存策略
        builder.addInterceptor(CacheControlInterceptor(appContext))

        // The preference is read once at build time, so toggling it affects only clients built
        // afterwards.
        val debugNetwork = SPManager.getDefPreference()?.get("debug_network", false) ?: false
        if (debugNetwork) {
            NbDebug.httpInterceptor?.also { builder.addInterceptor(it) }
            builder.addNetworkInterceptor(StethoInterceptor())
        }

        val cacheDir = getCacheDir(appContext)
        val cacheInterceptor =
            PostCacheInterceptor(cacheDir.absolutePath, 20 * 1024 * 1024)
        cacheInterceptor.successCode = NbResponseCode.SUCCESS

        // Globally cached requests share one key, while the others get the user id appended so
        // users do not read each other's cached responses: base key "k" with uid "42" becomes
        // "k42".
        cacheInterceptor.setCacheKeyGenerator(object : CacheKeyGenerator() {
            override fun generateKey(request: Request): String {
                val cacheKey = super.generateKey(request)
                if (cacheInterceptor.needCacheGlobal(request)) {
                    return cacheKey
                }
                return cacheKey + when (parametersProvider) {
                    is BodyParametersProvider -> parametersProvider.uid
                    else -> ""
                }
            }
        })

        builder.addInterceptor(cacheInterceptor)

        builder.addInterceptor(object : NBResponseCodeInterceptor() {
            override fun intercept(
                code: String,
                desc: String?,
                chain: Interceptor.Chain
            ): Response? {
                // TODO 这里的AccountProvider的path是不是应该提取出来？
                val provider =
                    ProviderManager.getProvider("/account/provider/account") as AccountProvider
                // These forced-logout codes never replay the request; null is returned after any
                // logout is scheduled.
                if (code == NbResponseCode.ERROR_LOGIN_BY_OTHER ||
                    code == NbResponseCode.ERROR_LOGIN_OUT ||
                    code == NbResponseCode.ERROR_LOGIN_OUT_2
                ) {
                    if (!provider.isLogin()) return null
                    val logout = {
                        provider.logout()
                    }
                    // The logged-in check is repeated inside the UI runnable because the state may
                    // change before it runs; without an activity, logout happens at once without a
                    // toast.
                    if (desc != null) {
                        AppManager.currentActivity()?.also {
                            it.runOnUiThread {
                                if (provider.isLogin()) {
                                    ToastUtils.showToast(it, desc)
                                    logout()
                                }
                            }
                        } ?: logout()
                    } else {
                        logout()
                    }
                    return null
                } else if (code == "190003") {
                    // Blocks the OkHttp thread until the time sync finishes, then sends a copy of
                    // the same request exactly once.
                    runBlocking { AppRegister.syncTimeSync() } // 同步时间后，重新请求接口
                    return chain.proceed(chain.request().newBuilder().build())
                }
                // runBlocking bridges to the suspend handler, so a token refresh holds this
                // network thread until it completes.
                return runBlocking {
                    handleTokenCode(code) {
                        chain.proceed(chain.request().newBuilder().build())
                    }
                }
            }
        })

        // Because it is added before the encryption interceptors, the logger sees requests before
        // they are processed and responses after they are processed.
        if (debugNetwork) {
            val loggingInterceptor =
                HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(loggingInterceptor)
        }

        if (needEncrypt()) {
            // 数据加密签名，会对请求、返回的数据进行加密、签名
            val isEncryptResponse = isEncryptResponse() == true
            // The !! throws if the builder returns null, which would abort client construction.
            val parametersInterceptor = BaseParametersInterceptor.Builder()
                .setBodyParametersProvider(parametersProvider)
                // Netease数据加密
                .setEncrypt(NeteaseDecrypt.instance() as BaseParametersInterceptor.Encrypt)
                .setDecryptAll(isEncryptResponse)
                .build()!!

            builder.addInterceptor(parametersInterceptor)
            builder.addInterceptor(NeteaseHeaderInterceptor())
            // Adds the ("debug", "0") header from encodeResponseHeader to every request.
            builder.addInterceptor(NBHeaderInterceptor(mapOf(encodeResponseHeader()).toHeaders()))
        }

        builder.addInterceptor(LogInterceptor(true))

        if (useCustomSslSocket) {
            NBlog.i("CommonHttpClient", "customizeOkHttpClient: $this useCustomSslSocket")
            CustomSslSocketFactory().also { sslSocketFactory ->
                builder.sslSocketFactory(sslSocketFactory, sslSocketFactory.x509TrustManager)
            }
        }

        val baseUrl = getBaseUrl()
        var pool = connectionPoolMap[baseUrl]
        if (pool == null) {
            // The pool keeps at most 5 idle connections, each for up to 1 minute.
            pool = ConnectionPool(5, 1, TimeUnit.MINUTES)
            connectionPoolMap[baseUrl] = pool
        }
        builder.connectionPool(pool)

        return super.customizeOkHttpClient(builder)
    }

    /**
     * Wraps the failure with the request's host and full URL, notifies the shared errorListener,
     * and returns the wrapper for the caller to throw.
     */
    open fun onNetError(chain: Interceptor.Chain, e: Exception): Exception {
        val httpUrl = chain.request().url
        val exception = NBNetworkException(httpUrl.host, httpUrl.toString(), e.message, e)
        errorListener?.invoke(exception)
        return exception
    }

}
