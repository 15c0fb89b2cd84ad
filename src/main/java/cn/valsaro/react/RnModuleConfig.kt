package cn.valsaro.react

/**
 * js传递数据
 */
data class RnModuleConfig(val url: String? = null, val port: String? = null, val ip: String? = null, val subPackage: Boolean? = null, val data: List<String>? = null)
