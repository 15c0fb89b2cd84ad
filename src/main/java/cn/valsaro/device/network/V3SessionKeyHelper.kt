/*
 * Fetches a V3 session key for a device SN from a cloud API on a background coroutine, stores it
 * through the BleKeyStatusManager singleton, and reports the outcome through V3SessionKeyCallback.
 * The public entry starts a loop that blocks on the API call. A success code is parsed with Gson,
 * saved, and then checked for expiry. A failure code goes to handleV3KeyQueryError, and thrown
 * exceptions are retried after a fixed delay. Results from the loop reach the callback on the main
 * dispatcher, while the empty-SN error is reported on the caller's thread.
 */
package cn.valsaro.device.network

import android.util.Log
import cn.valsaro.device.motor.bean.V3SessionKeyResponse
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.nbbluetooth.api.V3AuthApiSource
import cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * V3固件Session Key 管理辅助类
 */
class V3SessionKeyHelper {

    companion object {
        // 服务器返回码
        private const val SERVER_CODE_SUCCESS = "1"
        /**
         * Reported to onError as its integer value, 340011, with a fixed not-owner message.
         */
        private const val SERVER_CODE_NOT_OWNER = "340011"
        /**
         * Any of these four codes clears the stored key info for the SN and is reported as
         * ERROR_CODE_KEY_EXPIRED.
         */
        private const val SERVER_CODE_NEED_REAUTH_1 = "40418"
        private const val SERVER_CODE_NEED_REAUTH_2 = "40413"
        private const val SERVER_CODE_NEED_REAUTH_3 = "40415"
        private const val SERVER_CODE_NEED_REAUTH_4 = "40416"

        // 本地错误码
        private const val ERROR_CODE_EMPTY_SN = -1
        /**
         * Public so callers can compare the code given to onError. It covers a reauth server code
         * as well as a fetched key that failed to save or is already expired.
         */
        const val ERROR_CODE_KEY_EXPIRED = -4
        const val ERROR_CODE_QUERY_EXCEPTION = -6
        private const val TAG = "V3SessionKeyHelper"
        /**
         * The counter starts at 0 and the loop runs while it is at most 5. That allows one first
         * attempt plus five retries, six calls in all, before ERROR_CODE_QUERY_EXCEPTION is
         * reported.
         */
        private const val MAX_RETRY_COUNT = 5
        private const val RETRY_DELAY_MS = 1000L
        
        /**
         * Passed as the second argument of queryV3SessionKey on every attempt.
         */
        private const val USE_CASE_CONNECTION = 1
    }

    /**
     * 从云端查询V3设备的Session Key
     * @param sn 设备SN
     * @param callback 查询结果回调
     */
    fun queryV3SessionKeyFromCloud(
        sn: String,
        callback: V3SessionKeyCallback
    ) {
        // Returns at once; the result arrives later through the callback.
        queryV3SessionKeyFromCloudWithRetry(sn, callback)
    }

    /**
     * The default scope is a new CoroutineScope on Dispatchers.IO for each call, and retryCount
     * sets where the attempt counter starts.
     */
    private fun queryV3SessionKeyFromCloudWithRetry(
        sn: String,
        callback: V3SessionKeyCallback,
        retryCount: Int = 0,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    ) {
        // Checked before launching, so this error reaches the callback synchronously and no
        // request is made.
        if (sn.isEmpty()) {
            Log.e(TAG, "tmk queryV3SessionKey: SN为空，无法查询")
            callback.onError(ERROR_CODE_EMPTY_SN, "SN为空,无法查询")
            return
        }

        scope.launch {
            var currentRetryCount = retryCount
            while (currentRetryCount <= MAX_RETRY_COUNT) {
                try {
                    val querySessionKeyApi = V3AuthApiSource.queryV3SessionKey(sn, USE_CASE_CONNECTION)
                    // blockingFirst blocks the IO thread until the API emits. Anything thrown
                    // here, including from the cast, is caught below and retried.
                    val response =
                            querySessionKeyApi.blockingFirst() as CommonServerResponse<JsonObject>

                    // 检查是否成功
                    if (response.code == SERVER_CODE_SUCCESS && response.data != null) {
                        // 解析数据为V3SessionKeyData
                        val v3SessionKeyData =
                                Gson().fromJson(
                                        response.data,
                                        V3SessionKeyResponse::class.java
                                )

                        // 保存V3密钥数据并验证结果
                        val saveSuccess =
                                saveV3SessionKeyDataAndUpdateSdkKey(v3SessionKeyData, sn)
                        // 检查是否过期
                        val keyStatus = BleKeyStatusManager.getInstance().getCurrentKeyStatus(sn)
                        // Read after saving, so the status reflects the key just stored.
                        val isKeyExpired = keyStatus == BleKeyStatusManager.KeyStatus.EXPIRED

                        // 如果保存成功且密钥不过期，执行回调
                        if (saveSuccess && !isKeyExpired) {
                            // Switches to the main dispatcher so the callback can touch UI state.
                            withContext(Dispatchers.Main) {
                                callback.onKeyUpdatedSuccess()
                            }
                        } else {
                            // 保存失败或密钥已过期，清除本地密钥信息并返回错误
                            BleKeyStatusManager.getInstance().clearKeyInfo(sn)
                            withContext(Dispatchers.Main) {
                                callback.onError(
                                    ERROR_CODE_KEY_EXPIRED,
                                    "拉取的云端密钥已过期"
                                )
                            }
                        }
                        // Any server response ends the loop, whatever its code; only exceptions
                        // lead to another attempt.
                        return@launch
                    } else {
                        // 请求失败，直接执行失败回调
                        withContext(Dispatchers.Main) {
                            // Runs inside the main-dispatcher block, so the callbacks fired by the
                            // error handler also run on the main thread.
                            handleV3KeyQueryError(response.code, response.desc, sn, callback)
                        }
                        return@launch
                    }
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "tmk V3密钥查询异常: ${e.message}, 重试次数: $currentRetryCount"
                    )

                    // For example, a failure at count 4 waits one second and tries once more at
                    // count 5. A failure at count 5 gives up.
                    if (currentRetryCount < MAX_RETRY_COUNT) {
                        currentRetryCount++
                        kotlinx.coroutines.delay(RETRY_DELAY_MS)
                    } else {
                        // 重试达到上限，执行失败回调
                        withContext(Dispatchers.Main) {
                            callback.onError(
                                ERROR_CODE_QUERY_EXCEPTION,
                                "密钥查询失败，已重试${MAX_RETRY_COUNT}次: ${e.message}"
                            )
                        }
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * 保存V3密钥数据并更新SDK密钥状态
     * @param keyData 密钥数据
     * @param sn 设备SN
     * @return 保存是否成功
     */
    private fun saveV3SessionKeyDataAndUpdateSdkKey(
        keyData: V3SessionKeyResponse,
        sn: String
    ): Boolean {
        // Any exception while building the map or saving becomes false, which the caller handles
        // the same way as an expired key.
        return try {
            // 构建密钥数据Map
            val keyDataMap = mapOf(
                "efTimestamp" to keyData.efTimestamp,
                "exTime" to keyData.exTime,
                "reTime" to keyData.reTime,
                "deviceEnc" to keyData.deviceEnc,
                "appEnc" to keyData.appEnc,
                "nonce" to keyData.nonce,
                "aad" to keyData.aad
            )

            // The Boolean from saveKeyInfo is returned unchanged as the save result.
            val result = cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
                .getInstance().saveKeyInfo(keyDataMap, sn)
            Log.i(TAG, "tmk 保存V3密钥${if (result) "成功" else "失败"}，SN: $sn")
            result
        } catch (e: Exception) {
            Log.e(TAG, "tmk 保存V3密钥异常: ${e.message}")
            false
        }
    }

    /**
     * 处理V3密钥查询错误
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     * @param sn 设备SN
     * @param callback 查询结果回调
     */
    private fun handleV3KeyQueryError(
        errorCode: String,
        errorMessage: String,
        sn: String,
        callback: V3SessionKeyCallback
    ) {
        // Matches the server code as a string, so it must equal one of the constants exactly.
        when (errorCode) {
            SERVER_CODE_NEED_REAUTH_1, SERVER_CODE_NEED_REAUTH_2, SERVER_CODE_NEED_REAUTH_3, SERVER_CODE_NEED_REAUTH_4 -> {
                Log.i(TAG, "tmk 需要重新认证: $errorMessage，清除本地密钥")
                cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
                    .getInstance().clearKeyInfo(sn)
                callback.onError(ERROR_CODE_KEY_EXPIRED, "证书过期，需要重新认证")
            }
            SERVER_CODE_NOT_OWNER -> {
                Log.e(TAG, "tmk V3密钥查询失败: 非车主，无权操作")
                // The constant is all digits, so toInt yields 340011.
                callback.onError(errorCode.toInt(), "非车主，无权操作此车辆")
            }
            else -> {
                Log.e(TAG, "tmk V3密钥查询未知错误: $errorCode - $errorMessage")
                // The server code is converted with toInt, so "40001" would reach onError as 40001
                // together with the server's own message.
                callback.onError(errorCode.toInt(), errorMessage)
            }
        }
    }

    /**
     * V3密钥查询回调接口
     */
    interface V3SessionKeyCallback {
        /**
         * Called on the main thread only after the key was saved and is not reported expired.
         */
        fun onKeyUpdatedSuccess()
        /**
         * The code is either a negative local constant or the server's code converted to an
         * integer.
         */
        fun onError(code: Int, message: String)
    }
}
