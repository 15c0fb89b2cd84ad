/*
 * Receives callbacks from native code and either forwards them to an RNPlatformProvider or answers
 * through RNBundleManager. callback parses params as JSON and chooses a path by type: platform
 * requests such as force-version lookup, bundle request or update strategy, log forwarding, or
 * named events. Any exception is logged and swallowed, and callback returns an empty string on
 * every path. platformAesDecrypt reads a file, optionally Base64-decodes it, decrypts it with
 * AES/CBC/PKCS5Padding, and logs how long each stage took.
 */
package com.valsaro.bundlemanager

import android.os.SystemClock
import android.util.Base64
import android.util.Log
import java.io.File
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class JniCallback(private val provider: RNPlatformProvider) : IJniCallback {

    /**
     * The return value never carries data: "", including for unknown types and after caught
     * exceptions.
     */
    override fun callback(
        type: String,
        params: String
    ): String? {
        Log.d("RNBundleManager", "JniCallback $type")
        try {
            when (type) {
                "platform_callback" -> {
                    val jsonObject = JSONObject(params)
                    val requestId = jsonObject.optString("request_id")
                    val requestType = jsonObject.optString("request_type")
                    // optString yields "" for absent keys, so a request missing either field gets
                    // no result callback at all.
                    if (requestId.isEmpty() || requestType.isEmpty()) return ""
                    when (requestType) {
                        "module_force_version" -> {
                            val moduleName = jsonObject.optString("module_name")
                            val moduleForceVersion = provider.getModuleForceVersion(moduleName)
                            // Answered synchronously, echoing requestId so the caller can match
                            // the reply; a missing module_name is passed through as "".
                            RNBundleManager.callbackModuleForceVersionResult(
                                ModuleForceVersionResult(
                                    requestId,
                                    moduleName,
                                    moduleForceVersion
                                )
                            )
                        }
                        "bundle_request" -> {
                            val moduleName = jsonObject.optString("module_name")
                            // optInt falls back to 0 when current_version is absent or not
                            // numeric.
                            val currentVersion = jsonObject.optInt("current_version")
                            val publicKey = jsonObject.optString("public_key")
                            // If module_name or public_key is missing, a failure result is sent at
                            // once, with isSuccess false and all other fields null; otherwise the
                            // provider must send the reply.
                            if (requestId.isNotEmpty() && moduleName.isNotEmpty() && publicKey.isNotEmpty()) {
                                provider.bundleRequest(requestId, moduleName, currentVersion, publicKey)
                            } else {
                                RNBundleManager.callbackBundleRequestResult(BundleRequestResult(requestId, false))
                            }
                        }
                        "update_strategy" -> {
                            // Unrecognised request_type values match no branch and are silently
                            // ignored.
                            provider.getUpdateStrategy(requestId)
                        }
                    }
                }
                "log" -> {
                    val jsonObject = JSONObject(params)
                    val tag = jsonObject.optString("tag")
                    val msg = jsonObject.optString("msg")
                    if (tag.isNotEmpty() && msg.isNotEmpty()) {
                        provider.log(tag, msg)
                    }
                }
                "event" -> {
                    val eventMap = HashMap<String, Any>()
                    val eventData = JSONObject(params)
                    // Every top-level key is copied; nested values stay as JSONObject or
                    // JSONArray, and JSON nulls stay as JSONObject.NULL.
                    eventData.keys().forEach { key ->
                        eventData.opt(key)?.let { eventMap[key] = it }
                    }
                    // Example: {"__event_name__":"download","size":3} results in event("download",
                    // {size=3}); a non-string or missing name drops the event.
                    val eventName = eventMap["__event_name__"] as? String
                    if (!eventName.isNullOrEmpty()) {
                        // The marker key is removed so the provider receives only payload fields.
                        eventMap.remove("__event_name__")
                        provider.event(eventName, eventMap)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("RNBundleManager", "JniCallback error, type=$type, params=$params", e)
        }
        return ""
    }

    override fun platformAesDecrypt(
        filePath: String,
        key: String,
        iv: String,
        base64: Boolean
    ): ByteArray? {
        return try {
            val start1 = SystemClock.elapsedRealtime()
            // The whole file is loaded into memory before decoding.
            val byteArray = File(filePath).readBytes()
            val start2 = SystemClock.elapsedRealtime()
            val decodeByteArray =
                if (base64) Base64.decode(byteArray, Base64.NO_WRAP) else byteArray
            val start3 = SystemClock.elapsedRealtime()
            val byteArray2 = aesDecrypt2Bytes(decodeByteArray, key, iv)
            val start4 = SystemClock.elapsedRealtime()
            // The three figures are millisecond durations for the read, decode and decrypt stages.
            provider.log(
                "rn_bundle",
                "platformAesDecrypt read file:${start2 - start1} - base64:${start3 - start2} - aes decrypt:${start4 - start3}"
            )
            // This can still be null, because aesDecrypt2Bytes catches its own failures.
            byteArray2
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns null when decryption fails.
     */
    private fun aesDecrypt2Bytes(
        content: ByteArray,
        skey: String,
        siv: String,
        transformation: String = "AES/CBC/PKCS5Padding"
    ): ByteArray? {
        var result: ByteArray? = null
        try {
            // The raw UTF-8 bytes of the key string are used, so 16, 24 or 32 ASCII characters
            // select AES-128/192/256; any other length makes init throw.
            val keySpec = SecretKeySpec(skey.toByteArray(Charset.forName("utf-8")), "AES")
            val cipher = Cipher.getInstance(transformation)
            // CBC requires these IV bytes to total exactly 16.
            val ivSpec = IvParameterSpec(siv.toByteArray(Charsets.UTF_8))
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // doFinal removes the PKCS5 padding; a wrong key or IV usually fails the padding check
            // and yields null.
            result = cipher.doFinal(content)
        } catch (e: Exception) {
            Log.e("RNBundleManager", "aesDecrypt2Bytes failed, transformation=$transformation", e)
        }
        return result
    }

}
