// Stand-in for the app's backend servers (the API gateways, the upload-info service and the cloud
// storage upload host), which can't be had here: one plain HTTP server on this machine
// (localhost:18765, the address the manifest's test-server settings name), answering each request
// with a well-formed reply computed from the request. The tests and the program's start use it.
package cn.valsaro.commonlibs.nbnet.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object LocalBackend {

    const val PORT = 18765

    /** What the stand-in received: method, path, headers (lower-case names) and parameters. */
    class Received(
        val method: String,
        val path: String,
        val headers: Map<String, String>,
        val params: Map<String, String>,
        val fileSize: Int
    )

    private var server: HttpServer? = null

    /** Every request answered since start, oldest first. */
    val received = CopyOnWriteArrayList<Received>()

    val url: String
        get() = "http://localhost:$PORT/"

    /** Starts the server once; later calls keep the running one. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0).apply {
                executor = Executors.newCachedThreadPool()
                createContext("/") { exchange -> answer(exchange) }
                start()
            }
            // the cloud storage uploads go to the same stand-in
            com.qiniu.android.storage.UploadManager.uploadHost = url
        }
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        received.clear()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val body = exchange.requestBody.readBytes()
        val contentType = headers["content-type"].orEmpty()
        val params = LinkedHashMap<String, String>()
        params.putAll(decodeForm(exchange.requestURI.rawQuery))
        var file: ByteArray? = null
        when {
            contentType.startsWith("application/x-www-form-urlencoded") -> params.putAll(decodeForm(String(body)))
            contentType.startsWith("application/json") && body.isNotEmpty() ->
                runCatching { JSONObject(String(body)) }.getOrNull()?.let { json ->
                    json.keys().forEach { params[it] = json.opt(it).toString() }
                }
            contentType.startsWith("multipart/form-data") -> {
                val parts = decodeMultipart(body, contentType.substringAfter("boundary=", "").trim('"'))
                parts.forEach { (name, value) -> if (name != "file") params[name] = String(value) }
                file = parts.firstOrNull { it.first == "file" }?.second
            }
        }
        received.add(Received(exchange.requestMethod, path, headers, params, file?.size ?: -1))

        val (status, reply) = reply(exchange.requestMethod, path, headers, params, file)
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The reply to one request:
     * - a multipart upload (the cloud storage form upload): the stored key and the file's MD5, or
     *   HTTP 401 without a token;
     * - ".../get-time": the server time in seconds;
     * - an upload-info request (type and scene): a token and the key prefix "type/scene/";
     * - a request of a signed-in user (a Uid header) without an access_token: code 401900 (token
     *   missing);
     * - anything else: code 1 with the request's parameters echoed back as data.
     */
    private fun reply(
        method: String,
        path: String,
        headers: Map<String, String>,
        params: Map<String, String>,
        file: ByteArray?
    ): Pair<Int, JSONObject> {
        if (file != null) {
            val token = params["token"].orEmpty()
            if (token.isEmpty()) return 401 to JSONObject().put("error", "token not specified")
            return 200 to JSONObject()
                .put("key", params["key"] ?: md5(file))
                .put("hash", md5(file))
                .put("size", file.size)
        }
        val data = JSONObject()
        return when {
            path.endsWith("/get-time") ->
                200 to envelope("1", "success", data.put("time", System.currentTimeMillis() / 1000))
            params.containsKey("type") && params.containsKey("scene") && path.contains("upload") ->
                200 to envelope(
                    "1", "success",
                    data.put("token", "upload-" + md5("${params["type"]}/${params["scene"]}".toByteArray()))
                        .put("key_prefix", "${params["type"]}/${params["scene"]}/")
                )
            !headers["uid"].isNullOrEmpty() && params["access_token"].isNullOrEmpty() ->
                200 to envelope("401900", "token missing", null)
            else -> {
                params.forEach { (k, v) -> data.put(k, v) }
                200 to envelope("1", "success", data)
            }
        }
    }

    /** An error reply carries no data field. */
    private fun envelope(code: String, desc: String, data: Any?): JSONObject =
        JSONObject().put("code", code).put("desc", desc).apply { if (data != null) put("data", data) }

    private fun md5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun decodeForm(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split('&').filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore('=')
            val value = it.substringAfter('=', "")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** The parts of a multipart/form-data body, each as its name and its bytes. */
    private fun decodeMultipart(body: ByteArray, boundary: String): List<Pair<String, ByteArray>> {
        if (boundary.isEmpty()) return emptyList()
        val delimiter = "--$boundary".toByteArray()
        val parts = ArrayList<Pair<String, ByteArray>>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2 // the CRLF after the delimiter
            val next = indexOf(body, delimiter, partStart)
            if (next < 0 || partStart >= body.size) break
            val part = body.copyOfRange(partStart, next - 2) // without the CRLF before the delimiter
            val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            if (headerEnd > 0) {
                val head = String(part, 0, headerEnd)
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (name != null) {
                    val out = ByteArrayOutputStream()
                    out.write(part, headerEnd + 4, part.size - headerEnd - 4)
                    parts.add(name to out.toByteArray())
                }
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
