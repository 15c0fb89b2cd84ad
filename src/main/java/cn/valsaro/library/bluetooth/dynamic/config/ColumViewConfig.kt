/*
 * Defines an open subtype of RowViewConfig that adds no members of its own.
 */
package cn.valsaro.library.bluetooth.dynamic.config

open class ColumViewConfig : RowViewConfig()
