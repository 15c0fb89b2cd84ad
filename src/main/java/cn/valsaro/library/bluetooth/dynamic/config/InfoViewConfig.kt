/*
 * Open subtype of CommonViewConfig that adds no members of its own.
 */
package cn.valsaro.library.bluetooth.dynamic.config

open class InfoViewConfig : CommonViewConfig()
