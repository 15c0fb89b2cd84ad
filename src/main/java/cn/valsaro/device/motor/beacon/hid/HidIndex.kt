/*
 * Lists the HID register indexes, each giving a byte value, length, board id and access authority
 * through the Index interface.
 */
package cn.valsaro.device.motor.beacon.hid

import cn.valsaro.library.nbbluetooth.command.Authority
import cn.valsaro.library.nbbluetooth.command.INVALID_BOARD
import cn.valsaro.library.nbbluetooth.command.Index

enum class HidIndex(
    private val value: Byte,
    private val length: Int = 2,
    private val boardId: String = "ecu",

    private val authority: Authority = Authority.RW
) : Index {
    /**
     * Every entry passes only its byte value, so all keep length 2, board id "ecu" and RW
     * authority.
     */
    START_BOND(0x1E),
    BOND_RESULT(0x07),
    REMOVE_BOND(0x09),
    REMOVE_ALL_BONDS(0x0c),

    SET_RSSI_THRESHOLD(0x02),
    GET_RSSI_THRESHOLD(0x0B),

    RESET_ECU(0x0D),

    RTSTATE_BOOL(0x52);

    override fun id() = name
    override fun value() = value
    override fun length() = length
    /**
     * Always INVALID_BOARD for every entry; boardId() is the only board field each entry carries.
     */
    override fun board() = INVALID_BOARD
    override fun boardId() = boardId
    override fun authority() = authority

}
