/*
 * Supplies the same body parameters as BodyParametersProvider, minus the uid entry.
 */
package cn.valsaro.commonlibs.nbnet

import cn.valsaro.lib.network.interceptor.BaseParametersInterceptor

import java.util.LinkedHashMap

/**
 * Body parameters without the uid.
 */
object NoUidParametersProvider : BaseParametersInterceptor.ParametersProvider {

    override fun parameters(): MutableMap<String, String> {
        val source = BodyParametersProvider.getInstance().parameters()
        // Removing uid from a copy leaves the source map untouched and keeps its order.
        val result = LinkedHashMap<String, String>()
        result.putAll(source)
        result.remove("uid")
        return result
    }
}
