/*
 * Provides a fallback board and a general Index implementation whose omitted fields default to a
 * length of 2, the "ctrl" board id, INVALID_BOARD and read-write access.
 */
package cn.valsaro.library.nbbluetooth.command

import cn.valsaro.library.nbbluetooth.board.IBoard

/**
 * Sentinel for an id that was not given; id() replaces it the first time it is read.
 */
const val INVALID_INDEX_ID = "invalid_index_id"

/* 未指定板子时使用的默认板子 */
val INVALID_BOARD: IBoard = object : IBoard {
    override var extra: MutableMap<String, Any>? = null
    override var versionCode: Int? = 0

    override fun id(): String {
        return "ctrl"
    }

    override fun sendId(): Byte? {
        return 0x23
    }

    override fun receiveId(): Byte? {
        return 0x23
    }
}

open class IndexImpl @JvmOverloads constructor(
    private val value: Byte /* 0-FF */,
    private var id: String = INVALID_INDEX_ID,
    private val length: Int = 0x02,
    private val boardId: String = "ctrl",
    internal var board: IBoard = INVALID_BOARD,
    private val authority: Authority = Authority.RW
) : Index {

    internal lateinit var index: Index

    /**
     * Builds an index with value 0 and every other field at its default.
     */
    constructor() : this(0)

    override fun value(): Byte {
        return value
    }

    override fun length(): Int {
        return length
    }

    override fun board(): IBoard {
        return board
    }

    override fun boardId(): String {
        return boardId
    }

    /**
     * The first read replaces the sentinel with Any's identity hash as text, not the overridden
     * hashCode, and keeps it for later reads.
     */
    override fun id(): String {
        return if (INVALID_INDEX_ID == id) {
            id = super.hashCode().toString()
            id
        } else id
    }

    override fun authority(): Authority {
        return authority
    }

    /**
     * Only length, value and board count for equality, so indexes that differ in id, boardId or
     * authority can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IndexImpl

        if (length != other.length) return false
        if (value != other.value) return false
        if (board != other.board) return false

        return true
    }

    /**
     * Uses the same three fields as equals; for length 2 and value 0x10 the partial result is
     * 31*2+16=78 before the board's hash is mixed in, and a byte such as 0xb2 adds -78.
     */
    override fun hashCode(): Int {
        var result = length
        result = 31 * result + value
        result = 31 * result + board.hashCode()
        return result
    }
}
