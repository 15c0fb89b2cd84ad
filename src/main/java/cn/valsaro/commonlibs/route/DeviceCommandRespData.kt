/*
 * Fields of one device command response frame, all nullable strings, so length, index and checksum
 * stay as text.
 */
package cn.valsaro.commonlibs.route

data class DeviceCommandRespData(
    var sourceId: String? = null,
    var cmdId: String? = null,
    var targetId: String? = null,
    var data: String? = null,
    var length: String? = null,
    var index: String? = null,
    var checkSum: String? = null,
    var frameHeader: String? = null
) : java.io.Serializable
