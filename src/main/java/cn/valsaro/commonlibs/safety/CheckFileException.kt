/*
 * Carries a numeric failure code, also used as message, plus optional details.
 */
package cn.valsaro.commonlibs.safety

class CheckFileException(val code: Int, val extra: Map<String, Any>? = null) : IllegalAccessException(code.toString())
