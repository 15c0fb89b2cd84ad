/*
 * Suspendable task whose only job is calling ReactCacheHolder.preInit.
 */
package cn.valsaro.react

/**
 * 预加载的任务
 */
internal class PreLoadPlatformTask {
    suspend fun run() {
        ReactCacheHolder.preInit()
    }
}
