/*
 * Defines the command indices sent through HidBrCommandAdapter.sendCommand; each constant gives
 * the Index interface its command byte and, through defaults, a length of 2, board id "ecu" and
 * read-write authority.
 */
package cn.valsaro.device.motor.beacon.hidbr

import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Authority
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD
import cn.valsaro.library.nbbluetooth.command.Index

enum class HidBrIndex(
    private val value: Byte,
    private val length: Int = 2,
    private val boardId: String = "ecu",
    private val authority: Authority = Authority.RW
) : Index {
    GET_INFO(0x01),
    UNLOCK_ENABLE(0x02),
    RSSI_CALI(0x03),
    RSSI_SET(0x04),
    RSSI_GET(0x05),
    BR_UNBOND(0x06),
    RSSI_CALI_COMPLETE(0x07),
    UNLOCK_ENABLE_COMPLETE(0x08),
    BONDED_MISS(0x09),
    BT_PING(0x0A),
    EVT_HEART_BEAT_SIGNAL(0x0b),
    SET_CONNECT_MODE(0x0c),
    GET_CONNECT_MODE(0x0d),
    MEDIA_ENABLE(0x10),
    MEDIA_ENABLE_COMPLETE(0x11),
    SET_AIRLOCK_THRESHOLD(0x15)
    ;

    /**
     * The id is the constant's name, so renaming a constant changes its id.
     */
    override fun id() = name
    override fun value(): Byte = value
    override fun length() = length
    /**
     * board() always returns INVALID_BOARD, regardless of boardId.
     */
    override fun board(): IBoard = INVALID_BOARD
    override fun boardId(): String = boardId
    override fun authority(): Authority = authority
}
