// Stand-in for the app's backend servers (the API gateways, the upload-info service and the cloud
// storage upload host), which can't be had here: one plain HTTP server on this machine
// (localhost:18765, the address the manifest's test-server settings name), answering each request
// with a well-formed reply computed from the request. The tests and the program's start use it.
// It keeps records in memory (tables of JSON rows, as the app's beans read them): the routes below
// store what is posted and answer lists, pages, details and searches of what is stored.
package cn.valsaro.commonlibs.nbnet.backend

import com.netease.NetSecKit.factory.JNIFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.interfaces.RSAPrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.crypto.Cipher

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
        tables.clear()
        files.clear()
    }

    /** Files answered as they are to a request of their path (e.g. "/files/app.apk"). */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** The stored records by table (circle, tab, tab_config, label, topic, user, faq, answer, ...). */
    private val tables = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()

    /** The rows of a table, oldest first. */
    fun rows(table: String): MutableList<JSONObject> = tables.getOrPut(table) { CopyOnWriteArrayList() }

    /** Stores a row; without a value under idKey it gets the next number of its table. */
    fun insert(table: String, row: JSONObject, idKey: String = "id"): JSONObject {
        val rows = rows(table)
        synchronized(rows) {
            if (!row.has(idKey)) row.put(idKey, (rows.size + 1).toString())
            rows.add(row)
        }
        return row
    }

    private fun find(table: String, key: String, value: String?): JSONObject? =
        rows(table).firstOrNull { it.optString(key) == value }

    /** Page [page] (1-based; 0 reads as 1) of [size] rows. */
    private fun page(rows: List<JSONObject>, params: Map<String, String>, size: Int = pageSize(params)): List<JSONObject> {
        val page = maxOf(1, params["page"]?.toIntOrNull() ?: 1)
        return rows.drop((page - 1) * size).take(size)
    }

    private fun pageSize(params: Map<String, String>): Int =
        (params["pageSize"] ?: params["page_size"] ?: params["size"])?.toIntOrNull() ?: 10

    private fun hasNext(rows: List<JSONObject>, params: Map<String, String>): Boolean =
        maxOf(1, params["page"]?.toIntOrNull() ?: 1) * pageSize(params) < rows.size

    /** Rows with a text value that holds [content] (ignoring case). */
    private fun search(table: String, content: String?): List<JSONObject> = rows(table).filter { row ->
        !content.isNullOrEmpty() && row.keys().asSequence().any {
            (row.opt(it) as? String)?.contains(content, ignoreCase = true) == true
        }
    }

    private fun hits(rows: List<JSONObject>, params: Map<String, String>): JSONObject =
        JSONObject().put("data", JSONArray(page(rows, params))).put("count", rows.size)

    /** Circles whose labels (label_arr) hold the label id. */
    private fun circlesOfLabel(labelId: String?): List<JSONObject> = rows("circle").filter { c ->
        val labels = c.optJSONArray("label_arr") ?: return@filter false
        (0 until labels.length()).any { labels.optJSONObject(it)?.optString("label_id") == labelId }
    }

    /** Sets a circle's praise; false when it is missing or already in that state. */
    private fun praise(circleId: String?, on: Boolean): Boolean {
        val circle = find("circle", "circle_id", circleId) ?: return false
        if (circle.optBoolean("is_praise") == on) return false
        val count = circle.optString("praise_num").toIntOrNull() ?: 0
        circle.put("is_praise", on).put("praise_num", (count + if (on) 1 else -1).toString())
        return true
    }

    /**
     * The data of the routes that keep records, by the end of the path; null for other paths.
     * A missing record answers JSONObject.NULL (the app's error path for an empty reply).
     */
    private fun route(path: String, uid: String?, params: Map<String, String>): Any? {
        val route = path.trimEnd('/')
        return when {
            // feed: tabs, a tab's config and the pages of circles
            route.endsWith("/tab-config/list-tab") || route.endsWith("/circle/tab/get-tab") -> JSONArray(rows("tab"))
            route.endsWith("/tab-config/get-tab-config") ->
                JSONArray(rows("tab_config").filter { it.optString("key") == params["key"] })
            route.endsWith("/circle/home/v1/list") || route.endsWith("/circle/circle/get-list") ->
                JSONObject().put("circle_lst", JSONArray(page(rows("circle"), params)))
                    .put("hasNextPage", hasNext(rows("circle"), params))
                    .put("city", "").put("province", "")
            // topics (labels) and subjects
            route.endsWith("/label-detail") || route.endsWith("/circle/circle/get-label-detail") ->
                find("label", "label_id", params["label_id"] ?: params["labelId"]) ?: JSONObject.NULL
            route.endsWith("/get-label-circle-list-v2") || route.endsWith("/get-label-circle-list") ->
                JSONArray(page(circlesOfLabel(params["label_id"]), params))
            route.endsWith("/get-label-circle-count") ->
                JSONObject().put("count", circlesOfLabel(params["label_id"]).size)
            route.endsWith("/circle/topic/get-detail") -> find("topic", "topicId", params["topic_id"]) ?: JSONObject.NULL
            // actions on a circle
            route.endsWith("/circle/circle/praise") -> praise(params["feed_id"], true)
            route.endsWith("/circle/circle/cancel-praise") -> praise(params["feed_id"], false)
            // collect (action 1) or drop (2) a circle (type 1) or a subject (type 2)
            route.endsWith("/circle/circle/collection") -> {
                val on = params["action"] == "1"
                val type = params["type"] ?: "1"
                if (type == "2") find("topic", "topicId", params["circle_id"])?.put("is_collect", on)
                else find("circle", "circle_id", params["circle_id"])?.put("collect_status", if (on) 1 else 0)
                rows("collection").removeAll {
                    it.optString("circle_id") == params["circle_id"] && it.optString("type") == type && it.optString("uid") == uid
                }
                if (on) insert("collection", JSONObject(params).put("type", type).put("uid", uid.orEmpty())
                    .put("collected_time", (System.currentTimeMillis() / 1000).toString()))
                JSONObject()
            }
            route.endsWith("/user/user/get-collection-v2") -> JSONArray(page(rows("circle").filter { c ->
                rows("collection").any {
                    it.optString("circle_id") == c.optString("circle_id") && it.optString("type") == "1" && it.optString("uid") == uid
                }
            }, params))
            route.endsWith("/user/user/add-follow") -> {
                val follow = params["type"] == "1"
                rows("follow").removeAll { it.optString("fuid") == params["fuid"] && it.optString("uid") == uid }
                if (follow) insert("follow", JSONObject().put("uid", uid.orEmpty()).put("fuid", params["fuid"]))
                rows("circle").filter { it.optString("uid") == params["fuid"] }.forEach { it.put("follwed", if (follow) "1" else "0") }
                JSONObject().put("status", if (follow) 1 else 0)
            }
            // a user's page: the user with the caller's follow state (0 none, 1 following, 2 each other)
            route.endsWith("/user/user/get-user-detail") -> find("user", "uid", params["target_uid"])?.let { user ->
                val target = user.optString("uid")
                val following = rows("follow").any { it.optString("uid") == uid && it.optString("fuid") == target }
                val followed = rows("follow").any { it.optString("uid") == target && it.optString("fuid") == uid }
                val blocked = rows("block").any { it.optString("uid") == uid && it.optString("b_uid") == target }
                JSONObject(user.toString()).put("follow_status", if (!following) 0 else if (followed) 2 else 1)
                    .put("black_status", if (blocked) 1 else 0)
            } ?: JSONObject.NULL
            // a page of a user's posts (table "circle", the rows of target_uid)
            route.endsWith("/user/user/get-user-circle-list-v2") || route.endsWith("/user/user/get-user-circle-list") ->
                JSONArray(page(rows("circle").filter { it.optString("uid") == params["target_uid"] }, params))
            // a user's counts: posts (table "circle") and questions (table "faq") of target_uid
            route.endsWith("/user/user/get-works-v2") -> JSONObject().put("circle", JSONObject()
                .put("total", rows("circle").count { it.optString("uid") == params["target_uid"] })
                .put("faq", rows("faq").count { it.optString("uid") == params["target_uid"] }))
            // blocks (table "block": uid, b_uid): oper_type 1 blocks, any other value unblocks
            route.endsWith("/user/user/add-blocklist") -> {
                val block = params["oper_type"] == "1"
                rows("block").removeAll { it.optString("uid") == uid && it.optString("b_uid") == params["b_uid"] }
                if (block) insert("block", JSONObject().put("uid", uid.orEmpty()).put("b_uid", params["b_uid"]))
                JSONObject().put("uid", params["b_uid"]).put("status", if (block) 1 else 0)
            }
            // the subjects that the user collected (collection rows of type 2, the subject's row in "topic"), newest first,
            // each with the time it was collected
            route.endsWith("/circle/topic/get-collection-list") -> rows("collection")
                .filter { it.optString("type") == "2" && it.optString("uid") == uid }.reversed()
                .mapNotNull { c ->
                    val time = c.optString("collected_time")
                    find("topic", "topicId", c.optString("circle_id"))?.let { JSONObject(it.toString()).put("collected_time", time).put("contrast_time", time) }
                }
                .let { JSONObject().put("data", JSONArray(page(it, params))).put("count", it.size) }
            // subjects holding the searched text, a page with the count
            route.endsWith("/circle/circle/search-topic") -> hits(search("topic", params["content"]), params)
            // the user's addresses (table "address": uid, address_type 1 home, 2 work, 3 favourite, id, title, address,
            // longitude, latitude): operate_type 1 stores one (a new home or work replaces the old), another value drops it
            route.endsWith("/user/address/collect-address") -> {
                val type = params["address_type"]
                rows("address").removeAll { it.optString("uid") == uid && it.optString("address_type") == type && (type != "3" || it.optString("id") == params["id"]) }
                if (params["operate_type"] == "1") insert("address", JSONObject(params.filterKeys { it in ADDRESS_KEYS }).put("uid", uid.orEmpty()))
                JSONObject()
            }
            route.endsWith("/user/address/edit-address") -> rows("address").firstOrNull { it.optString("uid") == uid && it.optString("id") == params["id"] }
                ?.let { row -> ADDRESS_KEYS.forEach { row.put(it, params[it]) }; JSONObject() } ?: JSONObject.NULL
            route.endsWith("/user/address/del-address") ->
                if (rows("address").removeAll { it.optString("uid") == uid && it.optString("id") == params["id"] }) JSONObject() else JSONObject.NULL
            route.endsWith("/user/address/get-home-and-company") -> {
                fun of(type: String) = rows("address").firstOrNull { it.optString("uid") == uid && it.optString("address_type") == type }
                if (of("1") == null && of("2") == null) JSONObject.NULL else JSONObject().put("home", of("1")).put("company", of("2"))
            }
            // a vehicle's opened blind boxes (table "blind_box_history": sn, uid, resourceId, imgUrl, resourceDate), newest first
            route.endsWith("/blind-box/get-box-resource-history") -> JSONObject().put("list", JSONArray(page(rows("blind_box_history")
                .filter { it.optString("sn") == params["sn"] && it.optString("uid") == params["uid"] }.reversed(), params)))
            // an answered questionnaire's thanks (table "questionnaire": ques_id, title, subheadding)
            route.endsWith("/vehicle/question/third-callback") -> find("questionnaire", "ques_id", params["ques_id"]) ?: JSONObject.NULL
            // a part by its pn (table "part": pn, partType, partTypeName, partImgUrl, ...)
            route.endsWith("/parts/index/get-info-by-pn") -> find("part", "pn", params["pn"]) ?: JSONObject.NULL
            // reports and their reasons
            route.endsWith("/circle/circle/get-reason") -> JSONArray(rows("reason").filter { it.optString("type") == params["type"] })
            route.endsWith("/circle/circle/complaint") -> { insert("complaint", JSONObject(params)); JSONObject() }
            // questions, answers and comments
            route.endsWith("/faq/main/add-faq") -> insert("faq", JSONObject(params).put("uid", uid.orEmpty()), "faq_id").let {
                JSONObject().put("id", it.getString("faq_id"))
            }
            route.endsWith("/faq/main/add-answer") -> insert("answer", JSONObject(params).put("uid", uid.orEmpty()), "answer_id").let {
                JSONObject().put("id", it.getString("answer_id"))
            }
            route.endsWith("/faq/main/add-comment") -> insert("comment", JSONObject(params).put("uid", uid.orEmpty()), "comment_id").let {
                JSONObject().put("comment_id", it.getString("comment_id"))
            }
            // search: the rows holding the searched text, a page of each kind with its count
            route.endsWith("/circle/circle/search-result-v2") || route.endsWith("/circle/circle/search-result") ->
                JSONObject().put("userInfo", hits(search("user", params["content"]), params))
                    .put("label", hits(search("label", params["content"]), params))
                    .put("circle", hits(search("circle", params["content"]), params))
                    .put("faq", hits(search("faq", params["content"]), params))
                    .put("topic", hits(search("topic", params["content"]), params))
            route.endsWith("/circle/circle/search-circle-v2") -> hits(search("circle", params["content"]), params)
            route.endsWith("/circle/circle/search-user") -> hits(search("user", params["content"]), params)
            route.endsWith("/search-label-list") -> hits(search("label", params["content"]), params)
            // translation: the stored translations (rows of text, from, to, target); a text without
            // one comes back unsuccessful
            route.endsWith("/circle/get-translate") -> {
                val texts = JSONArray(params["texts[]"] ?: "[]")
                JSONObject().put("tail", "").put("transList", JSONArray((0 until texts.length()).map { i ->
                    val text = texts.getJSONObject(i)
                    val hit = rows("translation").firstOrNull {
                        it.optString("text") == text.optString("text") && it.optString("to") == text.optString("to")
                    }
                    JSONObject().put("success", hit != null).put("from", hit?.optString("from") ?: text.optString("from"))
                        .put("to", text.optString("to")).put("srcText", text.optString("text"))
                        .put("targetText", hit?.optString("target") ?: "")
                }))
            }
            // vehicles: the user's list (table "device") and a vehicle server's list of its type ("motor")
            route.endsWith("/vehicle/vehicle/auth-list") -> JSONArray(rows("device"))
            route.endsWith("/my-vehicle") ->
                JSONArray(rows("motor").filter { it.optString("vehicle_type") == params["vehicle_type"] })
            // the home-screen widget's data of the vehicles asked for (table "widget": sn and the shown fields)
            route.endsWith("/vehicle/vehicle/desktop-component") ->
                JSONArray(rows("widget").filter { it.optString("sn") in params["sn_str"].orEmpty().split(",") })
            // a vehicle's new firmware (table "firmware": wnumber and the part's fields), as a firmware bundle
            route.endsWith("/ota/check-parts") ->
                JSONObject().put("parts_version", JSONArray(rows("firmware").filter { it.optString("wnumber") == params["wnumber"] }))
            // cloud commands: the posted command (cmd_body, encrypted to the stand-in's key) decrypted and stored
            // (table "device_command") for a vehicle of the user's lists; with the vehicle out of reach it stands as
            // carried out (status 3), and the result check answers the stored command and its frame
            route.endsWith("/devices/control/common-send-v2") || route.endsWith("/devices/control/common-send") ->
                command(params["cmd_body"])?.takeIf { (rows("device") + rows("motor")).any { it.optString("wnumber") == params["wnumber"] } }
                    ?.let { cmd ->
                        val row = insert("device_command", JSONObject().put("uid", params["uid"]).put("wnumber", params["wnumber"])
                            .put("cmd", cmd).put("status", 3).put("time", System.currentTimeMillis() / 1000), "cmd_num")
                        JSONObject().put("cmd_num", row.getString("cmd_num"))
                    } ?: JSONObject.NULL
            route.endsWith("/devices/control/status-v2") ->
                rows("device_command").firstOrNull { it.optString("cmd_num") == params["cmd_num"] && it.optString("wnumber") == params["wnumber"] }
                    ?.let { row ->
                        val cmd = row.getJSONObject("cmd")
                        JSONObject().put("status", row.getInt("status")).put("respTime", row.getLong("time"))
                            .put("respData", JSONObject(cmd.toString()).put("targetId", cmd.optString("tragetId")))
                    } ?: JSONObject.NULL
            // shared vehicles: the invitations to the user (table "share_invite": sn, data_id, invitee, the
            // vehicle's fields); an accepted one joins the user's list and its vehicle info is answered
            route.endsWith("/common-user/v2/get-invited-list") || route.endsWith("/common-user/user-index") ->
                JSONArray(rows("share_invite").filter { it.optString("invitee") == uid && !it.optBoolean("accepted") })
            route.endsWith("/common-user/user-accept") ->
                rows("share_invite").firstOrNull { it.optString("sn") == params["wnumber"] && it.optString("data_id") == params["data_id"] }
                    ?.let { invite ->
                        invite.put("accepted", true)
                        insert("device", JSONObject(invite.toString()).put("wnumber", invite.optString("sn")).put("is_common_user", 1), "dev_id")
                        JSONObject()
                    } ?: JSONObject.NULL
            // the app's sign-in with a passport account (uuid): its user (table "user"), added when new
            // with the passport account's phone or email as its name
            route.endsWith("/user/user/login") -> find("user", "uuid", params["uuid"]) ?: run {
                val passport = rows("passport_user").firstOrNull { it.optString("uuid") == params["uuid"] } ?: return@run JSONObject.NULL
                val name = passport.optString("phone").ifEmpty { passport.optString("email") }
                insert("user", JSONObject().put("uuid", params["uuid"]).put("username", name).put("nickname", name)
                    .put("avatar", "").put("groupid", "").put("areaCode", passport.optString("areaCode")).put("metric_type", 0), "uid")
            }
            // a React Native module's package (table "rn_module": model_name, version, android_url, key, iv)
            route.endsWith("/rn/module-url") || route.endsWith("/rn/not-login/module-url") ->
                find("rn_module", "model_name", params["model_name"]) ?: JSONObject.NULL
            // an upgrade's download info (table "upgrade": id, downloadUrl, appType, downloadMethod)
            route.endsWith("/v1/popup-info") -> find("upgrade", "id", params["id"]) ?: JSONObject.NULL
            route.endsWith("/common-user/common-vehicle-info") ->
                rows("share_invite").firstOrNull { it.optString("sn") == params["wnumber"] && it.optBoolean("accepted") } ?: JSONObject.NULL
            // gear share codes (table "gear_share": share_code, wnumber, vehicle_type, title, function_version, config_content):
            // a posted config gets a new code; a code answers its record for the asked vehicle type and version
            route.endsWith("/player-mode/create-share-info") ->
                JSONObject().put("share_code", insert("gear_share", JSONObject(params), "share_code").getString("share_code"))
            route.endsWith("/player-mode/get-share-info") -> rows("gear_share").firstOrNull { row ->
                listOf("share_code", "vehicle_type", "function_version").all { row.optString(it) == params[it] }
            } ?: JSONObject.NULL
            // the privacy policy's newest version (table "privacy_policy": version)
            route.endsWith("/privacy-policy/v1/latest") -> rows("privacy_policy").maxByOrNull { it.optInt("version") } ?: JSONObject.NULL
            // the app's settings, the newest row (table "system_config": the AI switch's assistantEnable, thinkingEnable)
            route.endsWith("/system-config/v1/detail") -> rows("system_config").lastOrNull() ?: JSONObject.NULL
            else -> null
        }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val body = exchange.requestBody.readBytes()
        val contentType = headers["content-type"].orEmpty()
        val params = LinkedHashMap<String, String>()
        params.putAll(decodeForm(exchange.requestURI.rawQuery))
        var file: ByteArray? = null
        // a body in the app's transport cipher (the NetSecKit stand-in's, with a Valsaro-Version header): its JSON
        val sealed = if (headers.containsKey("valsaro-version")) unseal(String(body)) else null
        when {
            sealed != null -> sealed.keys().forEach { params[it] = sealed.opt(it).toString() }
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
        files[path]?.let { stored ->
            exchange.responseHeaders.add("Content-Type", "application/octet-stream")
            exchange.sendResponseHeaders(200, stored.size.toLong())
            exchange.responseBody.use { it.write(stored) }
            return
        }

        val (status, reply) = reply(exchange.requestMethod, path, headers, params, file)
        // a sealed request asking for a sealed reply (header debug: 0) gets its reply in the same cipher
        val bytes = reply.toString().let { if (sealed != null && headers["debug"] == "0") seal(it) else it }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The reply to one request:
     * - a multipart upload (the cloud storage form upload): the stored key and the file's MD5, or
     *   HTTP 401 without a token;
     * - ".../get-time": the server time in seconds;
     * - the navigation licence paths (create-amap-rid, binding-navcast-license): a refusal, as a licence server's stand-in;
     * - the update check (".../v1/version-popup"): the newest stored app version above the app's own, else no data;
     * - an upload-info request (type and scene): a token and the key prefix "type/scene/";
     * - a passport request: see passport;
     * - a request of a signed-in user (a Uid header) without an access_token: code 401900 (token
     *   missing);
     * - a route that keeps records (see route): its data, or code 404 for a missing record;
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
            path.endsWith("/v6/vehicle/create-amap-rid") || path.endsWith("/v6/vehicle/binding-navcast-license") ->
                200 to envelope("403", "licence refused", null)
            params.containsKey("type") && params.containsKey("scene") && path.contains("upload") ->
                200 to envelope(
                    "1", "success",
                    data.put("token", "upload-" + md5("${params["type"]}/${params["scene"]}".toByteArray()))
                        .put("key_prefix", "${params["type"]}/${params["scene"]}/")
                )
            PASSPORT_PATH.containsMatchIn(path) -> 200 to passport(path, headers, params)
            !headers["uid"].isNullOrEmpty() && params["access_token"].isNullOrEmpty() ->
                200 to envelope("401900", "token missing", null)
            // the app versions: table "app_version" (id, versionCode, forceUpdate, title, updateNotes, ...); the app's own is its Client-Ver header
            path.endsWith("/v1/version-popup") -> 200 to envelope("1", "success", rows("app_version")
                .filter { it.optLong("versionCode") > (headers["client-ver"]?.toLongOrNull() ?: 0L) }.maxByOrNull { it.optLong("versionCode") })
            else -> route(path, headers["uid"], params)?.let {
                if (it == JSONObject.NULL) 200 to envelope("404", "not found", null) else 200 to envelope("1", "success", it)
            } ?: run {
                params.forEach { (k, v) -> data.put(k, v) }
                200 to envelope("1", "success", data)
            }
        }
    }

    // the paths PassportApiClient calls; the app's own /v5/ and /v6/ paths (vehicle, player-mode, ...) are not the passport's
    private val PASSPORT_PATH = Regex("^/(biometric/|v[3-6]/(user|login|region|code|file|biometric)(/|$)|v[45]/(country_mutil_|ipseachCountryInfo))")

    private val ADDRESS_KEYS = listOf("id", "title", "address", "longitude", "latitude", "address_type")

    /**
     * The passport server (/v3/ to /v6/ and /biometric/ paths, success code 90000). Its accounts
     * are the rows of the table "passport_user" (phone or email, password, region, uuid, tokens):
     * - a region lookup: the account's region, or 00002 for an account it does not hold;
     * - the country lookup: the country of the request's language, else of this machine's locale;
     * - a biometric challenge: a code made from the parameters;
     * - biometric sign-in opened on a device for the account of the Authorization header (else 90015), or removed:
     *   the account's devices (table "biometric_device"), listed in the device list's shape (resultCode, data);
     * - the self-auth random code: a new one for the user, kept (table "self_auth_code") for the live detection that
     *   sends it back, which a code not given out fails (90062);
     * - a code sent or checked (a /code/ path): success without data;
     * - a password sign-in: the account when its password matches, else 90014;
     * - a sign-in, registration or binding with a code: the account, added when new;
     * - a new password with its code: stored for the account;
     * - the signed-in account (a /user path): the account of the Authorization header's access token, else 90015;
     * - anything else: the request's parameters echoed back as data.
     */
    private fun passport(path: String, headers: Map<String, String>, params: Map<String, String>): JSONObject {
        val account = params["account"] ?: params["phone"] ?: params["email"] ?: params["username"]
        val user = rows("passport_user").firstOrNull { account != null && (it.optString("phone") == account || it.optString("email") == account) }
        val signIn = path.contains("login", ignoreCase = true)
        fun public(row: JSONObject) = JSONObject(row.toString()).apply { remove("password") }
        return when {
            path.contains("/region") -> if (user == null) envelope("00002", "account not registered", null)
                else envelope("90000", "success", JSONObject().put("region", user.optString("region").uppercase()))
            path.contains("countryinfo", ignoreCase = true) -> envelope("90000", "success", JSONObject().put("isoCode",
                headers["accept-language"]?.let { java.util.Locale.forLanguageTag(it.substringBefore(',')).country }?.takeIf { it.isNotEmpty() }
                    ?: java.util.Locale.getDefault().country))
            path.endsWith("/challenge") ->
                envelope("90000", "success", JSONObject().put("challengeCode", md5(params.values.joinToString("/").toByteArray())))
            path.endsWith("/biometric/open") -> rows("passport_user").firstOrNull { it.optString("accessToken") == headers["authorization"] }
                ?.let { account ->
                    rows("biometric_device").removeAll { it.optString("userUuid") == account.optString("uuid") && it.optString("deviceUuid") == params["deviceUuid"] }
                    insert("biometric_device", JSONObject().put("userUuid", account.optString("uuid")).put("deviceUuid", params["deviceUuid"])
                        .put("deviceBrand", params["deviceBrand"]).put("deviceModel", params["deviceModel"]), "deviceUuid")
                    envelope("90000", "success", null)
                } ?: envelope("90015", "access token invalid", null)
            path.endsWith("/biometric/remove") -> envelope("90000", "success", null).also {
                rows("biometric_device").removeAll { it.optString("userUuid") == params["userUuid"] && it.optString("deviceUuid") == params["deviceUuid"] }
            }
            path.endsWith("/biometric/device/list") -> JSONObject().put("resultCode", "90000").put("desc", "success")
                .put("data", JSONArray(rows("biometric_device").filter { it.optString("userUuid") == params["userUuid"] }))
            path.endsWith("/selfAuth/randomCode") -> {
                rows("self_auth_code").removeAll { it.optString("username") == params["username"] && it.optString("idCard") == params["idCard"] }
                envelope("90000", "success", insert("self_auth_code", JSONObject().put("username", params["username"]).put("idCard", params["idCard"])
                    .put("randomCode", "%06d".format(java.security.SecureRandom().nextInt(1_000_000))), "randomCode").getString("randomCode"))
            }
            path.endsWith("/user/liveDetection") ->
                if (rows("self_auth_code").any { it.optString("randomCode") == params["randomCode"] }) envelope("90000", "success", null)
                else envelope("90062", "live detection failed", null)
            path.contains("/code/") -> envelope("90000", "success", null)
            signIn && params.containsKey("password") ->
                if (user != null && user.optString("password") == params["password"]) envelope("90000", "success", public(user))
                else envelope("90014", "account or password error", null)
            (signIn || path.contains("/register") || path.contains("/bind")) && params.containsKey("code") && account != null ->
                envelope("90000", "success", public(user ?: insert("passport_user", JSONObject()
                    .put(if (params.containsKey("email")) "email" else "phone", account)
                    .put("areaCode", params["areaCode"] ?: "")
                    .put("region", params["region"] ?: "bj")
                    .put("accessToken", "access-" + md5(account.toByteArray()))
                    .put("refreshToken", "refresh-" + md5(account.toByteArray())), "uuid")))
            params.containsKey("newPwd") && params.containsKey("code") && user != null ->
                envelope("90000", "success", JSONObject().also { user.put("password", params["newPwd"]) })
            path.endsWith("/user") -> rows("passport_user").firstOrNull { it.optString("accessToken") == headers["authorization"] }
                ?.let { envelope("90000", "success", public(it)) } ?: envelope("90015", "access token invalid", null)
            else -> envelope("90000", "success", JSONObject(params as Map<*, *>))
        }
    }

    /** An error reply carries no data field. */
    private fun envelope(code: String, desc: String, data: Any?): JSONObject =
        JSONObject().put("code", code).put("desc", desc).apply { if (data != null) put("data", data) }

    /** The app's transport cipher: Base64 text of the JSON, encrypted by the NetSecKit stand-in. */
    private fun seal(json: String): String =
        JNIFactory.getInstance().w3270a03dafee4a0a(null, Base64.getEncoder().encodeToString(json.toByteArray()))

    private fun unseal(text: String): JSONObject? = runCatching {
        JSONObject(String(Base64.getMimeDecoder().decode(JNIFactory.getInstance().w1228bcedf6204eeb(null, text))))
    }.getOrNull()

    /** The stand-in's private key (rsa_private_key.pem beside this file); the app holds its public half (asset rsa_public_key.pem). */
    private val privateKey by lazy {
        val pem = File("stubs/cn/valsaro/commonlibs/nbnet/backend/rsa_private_key.pem").readText()
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder()
            .decode(pem.substringAfter("-----BEGIN PRIVATE KEY-----").substringBefore("-----END"))))
    }

    /** A command as the app posts it (Base64 of RSA blocks, PKCS#1 padding): its JSON, or null when it doesn't decrypt. */
    private fun command(body: String?): JSONObject? = runCatching {
        val bytes = Base64.getMimeDecoder().decode(body)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, privateKey) }
        val block = (privateKey as RSAPrivateKey).modulus.bitLength() / 8
        val plain = ByteArrayOutputStream().apply { for (i in bytes.indices step block) write(cipher.doFinal(bytes, i, block)) }
        JSONObject(plain.toString("UTF-8"))
    }.getOrNull()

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
