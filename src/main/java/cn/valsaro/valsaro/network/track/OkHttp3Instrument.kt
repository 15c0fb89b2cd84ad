/*
 * Builds OkHttpClient instances whose setup depends on flags read from NetworkTrackManager at
 * build time. Both public entry points go through innerBuild. It can attach one connection pool
 * shared by every client it builds. When the OkHttp3 strategy is on, it wraps the builder's
 * existing EventListener.Factory in OkHttp3EventFactory, and may also add APM's factory and
 * interceptor. When the strategy is off, it returns either an APM-built client or a plain one.
 * resetOkhttpConnectionPool clears that shared pool on a background coroutine.
 */
package cn.valsaro.valsaro.network.track

import android.util.Log

import cn.valsaro.valsaro.network.track.okhttp.OkHttp3EventFactory

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.valsaro.logger.NBlog

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

/**
 * Transform OkHttpClient.Builder
 */
class OkHttp3Instrument {
    companion object {
        private const val TAG = "OkHttp3Instrument"
        /**
         * These APM values are read once, when the companion is first used, and are reused by
         * every later build; the interceptor is null when the APM client has none.
         */
        private val apmOkHttpClient = OkHttp3Instrumentation.init()
        private val apmInterceptor = apmOkHttpClient.interceptors.firstOrNull()
        private val apmFactory = apmOkHttpClient.eventListenerFactory

        /**
         * Holds at most 10 idle connections, each kept alive for 1 minute, and is attached to
         * every builder passed in while okhttp3SingleConnectionPool is true.
         */
        private val okhttpConnectionPool = ConnectionPool(10, 1, TimeUnit.MINUTES)    //复用的单例连接池

        /**
         * 插桩okhttp
         */
        @JvmStatic
        fun init(): OkHttpClient {
            return innerBuild(OkHttpClient.Builder())
        }

        /**
         * 插桩okhttp
         */
        @JvmStatic
        fun build(builder: OkHttpClient.Builder): OkHttpClient {
            return innerBuild(builder)
        }

        private fun innerBuild(builder: OkHttpClient.Builder): OkHttpClient {
            // The pool is set before any branch returns, so it applies whether or not tracking or
            // APM is enabled.
            if (NetworkTrackManager.okhttp3SingleConnectionPool) {
                Log.d(TAG, "hook 单例连接池")
                builder.connectionPool(okhttpConnectionPool)
            }

            if (!NetworkTrackManager.okhttp3Strategy.enable) {
                if (NetworkTrackManager.apmInsightEnable) {
                    return OkHttp3Instrumentation.build(builder)
                }
                return builder.build()
            }
            Log.d(TAG, "hook 监听流量")
            //保留构造器原有的EventListener.Factory, 包装后替换
            val defaultFactory = builder.build().eventListenerFactory
            if (NetworkTrackManager.apmInsightEnable) {
                builder.eventListenerFactory(OkHttp3EventFactory(defaultFactory, apmFactory))
                // APM's first interceptor is appended after the caller's interceptors, and only in
                // the branch where tracking is enabled.
                apmInterceptor?.let {
                    builder.addInterceptor(it)
                }
            } else {
                builder.eventListenerFactory(OkHttp3EventFactory(defaultFactory))
            }
            return builder.build()
        }

        /**
         * 重置连接池
         */
        @JvmStatic
        fun resetOkhttpConnectionPool() {
            // Runs on the IO dispatcher so the caller is not blocked; evictAll closes the pool's
            // idle connections, and the counts are logged before they are removed.
            GlobalScope.launch(Dispatchers.IO) {
                NBlog.i(TAG, "重置okhttp连接池, idle:${okhttpConnectionPool.idleConnectionCount()} total:${okhttpConnectionPool.connectionCount()})")
                okhttpConnectionPool.evictAll()
            }
        }
    }
}
