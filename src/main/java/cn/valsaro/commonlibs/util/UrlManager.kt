package cn.valsaro.commonlibs.util

object UrlManager {
    var commonUrlMap = HashMap<String,String>()
    var extraUrlMap: Map<String, String>? = null

    /** The device config's "link" resource: a JSON object of key -> url. Unreadable text keeps the current map. */
    fun setExtraUrlMap(json: String?) {
        json ?: return
        runCatching {
            val obj = org.json.JSONObject(json)
            extraUrlMap = obj.keys().asSequence().associateWith { obj.optString(it) }
        }
    }
    fun getUrl(key: String): String {
        val realKey = if (key.startsWith("link.")) {
            key.substring(5)
        } else key
        // commonUrlMap wins over extraUrlMap; an unmapped key comes back as itself without the
        // "link." prefix.
        return commonUrlMap[realKey] ?: extraUrlMap?.get(realKey) ?:realKey
    }
}
