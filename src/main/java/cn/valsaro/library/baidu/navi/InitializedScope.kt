/*
 * An empty open class with no members, which subclasses may extend.
 */
package cn.valsaro.library.baidu.navi

open class InitializedScope
