/*
 * Rewrites POST and PUT JSON bodies that carry accessToken, uuid and subClientId. Each of the
 * three values is encrypted with an AES key derived from the app_version, timestamp and os
 * headers. A sign header is computed over those headers, the client key from manifest metadata,
 * the URL path and the encrypted values. The new body holds only the three encrypted fields, and
 * every other field of the original JSON is dropped. Requests without a body, with another method,
 * without all three non-empty fields, or whose body is not a JSON object go on unchanged. The
 * headers it reads are the ones CommonHeaderInterceptor adds, so that interceptor must run earlier
 * for the key and the sign to use real values.
 */
package cn.valsaro.lib.authcenter.data.interceptor

import android.net.Uri
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.ManifestMetaData
import cn.valsaro.lib.authcenter.utils.SignatureUtil
import cn.valsaro.lib.passport.account.utils.SignUtil
import com.google.gson.Gson
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.HashMap
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 加密与签名
 */
class EncryptAndSignInterceptor : Interceptor {

    // AndroidManifest中的字符串常量
    val PASSPORT_CLIENT_KEY = "cn.valsaro.valsaro.PASSPORT_CLIENT_KEY"

    // 元数据
    val metaData = ManifestMetaData.get(BaseApplication.appContext)

    val clientKey = metaData.getString(PASSPORT_CLIENT_KEY, "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest: Request = chain.request()
        // This check comes first, which is what makes the non-null assertion on body below hold.
        if (originRequest.body == null || (originRequest.method != "POST" && originRequest.method != "PUT")) {
            // 如果请求体为空或请求方法不是 POST 或 PUT，则直接继续请求
            return chain.proceed(originRequest)
        }
        // Becomes true only once all three fields are known to be non-empty; after that, a non-IO
        // failure is raised as IOException instead of sending the plaintext request.
        var hasSensitiveFields = false
        try {
            // 如果请求方法是 POST 或 PUT，则进行数据加密和签名
            val requestBody = originRequest.body!!
            // 获取请求体中的数据
            val bodyString = readRequestBody(requestBody)
            // 创建 JSONObject 并将读取的字符串赋值给它
            val jsonObject = JSONObject(bodyString)
            // 判断请求参数中是否有敏感字段(包含则进行加密及签名，否则不进行)
            if (!(jsonObject.has("accessToken") && jsonObject.has("uuid") && jsonObject.has("subClientId")))
                return chain.proceed(originRequest)
            // 读取敏感字段
            val accessToken = jsonObject.optString("accessToken")
            val uuid = jsonObject.optString("uuid")
            val subClientId = jsonObject.optString("subClientId")
            // 判断是否可以继续加密
            if (accessToken.isEmpty() || uuid.isEmpty() || subClientId.isEmpty())
                // Fields that are present but empty are not encrypted; the original request is
                // sent as is.
                return chain.proceed(originRequest)
            hasSensitiveFields = true

            // 获取原始请求的 Headers
            val originalHeaders: Headers = originRequest.headers
            // 获取需要添加的 Header 参数
            val os = originalHeaders["os"] ?: "android"
            // A missing header is null here and turns into the text "null" in the concatenation
            // below, unlike in generateSignString, where it becomes an empty string.
            val timestamp = originalHeaders["timestamp"]
            val versionCode = originalHeaders["app_version"]
            // 生成密钥
            val key =
                SignatureUtil.generateAes128Key(versionCode + timestamp + os) ?: return chain.proceed(
                    originRequest
                )
            // 加密
            val map = mutableMapOf<String, String>()
            // The SecretKeySpec overload does AES and then double Base64. trim removes only the
            // trailing newline added by Base64.DEFAULT, so inner line breaks remain. A null result
            // throws here, and because hasSensitiveFields is set it surfaces as IOException. Key
            // example: app_version "12", timestamp "1000" and os "android" give the seed
            // "121000android", which generateAes128Key hashes and cuts to 16 bytes.
            map["accessToken"] = SignatureUtil.encrypt(accessToken, key)!!.trim()
            map["uuid"] = SignatureUtil.encrypt(uuid, key)!!.trim()
            map["subClientId"] = SignatureUtil.encrypt(subClientId, key)!!.trim()
            // 解析请求URL，并获取请求路径
            val uri = Uri.parse(originRequest.url.toString())
            // If the URL has no path, the original request is sent.
            val path = uri.path ?: return chain.proceed(originRequest)
            // 生成新的签名
            val sign = generateSignString(path, clientKey, originalHeaders, map)
            // 创建新的请求构建者
            val newRequestBuilder = originRequest.newBuilder()
            // 构建请求体
            val jsonData = Gson().toJson(map)
            val jsonBody: RequestBody = jsonData.toRequestBody("application/json; charset=utf-8".toMediaType())
            // Keeps the original method and replaces the body with the JSON that holds only the
            // encrypted fields.
            newRequestBuilder.method(originRequest.method, jsonBody)
            // 构建请求头
            val newRequestHeaders = originalHeaders.newBuilder()
                .set("sign", sign)
                .build()
            // Replaces the whole header set with the originals plus sign, overwriting any earlier
            // sign header.
            newRequestBuilder.headers(newRequestHeaders)
            // 构建请求
            val newRequest = newRequestBuilder.build()
            return chain.proceed(newRequest)
        } catch (e: Exception) {
            // An IOException, including one thrown by chain.proceed inside the try, is rethrown
            // unchanged because that is the type OkHttp interceptors propagate.
            if (e is IOException) throw e
            if (hasSensitiveFields) throw IOException("Request encryption failed", e)
            // Before sensitive fields are confirmed, other failures, such as a JSONException from
            // a body that is not an object, fall back to the unchanged request.
            return chain.proceed(originRequest)
        }
    }

    /**
     * 读取原始请求体
     * @param requestBody 原始请求体
     * @return 请求体字符串
     */
    private fun readRequestBody(requestBody: RequestBody): String {
        val buffer = okio.Buffer()
        requestBody.writeTo(buffer)
        // The body is drained into memory and decoded as UTF-8 whatever charset its content type
        // names.
        return buffer.readString(StandardCharsets.UTF_8)
    }

    /**
     * @param url 请求地址
     * @param clientKey 客户端密钥
     * @param originalHeaders 原始header
     * @param paramsMap 请求参数
     * @Return 签名字符串
     */
    private fun generateSignString(
        url: String,
        clientKey: String?,
        originalHeaders: Headers,
        paramsMap: Map<String, String>
    ): String {
        val map = HashMap<String, String?>()
        // A missing header contributes an empty string to the sign input.
        map["timestamp"] = originalHeaders["timestamp"] ?: ""
        map["clientKey"] = clientKey
        map["app_version"] = originalHeaders["app_version"] ?: ""
        map["os"] = originalHeaders["os"] ?: ""
        map["os_version"] = originalHeaders["os_version"] ?: ""
        map["os_language"] = originalHeaders["os_language"] ?: ""
        map["url"] = url
        // 添加原始请求参数
        if (paramsMap.isNotEmpty()) {
            // Put after the fixed keys, so a parameter with the same name as one of them would
            // overwrite it; here the map only holds accessToken, uuid and subClientId.
            map.putAll(paramsMap)
        }
        return SignUtil.sign(map)
    }
}
