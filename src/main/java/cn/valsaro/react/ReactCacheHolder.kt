/*
 * Keeps one React instance warming in the background so that a page can take it. Each time one is
 * handed out, a fresh holder starts warming the next. All entry points check for the main thread
 * and share unsynchronized state.
 */
package cn.valsaro.react

import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.valsaro.logger.NBlog

class ReactCacheHolder private constructor() {
    private var provider: ReactInstanceManagerProvider? = null
    /**
     * Set by the init listener; it decides whether getProviderInner answers at once or waits.
     */
    private var initComplete = false
    /**
     * Holds only one waiting callback, so a second request before init replaces the first.
     */
    private var initCallback: (() -> Unit)? = null

    private fun checkUIThread(func: String) {
        if (!UiThreadUtil.isOnUiThread()) {
            throw IllegalStateException("$func must call in Main Thread")
        }
    }

    private fun preInitInner() {
        checkUIThread("preInit")
        if (provider != null) return

        val startTime = System.currentTimeMillis()
        NBlog.i(TAG, "基础包预加载")
        provider = ReactInstanceManagerProvider.newInstance("_")
        provider?.initReactInstanceManager()
        provider?.reactInstanceManager?.addReactInstanceEventListener(object : ReactInstanceEventListener {
            override fun onReactContextInitialized(context: ReactContext) {
                NBlog.i(TAG, "基础包预加载时间: ${System.currentTimeMillis() - startTime} ms")
                // Removed after the first init so that later context rebuilds do not fire the
                // callback again.
                provider?.reactInstanceManager?.removeReactInstanceEventListener(this)
                initComplete = true
                initCallback?.invoke()
            }
        })
        provider?.reactInstanceManager?.createReactContextInBackground()
    }

    private fun getProviderInner(callback: (ReactInstanceManagerProvider) -> Unit) {
        checkUIThread("getProvider")
        if (initComplete) {
            callback(provider!!)
        } else {
            if (provider == null) {
                preInit()
            }
            initCallback = {
                callback(provider!!)
                initCallback = null
            }
        }
    }

    companion object {
        private const val TAG = "ReactCacheHolder"
        private var holder: ReactCacheHolder? = null

        fun preInit() {
            if (holder != null) return
            holder = ReactCacheHolder()
            holder?.preInitInner()
        }

        /**
         * The provider returned may still be initializing; the callback signals when its context
         * is ready. The holder is then dropped and preInit warms a new instance, so each call
         * hands out a different provider.
         */
        fun getProvider(callback: (ReactInstanceManagerProvider) -> Unit): ReactInstanceManagerProvider {
            if (holder == null) { preInit() }
            holder?.getProviderInner(callback)
            val result = holder!!.provider!!
            holder = null
            preInit()
            return result
        }
    }
}
