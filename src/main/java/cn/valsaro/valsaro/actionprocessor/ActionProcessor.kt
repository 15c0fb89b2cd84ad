package cn.valsaro.valsaro.actionprocessor

import android.content.Context
import android.net.Uri
import android.util.Log

interface ActionProcessor {
    val host: String
    fun scheme(): String

    fun process(context: Context, uri: Uri)

    fun processEnable(uri: Uri): Boolean {
        return uri.scheme == scheme() && uri.host == host
    }

    fun createUri(params: Map<String, Any?>): Uri {
        // Keys and values are URL encoded before being joined, and a null value is written as the text
        // "null".
        val paramString = params.map { "${Uri.encode(it.key)}=${Uri.encode(it.value.toString())}" }.joinToString(separator = "&")
        val uriString = "${scheme()}://$host?$paramString"
        Log.d("ActionProcessor", "createUri: $uriString")
        return Uri.parse(uriString)
    }
}
