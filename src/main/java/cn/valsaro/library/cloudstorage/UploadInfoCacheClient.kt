package cn.valsaro.library.cloudstorage

/**
 * Caches upload info per data type; the default implementation expires entries by age.
 */
interface UploadInfoCacheClient {
    fun cache(type: String, value: Any?)
    fun getCache(type: String): Any?
}
