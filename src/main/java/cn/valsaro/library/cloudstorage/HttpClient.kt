/*
 * Sends a POST with string parameters to a URL, returning a string or null.
 */
package cn.valsaro.library.cloudstorage

interface HttpClient {
    fun post(url: String, params: Map<String, String>): String?
}
