/*
 * Named bit masks over a 16-bit status flag word; each constant tests its own bit through bool.
 */
package cn.valsaro.device.motor

import cn.valsaro.device.base.BoolMark
import kotlin.experimental.and

//SPS扩展Bool标志
enum class SpsBoolMark(private val value: Short) : BoolMark {
    ACC(0x1),
    LOCK(0x2),
    CHARGING(0x80),
    IBEACON_ENABLE(0x1000),//手机IBeacon解锁是否开启
    T2_TBOX(0x100),  //IOT模块类型
    T3_TBOX(0x200);

    override fun value(): Short {
        return value
    }

    /**
     * True when any bit of value is set in flag.
     */
    override fun bool(flag: Short): Boolean {
        return flag and value != 0.toShort()
    }
}
