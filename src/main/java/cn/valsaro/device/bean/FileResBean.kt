/*
 * Mutable data class carrying an id, version and state together.
 */
package cn.valsaro.device.bean

data class FileResBean(var id: Int, var version: Int, var state: Int)
