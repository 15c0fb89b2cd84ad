/*
 * Contract for a board's name, byte ids, extra data and version.
 */
package cn.valsaro.library.nbbluetooth.board

interface IBoard {
    fun id(): String
    fun sendId(): Byte?
    fun receiveId(): Byte?
    var extra: MutableMap<String, Any>?
    var versionCode: Int?
}
