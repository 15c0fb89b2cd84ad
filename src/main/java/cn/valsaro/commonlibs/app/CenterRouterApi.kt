package cn.valsaro.commonlibs.app

/**
 * Marks a function that other modules reach through the app's router, so it keeps its name and
 * signature.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class CenterRouterApi
