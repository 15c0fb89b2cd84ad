package cn.valsaro.library.bluetooth.dynamic

/**
 * 数据帧
 */
data class CmdBody(
    val frameHeader: String,
    var length: String,
    var sourceId: String,
    var tragetId: String,
    var cmdId: String,
    var index: String,
    var data: String,
    var checkSum:String,
)
