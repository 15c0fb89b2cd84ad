/*
 * Tests whether a status short has a flag bit, such as LOCK's 0x2, set.
 */
package cn.valsaro.library.nbbluetooth.command

import kotlin.experimental.and

enum class CommonBoolMark(val value: Short) {
    LOCK(0x2);

    fun bool(flag: Short): Boolean = (flag and value) != (0).toShort()
}
