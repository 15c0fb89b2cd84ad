/*
 * Declares A/B test configuration: init, a suspending updateConfig, typed value lookup with a
 * default, and custom attributes.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

interface IABTestService : IVAppService {

    fun init()

    suspend fun updateConfig()

    fun <T> abTestConfigValue(configKey: String, type: String, inDefault: T): T?

    fun setCustomAttributes(customAttributes: Map<String, String>)
}
