/*
 * Describes the function-switch register as an Index, the key type that the Bluetooth library's
 * query and write take. It uses index 0x7d, a length of two bytes (read as a Short), board id
 * "dis" and read-write authority. id returns the enum name, and board returns INVALID_BOARD.
 */
package cn.valsaro.device.motor.beacon.hfp

import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Authority
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD

//功能开关
internal enum class FuncBoolIndex(
        private val value: Byte,
        private val length: Int = 2,
        private val boardId: String = "dis",
        private val authority: Authority = Authority.RW
) : Index {

    FUN_BOOL(0x7d),
    ;

    override fun id(): String {
        return name
    }

    override fun value(): Byte {
        return value
    }

    override fun length(): Int {
        return length
    }

    override fun board(): IBoard {
        return INVALID_BOARD
    }

    override fun boardId(): String {
        return boardId
    }

    override fun authority(): Authority {
        return authority
    }
}
