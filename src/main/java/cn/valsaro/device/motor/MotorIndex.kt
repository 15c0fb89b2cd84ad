/*
 * Raw register indexes for the motor protocol, as an Index enum. Each entry carries its byte
 * value, a length defaulting to 2, a board id defaulting to "dis" and an authority defaulting to
 * read.
 */
package cn.valsaro.device.motor

import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Authority
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD

enum class MotorIndex(
    val value: Byte,
    val length: Int = 2,
    val boardId: String = "dis",
    val authority: Authority = Authority.R
) : Index {
    /**
     * 设置解锁密码
     */
    SET_UNLOCK_PWD(0x0),

    /**
     * Written as a negative literal so it fits a signed Byte; this entry belongs to the "tft"
     * board.
     */
    R_TFT_BOOL2(-0x5A, boardId = "tft");

    override fun id(): String {
        return name
    }

    override fun value(): Byte {
        return value
    }

    override fun length(): Int {
        return length
    }

    override fun boardId(): String {
        return boardId
    }

    override fun authority(): Authority {
        return authority
    }

    /**
     * Always INVALID_BOARD; boardId is the only board reference.
     */
    override fun board(): IBoard {
        return INVALID_BOARD
    }

}
