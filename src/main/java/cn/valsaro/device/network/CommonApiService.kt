/*
 * Declares Retrofit calls that return the raw response body as a String: form posts and raw-body
 * posts sent either to a full URL (@Url) or to a path added to the base URL (@Path with encoded =
 * true, so slashes stay unescaped), plus a GET with a query map. getPath is a concrete helper that
 * implementers apply to a path before passing it to the path-based calls.
 */
package cn.valsaro.device.network

import java.net.URL

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CommonApiService {
    @FormUrlEncoded
    @POST
    fun post(
        @Url path: String,
        @FieldMap fields: Map<String, String>?,
        @Header("Cache-Control") cacheControl: String? = null,
        @Header("READ_TIMEOUT") readTimeout: Long? = null
    ): Call<String>

    /**
     * The path goes into the relative URL as given, so a leading "/" makes it resolve from the
     * host root instead of the base path; getPath strips it first.
     */
    @FormUrlEncoded
    @POST("{path}")
    fun postPath(
        @Path(value = "path", encoded = true) path: String,
        @FieldMap fields: Map<String, String>?,
        @Header("Cache-Control") cacheControl: String? = null,
        @Header("READ_TIMEOUT") readTimeout: Long? = null
    ): Call<String>

    @GET
    fun get(@Url path: String, @QueryMap params: Map<String, String>?): Call<String>

    @POST
    fun postBody(
        @Url path: String,
        @Body body: Any,
        @Header("Content-Type") contentType: String? = null,
        @Header("Cache-Control") cacheControl: String? = null,
        @Header("READ_TIMEOUT") readTimeout: Long? = null
    ): Call<String>

    @POST("{path}")
    fun postBodyPath(
        @Path(value = "path", encoded = true) path: String,
        @Body body: Any,
        @Header("Content-Type") contentType: String? = null,
        @Header("Cache-Control") cacheControl: String? = null,
        @Header("READ_TIMEOUT") readTimeout: Long? = null
    ): Call<String>

    /**
     * baseUrl带有路径或以"/"结尾时，去掉path开头的"/"
     */
    fun getPath(baseUrl: String, path: String): String {
        var newPath = path
        // If the base URL is malformed, the exception is swallowed and the path is returned
        // unchanged.
        try {
            // For a base whose URL path is "/api", "/x" becomes "x"; for a bare host with no
            // trailing slash, URL.path is empty and "/x" is kept.
            val baseUrlPath = URL(baseUrl).path
            if (!baseUrlPath.isNullOrBlank() || baseUrl.endsWith("/")) {
                newPath = newPath.removePrefix("/")
            }
        } catch (_: Exception) {
        }

        return newPath
    }
}
