/*
 * Marks a class, visible at runtime, with names listed in dependsOn.
 */
package cn.valsaro.nbvapp.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class VAppService(
    val dependsOn: Array<String> = []
)
