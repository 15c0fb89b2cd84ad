package com.valsaro.bundlemanager

/**
 * RN 平台提供者，需要由外部实现
 */
interface RNPlatformProvider {
    /**
     * 打印日志
     */
    fun log(tag: String, msg: String)

    /**
     * 底层上报事件到平台
     */
    fun event(eventName: String, params: Map<String, Any>)

    /**
     * 底层向平台请求 bundle 信息
     */
    fun bundleRequest(requestId: String, moduleName: String, currentVersion: Int, publicKey: String)

    /**
     * 平台提供 RN 模块强制版本信息
     */
    fun getModuleForceVersion(moduleName: String): Int

    /**
     * 请求平台获取更新策略
     */
    fun getUpdateStrategy(requestId: String)
}
