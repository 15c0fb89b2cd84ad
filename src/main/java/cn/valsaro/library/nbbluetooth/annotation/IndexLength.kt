/*
 * Runtime-retained annotation holding one Int value, readable through reflection.
 */
package cn.valsaro.library.nbbluetooth.annotation

@Retention(AnnotationRetention.RUNTIME)
annotation class IndexLength(val value: Int)
