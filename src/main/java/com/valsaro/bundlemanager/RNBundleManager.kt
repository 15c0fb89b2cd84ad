/*
 * Kotlin facade over a native library: the companion object forwards SDK setup, bundle lookups,
 * version and strategy queries and the app-background notice to private JNI functions. Bundle
 * lookups wrap the caller's callback so that native results are posted to the main thread through
 * one shared Handler. Platform answers to native requests are encoded as JSON with one shared Gson
 * and sent back under one message type.
 */
package com.valsaro.bundlemanager

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson

/**
 * RN bundle 管理器
 */
class RNBundleManager private constructor() {
    companion object {
        const val SDK_VERSION = "1.2.2"
        const val SDK_BUILD = "88f67de"

        // SDK 版本号(9 位，版本规则：主版本号(1 位).大版本号(2 位).小版本号(2 位).里程碑(2 位).Bug 修正号(2 位)
        const val SDK_VERSION_CODE = 102020270

        /**
         * Values for the type argument of getBundle and getBundleLocal, which is handed unchanged
         * to native code.
         */
        const val MODULE_TYPE_PATH = "path"
        const val MODULE_TYPE_RAW = "raw"

        private val GSON = Gson()
        /**
         * Bound to the main looper, so every Runnable posted from the bundle callbacks runs on the
         * UI thread, whatever thread native code called from.
         */
        private val HANDLER = Handler(Looper.getMainLooper())

        /**
         * Result codes run from 0 to 14, with 9 not assigned.
         */
        const val SUCCESS = 0                   // 成功
        const val DecryptFailedError = 1        // 解密失败
        const val DownloadError = 2             // 下载失败
        const val ServerError = 3               // 服务端错误
        const val NoNetwork = 4                 // 没有网络
        const val VersionTooLow = 5             // 版本过低
        const val DownloadUrlError = 6          // 下载地址错误
        const val CheckSignError = 7            // 验签失败
        const val UnzipError = 8                // 解压失败
        const val NewArchError = 10
        const val PublicKeyError = 11           // 公钥错误
        const val KeyIvError = 12               // key iv 错误
        const val MD5Error = 13                 // md5 校验失败
        const val VersionTooLowStrategy = 14    // 版本太低，更新策略无需继续

        /**
         * Runs on first use of the companion, so the library is loaded before any external
         * function is called; reading the const values is inlined and does not trigger it.
         */
        init {
            System.loadLibrary("bundle_manager")
        }

        /**
         * 初始化 SDK
         * @param encryptKeyIv 是否加密 key iv
         * @param strategyIntervalSecs 热更新策略拉取的间隔，单位秒
         * @param provider [RNPlatformProvider] 实现
         */
        @JvmStatic
        fun initSdk(encryptKeyIv: Boolean, strategyIntervalSecs: Int, provider: RNPlatformProvider): Int {
            // The provider is wrapped in JniCallback before it reaches native code, and the native
            // int result is returned unchanged.
            return bm_init_sdk(encryptKeyIv, strategyIntervalSecs, JniCallback(provider))
        }

        /**
         * 测试方法，会抛出异常
         */
        @JvmStatic
        fun test() {
            Log.d("jdoe", "test")
            throw RuntimeException("xxx")
        }

        /**
         * 获取 bundle，回调在主线程执行
         * @param type bundle 类型，可取：[RNBundleManager.MODULE_TYPE_PATH], [RNBundleManager.MODULE_TYPE_RAW]
         */
        @JvmStatic
        fun getBundle(moduleName: String, type: String = MODULE_TYPE_PATH, callback: GetBundleCallback) {
            // The wrapper moves the result to the main thread through HANDLER, and the int that
            // bm_get_bundle returns is discarded; Java callers must pass type explicitly, since
            // there is no @JvmOverloads.
            bm_get_bundle(moduleName, type, GetBundleCallback { code: Int, msg: String, moduleName: String, version: Int, moduleType: String?, data: ByteArray?, filePath: String? ->
                HANDLER.post { callback.callback(code, msg, moduleName, version, moduleType, data, filePath) }
            })
        }

        /**
         * 从本地 zip 包获取 bundle，回调在主线程执行
         * @param zipPath bundle zip 包路径
         * @param type bundle 类型，可取：[RNBundleManager.MODULE_TYPE_PATH], [RNBundleManager.MODULE_TYPE_RAW]
         */
        @JvmStatic
        fun getBundleLocal(zipPath: String, type: String = MODULE_TYPE_PATH, callback: GetBundleCallback) {
            // Same main-thread hop as getBundle, with a zip file path in place of a module name;
            // the native return value is discarded here too.
            bm_get_bundle_local(zipPath, type, GetBundleCallback { code: Int, msg: String, moduleName: String, version: Int, moduleType: String?, data: ByteArray?, filePath: String? ->
                HANDLER.post { callback.callback(code, msg, moduleName, version, moduleType, data, filePath) }
            })
        }

        /**
         * 回调 bundle 请求结果给底层
         */
        @JvmStatic
        fun callbackBundleRequestResult(result: BundleRequestResult): Int {
            // All three callback methods send under the same platform_callback_result type, so
            // only the JSON body tells them apart.
            val data = GSON.toJson(result)
            return bm_call_native("platform_callback_result", data)
        }

        /**
         * 回调强制更新接口结果给底层
         */
        @JvmStatic
        fun callbackModuleForceVersionResult(result: ModuleForceVersionResult): Int {
            val data = GSON.toJson(result)
            return bm_call_native("platform_callback_result", data)
        }

        /**
         * 回调更新策略接口结果给底层
         */
        @JvmStatic
        fun callbackUpdateStrategyResult(result: UpdateStrategyResult): Int {
            // Keys come from @SerializedName (request_id, is_success, rn_strategy_immediately),
            // and a null strategy is left out because Gson skips nulls by default.
            val data = GSON.toJson(result)
            return bm_call_native("platform_callback_result", data)
        }

        /**
         * 获取 bundle 版本
         */
        @JvmStatic
        fun getModuleVersion(moduleName: String): Int {
            return bm_get_module_version(moduleName)
        }

        /**
         * 获取热更新策略
         */
        @JvmStatic
        fun getCurrentUpdateStrategy(): String {
            return bm_get_current_update_strategy()
        }

        /**
         * app 进后台时调用
         */
        @JvmStatic
        fun callOnAppBackground() {
            bm_on_app_background()
        }

        /**
         * Private JNI entry points; callers go through the wrappers above, which add the
         * main-thread hop and JSON encoding.
         */
        @JvmStatic
        private external fun bm_init_sdk(encryptKeyIv: Boolean, strategyIntervalSecs: Int, callback: JniCallback): Int

        @JvmStatic
        private external fun bm_get_bundle(moduleName: String, type: String, callback: GetBundleCallback): Int

        @JvmStatic
        private external fun bm_get_bundle_local(zipPath: String, type: String, callback: GetBundleCallback): Int

        @JvmStatic
        private external fun bm_call_native(type: String, params: String): Int

        @JvmStatic
        private external fun bm_get_module_version(moduleName: String): Int

        @JvmStatic
        private external fun bm_get_current_update_strategy(): String

        @JvmStatic
        private external fun bm_on_app_background()
    }
}
