package cn.valsaro.commonlibs.nbnet

/**
 * Describes what a header or parameter sent to the server carries.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class ServerParameter(val value: String)
