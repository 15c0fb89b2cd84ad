/*
 * Tags a function with an optional name and params strings; the tag is discarded at compile time.
 */
package cn.valsaro.nbvapp.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE) // 编译期使用即可，不需要保留到运行时
annotation class VAppUnifiedMethod(
    val name: String = "",
    val params: Array<String> = []
)
