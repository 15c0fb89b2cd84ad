/*
 * Declares how modules are queued with a priority, how the preload run starts and how all of it is
 * cancelled.
 */
package cn.valsaro.commonlibs.route.preload

interface IRNPreloadManager {
    fun addModule(moduleName: String, priority: Int, forceDownload: Boolean? = false)
    fun startPreloading()
    fun cancelAll()
}
