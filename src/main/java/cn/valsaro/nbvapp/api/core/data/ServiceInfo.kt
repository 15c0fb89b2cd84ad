/*
 * Module record that pairs its name and package with its initializer and its unified method names,
 * which default to none.
 */
package cn.valsaro.nbvapp.api.core.data

import cn.valsaro.nbvapp.api.core.IVAppInitializer

data class ServiceInfo(
    val serviceName: String,
    val service: IVAppInitializer,
    val packageName: String,
    val unifiedMethodNames: List<String> = emptyList()
)
