package cn.valsaro.tools.util

/**
 * Log tag of an object: its class's simple name.
 */
fun Any.getTAG(): String = javaClass.simpleName.ifEmpty { javaClass.name }

@JvmName("getTAGOf")
fun getTAG(any: Any): String = any.getTAG()
