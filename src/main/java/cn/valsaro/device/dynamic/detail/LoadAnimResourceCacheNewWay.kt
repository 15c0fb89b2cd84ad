/*
 * Restores a cached animation resource for a device and type from two stored strings, the
 * encrypted bean and its IV. Both are Base64-decoded and decrypted through the manager's key
 * store. The result is parsed from JSON into an AnimResourceBean and passed to
 * loadAnimResourceNewWay with false as the last argument. If either stored value is missing, it
 * returns null at once. Any failure after that is reported through trackError, logged, and also
 * yields null.
 */
package cn.valsaro.device.dynamic.detail

import android.content.Context
import android.util.Base64
import android.util.Log

import cn.valsaro.device.bean.DeviceBean

import com.google.gson.Gson
import com.valsaro.logger.NBlog

/**
 * 以新的方式加载动画资源信息
 *
 * @param device 设备信息
 * @param type 更新的类型
 * @param context 上下文
 * @return AnimResource 动画资源信息
 */
suspend fun loadAnimResourceCacheNewWay(device: DeviceBean, type: AnimType, context: Context): AnimResource? {
    val cacheString = AnimResourceManager.sp.get(AnimResourceManager.animResourceBeanKey(device, type), "")
    val ivString = AnimResourceManager.sp.get(AnimResourceManager.animResourceIvKey(device, type), "")
    // Both the ciphertext and its IV must be non-empty; the empty default from sp.get counts as
    // absent.
    if (cacheString.isNullOrEmpty() || ivString.isNullOrEmpty()) {
        NBlog.i(
            "AnimResourceManager",
            "loadAnimResourceCacheNewWay: encryptCache or encryptIv is null"
        )
        return null
    }
    try {
        val ivBase64 = Base64.decode(ivString.toByteArray(), Base64.DEFAULT)
        val enData = Base64.decode(cacheString.toByteArray(), Base64.DEFAULT)
        val decrypt = AnimResourceManager.keyStore.aesDecryptData(ivBase64, enData)
        val cacheStringDecrypt = decrypt.decodeToString()
        val animResourceBean = Gson().fromJson(
            cacheStringDecrypt, AnimResourceBean::class.java
        )
        NBlog.i(
            "AnimResourceManager",
            "loadAnimResourceCacheNewWay: loadAnimResourceNewWay from cache;resourceBean=$animResourceBean"
        )
        return AnimResourceManager.loadAnimResourceNewWay(context, device, type, animResourceBean, false)
    } catch (e: Throwable) {
        // The error event carries both stored Base64 strings and the exception message, with an
        // empty string when the message is null.
        AnimResourceManager.trackError(
            "load_cache_error", device.vehicleType, mapOf(
                "error_msg" to (e.message ?: ""),
                "encryptCache" to cacheString,
                "encryptIv" to ivString,
            )
        )
        NBlog.i(
            "AnimResourceManager",
            "loadAnimResourceCacheNewWay: loadAnimResourceNewWay error = ${Log.getStackTraceString(e)}"
        )
        return null
    }
}
