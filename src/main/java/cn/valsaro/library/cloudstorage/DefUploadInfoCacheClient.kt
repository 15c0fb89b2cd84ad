/*
 * Keeps one upload-info value per data type in memory and hides it once it is older than
 * cacheValidTime minutes, ten by default.
 */
package cn.valsaro.library.cloudstorage

import java.util.concurrent.TimeUnit

open class DefUploadInfoCacheClient(private var cacheValidTime: Long = 10) : UploadInfoCacheClient {
    private val uploadInfoMap = HashMap<String, Any?>()
    private val uploadInfoUpdateTime = HashMap<Any, Long>()

    override fun cache(type: String, value: Any?) {
        // Video entries are never stored, so getCache for video always returns null.
        if (type != CloudStorageClient.DATA_TYPE_VIDEO) {
            uploadInfoMap[type] = value
            if (value != null) {
                // Timestamps are keyed by the value object rather than the type, so types caching
                // the same object share one time.
                uploadInfoUpdateTime[value] = System.currentTimeMillis()
            }
        }
    }

    override fun getCache(type: String): Any? {
        var value: Any? = uploadInfoMap[type]
        if (value != null) {
            // Entries older than cacheValidTime minutes are treated as expired
            uploadInfoUpdateTime[value]?.let {
                val delTime = System.currentTimeMillis() - it
                // Stored at 0 ms and read at 600000 ms gives delTime 600000, equal to ten minutes,
                // so null is returned while the entry stays in the map.
                if (delTime >= TimeUnit.MINUTES.toMillis(cacheValidTime)) {
                    value = null
                }
            }
        }
        return value
    }

}
