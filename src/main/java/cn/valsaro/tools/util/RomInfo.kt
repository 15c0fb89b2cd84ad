/*
 * Holds a ROM name and version, both mutable and empty by default.
 */
package cn.valsaro.tools.util

data class RomInfo(var name: String = "", var version: String = "")
