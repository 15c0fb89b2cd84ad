/*
 * Implements IBoard as a fixed identity: it holds a name and a send id, and the receive id
 * defaults to the send id when omitted. It also keeps a mutable extra map and a nullable version
 * code, and prints both ids on creation.
 */
package cn.valsaro.library.nbbluetooth.board

class Board(
    private val id: String, // 名称
    private val sendId: Byte, // 发送id
    private val receiveId: Byte = sendId // 接收id
) : IBoard {
    init {
        println("sendId = $sendId, receiveId = $receiveId")
    }

    override fun id() = id

    override fun sendId() = sendId

    override fun receiveId() = receiveId

    override var extra: MutableMap<String, Any>? = HashMap()
    override var versionCode: Int? = null

    override fun toString(): String {
        return "Board(id='$id', sendId=$sendId, receiveId=$receiveId, versionCode=$versionCode, extra=$extra)"
    }
}
