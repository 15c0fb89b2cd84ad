/*
 * Lists the HFP protocol indices that AirlockManager and HfpRssiAnalyser send with cmd CMD_HTP and
 * match in replies. Each implements Index with a length of two bytes, board id "ecu", read-write
 * authority and INVALID_BOARD as its board. onResponse compares frame.index with value(), so every
 * entry needs its own distinct byte.
 */
package cn.valsaro.device.motor.beacon.hfp

import cn.valsaro.library.nbbluetooth.board.IBoard
import cn.valsaro.library.nbbluetooth.command.Authority
import cn.valsaro.library.nbbluetooth.command.Index
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD

internal enum class HfpIndex(
        private val value: Byte,
        private val length: Int = 2,
        private val boardId: String = "ecu",
        private val authority: Authority = Authority.RW
) : Index {

    START_BOND(0x01),
    SET_MAIN(0x08),
    GET_INFO(0x0A),
    GET_MAC(0x04),//经典蓝牙MAC地址
    REMOVE_BOND(0x09),
    REMOVE_ALL_BONDS(0x0C),
    SET_RSSI_THRESHOLD(0x02),
    GET_RSSI_THRESHOLD(0x0B),
    AUTO_CONNECT(0x0D),
    INFO_SET(0x20), // 0x20缓存车辆信息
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
