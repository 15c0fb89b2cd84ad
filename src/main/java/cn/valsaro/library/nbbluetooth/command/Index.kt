package cn.valsaro.library.nbbluetooth.command

import cn.valsaro.library.nbbluetooth.board.IBoard

interface Index {
    /**
     * 索引
     *
     * @return 索引
     */
    fun id(): String

    /**
     * 索引值
     *
     * @return 索引值[0-FF]
     */
    fun value(): Byte

    /**
     * 无符号索引值
     *
     * @return 索引值[0-255]
     */
    fun valueInt(): Int = value().toInt().and(0xFF)

    /**
     * 索引返回长度
     *
     * @return 索引长度
     */
    fun length(): Int

    /**
     * 索引所在板子
     *
     * @return 索引所在板子
     */
    fun board(): IBoard

    /**
     * 索引所在板子ID
     *
     * @return 索引所在板子ID
     */
    fun boardId(): String

    /**
     * 读写权限
     *
     * @return 读写权限
     */
    fun authority(): Authority
}
