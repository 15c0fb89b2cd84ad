/*
 * Marker annotation for functions, kept only in source and absent from compiled classes.
 */
package cn.valsaro.react.modules.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class InvokedByJS
