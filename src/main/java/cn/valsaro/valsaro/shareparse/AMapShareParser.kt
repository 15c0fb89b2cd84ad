/*
 * Turns shared text into a navigation URI: it pulls out a URL, follows its redirect, requires an
 * amap.com target, then builds a parameter map for NaviProcessor. If the redirect has a "schema"
 * query, that URI's parameters are copied over; otherwise a decoded "r" or "p" payload is split on
 * commas to get a name, latitude and longitude. A blank URL, a non-amap redirect, unusable
 * coordinates or any thrown error returns null.
 */
package cn.valsaro.valsaro.shareparse

import android.net.Uri
import android.util.Log
import cn.valsaro.valsaro.actionprocessor.NaviProcessor
import cn.valsaro.tools.util.UriUtils
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "AMapShareParser"

class AMapShareParser : ShareParser{
    override suspend fun parse(content: String): Any? {
        try {
            val url: String? = UriUtils.extractUrl(content)
            Log.d(TAG, "initView: url = $url")
            if (url.isNullOrBlank()) {
                return null
            }

            // Following the redirect is network I/O, so it runs on Dispatchers.IO; the short link
            // only shows its real target after this.
            val redirectUrl = withContext(Dispatchers.IO) { UriUtils.getRedirectUrl(url) }
            Log.d(TAG, "parse: redirectUrl = $redirectUrl")
            if (!redirectUrl.contains("amap.com")) {
                return null
            }

            val uri = Uri.parse(redirectUrl)
            val schema = uri.getQueryParameter("schema")
            // The lookup order is schema, then r, then p, and it falls back to an empty string if
            // none is present.
            val query = schema ?: uri.getQueryParameter("r") ?: uri.getQueryParameter("p") ?: ""

            val result = UriUtils.decode(query)
            Log.d(TAG, "parse: parse, \\n url = ${URLDecoder.decode(
                redirectUrl,
                Charsets.UTF_8.name()
            )} \\n result = $result")

            val params = if (schema != null) {
                val uri2 = Uri.parse(schema)
                val params = mutableMapOf("sourceApplication" to "amap")
                uri2.queryParameterNames.forEach { key ->
                    uri2.getQueryParameter(key)?.let { params[key] = it }
                }
                params
            } else {
                val array = result.split(",")
                Log.d(TAG, "parse: array = $array")
                val place = getPlace(array) ?: return null
                mapOf("sourceApplication" to "amap",
                    "dname" to place.first,
                    "dlat" to place.second,
                    "dlon" to place.third)
            }
            return NaviProcessor().createUri(params)
        } catch (t: Throwable) {
            return null
        }
    }

    private fun getPlace(array: List<String>): Triple<String, Double, Double>? {
        // Six or more fields read the name from index 5 and lat/lon from 3 and 4, so
        // "a,b,c,39.9,116.4,Park" gives ("Park", 39.9, 116.4); exactly five fields read the name
        // from 3 and the coordinates from 1 and 2.
        val place = when {
            array.size >= 6 -> Triple(
                    array[5],
                    array[3].toDoubleOrNull(),
                    array[4].toDoubleOrNull())
            array.size >= 5 -> Triple(
                    array[3],
                    array[1].toDoubleOrNull(),
                    array[2].toDoubleOrNull())
            else -> null
        }

        // A place is returned only when both coordinates parse as doubles.
        if (place != null) {
            place.second?.let { lat ->
                place.third?.let { lon ->
                    return Triple(place.first, lat, lon)
                }
            }

        }

        return null
    }
}
