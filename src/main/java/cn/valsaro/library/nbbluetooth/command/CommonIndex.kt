/*
 * Lists fixed indexes for the "ctrl" board, each pairing a byte index value with an expected
 * response length, readable and writable by default.
 */
package cn.valsaro.library.nbbluetooth.command

import cn.valsaro.library.nbbluetooth.board.IBoard

/**
 * The value is stored as a signed byte, so 0xb2 is held as -78 and valueInt() turns it back into
 * 178.
 */
enum class CommonIndex(
    private var value: Byte /* 0-FF */,
    private var length: Int,
    private var boardId: String,
    private var authority: Authority = Authority.RW
) : Index {

    SN(
        0x10, /* 指令值: 0x10 */
        14, /* 设备SN */
        "ctrl" /* 对应板子id */
    ),
    PASSWORD(
        0x17, /* 指令值: 0x17 */
        6, /* 设备密码 */
        "ctrl" /* 对应板子id */
    ),
    LOCK(
        0x70.toByte(), /* 指令值: 0x70 */
        2, /* 设备锁定状态 */
        "ctrl" /* 对应板子id */
    ),
    UNLOCK(
        0x71.toByte(), /* 指令值: 0x71 */
        2, /* 设备解锁状态 */
        "ctrl" /* 对应板子id */
    ),
    QUK_BOOL(
            0xb2.toByte(), /* 指令值: 0xb2 */
            2,
            "ctrl" /* 对应板子id */
    ),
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

    /**
     * Every entry returns the shared INVALID_BOARD whatever its boardId, so only boardId differs
     * per entry.
     */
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
