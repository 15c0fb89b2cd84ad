/*
 * Base type that tags each info item with an EInfoType.
 */
package cn.valsaro.moment.data.bean

open class Info {
    /**
     * Stays unset until a subclass assigns it, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eInfoType: EInfoType
}
