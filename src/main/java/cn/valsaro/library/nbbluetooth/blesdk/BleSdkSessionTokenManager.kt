/*
 * Fetches a session token from a server API, stores it in SharedPreferences and sends it to
 * RustBridge as an "activate" JSON request. initialize must run first: until then
 * sharedPreferences is null, so the cached token reads as null, every non-forced call fetches, and
 * no token is ever saved. The request runs on the io scheduler and its result is handled on the
 * main thread. The bridge call then runs on BleSdkClient.bleSdkExecutor, and release cancels a
 * pending request.
 */
package cn.valsaro.library.nbbluetooth.blesdk

import android.content.Context
import android.content.SharedPreferences

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.nbbluetooth.api.BleSdkSessionTokenApiSource

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valsaro.blelibrary.RustBridge
import com.valsaro.logger.NBlog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @description: 管理 BLE SDK V3 Token：从接口获取/缓存 → 用 token 执行 activate JSON-RPC。
 */
class BleSdkSessionTokenManager private constructor() {

    companion object {
        /**
         * Volatile so a thread that skips the synchronized block still sees an instance fully
         * published by another thread.
         */
        @Volatile
        private var instance: BleSdkSessionTokenManager? = null

        /**
         * Double-checked locking: the outer check avoids locking once the instance exists, and the
         * inner check stops two racing threads from both constructing one.
         */
        fun getInstance(): BleSdkSessionTokenManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = BleSdkSessionTokenManager()
                }
            }
            return instance!!
        }

        private const val TAG = "BleSdkSessionTokenManager"
        private const val PREF_NAME = "ble_sdk_session_token_prefs"
        private const val KEY_TOKEN = "ble_v3_session_token_value"
    }

    private var context: Context? = null
    private var sharedPreferences: SharedPreferences? = null
    private var requestDisposable: Disposable? = null

    fun initialize(context: Context) {
        // Keeps the application context, not the caller's, so this singleton does not hold an
        // activity alive.
        this.context = context.applicationContext
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Reads preferences on each access rather than keeping a copy, so it sees the token written by
     * the latest apply.
     */
    private val cachedToken: String?
        get() = sharedPreferences?.getString(KEY_TOKEN, null)

    /**
     * need 为 true 时强制请求接口；否则仅在无缓存 token 时请求接口，缓存 token 并执行 activate。
     */
    fun fetchAndActivateBleSdkTokenIfNeed(need: Boolean = false) {
        if (need) {
            fetchAndActivate()
            return
        }
        // With a cached token nothing happens at all, not even activate; only a forced call
        // activates again.
        val cached = cachedToken
        if (cached == null) {
            fetchAndActivate()
        }
    }

    private fun fetchAndActivate() {
        // Disposes any request still in flight, so when two calls overlap only the later one's
        // response saves a token and activates.
        requestDisposable?.dispose()
        requestDisposable = BleSdkSessionTokenApiSource.queryBleSdkSessionToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: CommonServerResponse<JsonObject> ->
                    if (response.code != "1") return@subscribe
                    // A code other than "1", null data, or a missing or empty token ends the
                    // handler with no retry. Only the empty-token case is logged.
                    val data = response.data ?: return@subscribe
                    val token = data.get("token")?.asString
                    if (token.isNullOrEmpty()) {
                        NBlog.i(TAG, "响应数据不完整 token=$token")
                        return@subscribe
                    }
                    // The token is saved before activation, so a later non-forced call finds it
                    // cached even if activation fails.
                    sharedPreferences?.edit()?.putString(KEY_TOKEN, token)?.apply()
                    NBlog.i(TAG, "保存 token 成功")
                    activateWithToken(token)
                },
                { throwable -> NBlog.i(TAG, "网络错误: ${throwable.message}") }
            )
    }

    /**
     * 用传入的 token 执行 activate JSON-RPC。
     */
    private fun activateWithToken(token: String) {
        val id = "abc"
        val request = mapOf(
            "id" to id,
            "method" to "activate",
            "params" to mapOf("token" to token)
        )
        // A serialization failure is logged and returns without calling the bridge.
        val json = try {
            Gson().toJson(request)
        } catch (e: Exception) {
            NBlog.i(TAG, "activate 序列化失败: ${e.message}")
            return
        }
        BleSdkClient.bleSdkExecutor.execute {
            RustBridge.callMethod("id", json)
        }
    }

    /**
     * Only cancels the pending request; the stored token and context stay, so later calls need no
     * second initialize.
     */
    fun release() {
        requestDisposable?.dispose()
        requestDisposable = null
    }
}
