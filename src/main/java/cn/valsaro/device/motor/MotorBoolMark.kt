/*
 * Names bit masks that are tested against 16-bit device words, and bool reports whether any bit of
 * a mask is set in a given word. Several values repeat, such as 0x01, 0x80, 0x200 and 0x400. A
 * mask only has meaning together with the word it is tested against.
 */
package cn.valsaro.device.motor

import cn.valsaro.device.base.BoolMark

enum class MotorBoolMark(val value: Short): BoolMark {
    ACC(0x01.toShort()),
    LOCK(0x02.toShort()),
    CHARGING(0x80.toShort()),
    LI_BAT_IN(0x100.toShort()),
    LI_BAT2_IN(0x200.toShort()),
    LI_BAT3_IN(0x400.toShort()),
    IBEACON_ENABLE(0x1000.toShort()),
    P(0x01.toShort()),
    CTL_AI_CALC(0x08.toShort()),

    ALARM_MARK_BMS_TEMPH(0x80.toShort()), //bms过温
    ALARM_MARK_BMS_TEMPL(0x100.toShort()), //bms过低温
    ALARM_MARK_CHG_TEMPH(0x200.toShort()), //充电器过温
    ALARM_MARK_CHG_TEMPL(0x400.toShort()),//充电器过低温

    MAIN_BAT_IN(0x04.toShort()),
    SEAT_SENSOR_DISABLE(0x200.toShort()),
    SITLOCK(0x40.toShort()),//坐垫锁设置位
    SITLOCK_DISABLE(0x40.toShort()),//坐垫锁禁用状态位(是否启用了坐垫锁功能)
    GESTURE( 0x200.toShort()),//hid解锁开启位
    GESTURE_ON( 0x4000.toShort()),//hid解锁开启位
    PARK_DISABLE(0x100.toShort()), //自动泊车禁用

    SUPPORT_AIRLOCK_BT(0x01.toShort()),//解锁功能，是否支持BT解锁
    SUPPORT_AIRLOCK_HID(0x02.toShort()),//是否支持HID解锁
    SUPPORT_AUTO_CONNECT(0x08.toShort()),//是否支持自动连接手机
    SUPPORT_HID_BR(0x10.toShort()),//是否支持hid检测
    SUPPORT_HID_BR_NEW(0x80.toShort()),//是否支持hid检测
    /**
     * Spans two bits, 0x0800 and 0x0400, so bool is true if either is set and cannot tell which
     * one.
     */
    WIFI_STATE(0x0C00.toShort()),

    HID_VALID_DEVICE(0x01.toShort()),//是否有可用hid遥控设备
    PRECISION_RANGE_BOOL(0x0400.toShort()),//是否提供精准续航信息
    PRECISION_ENABLE(0x0400.toShort()),//精准续航是否禁用
    INFO_SET_AUTO_CONNECT(0x10.toShort()),// 自动连接 hid
    STOP_MODE_ENABLE(0x0080.toShort()), //停放模式开启指示
    /**
     * 0x8000 is the sign bit, so this Short is negative. The Int and still works, because both
     * sides are sign-extended the same way.
     */
    MAP_NAVI_DISABLE(0x8000.toShort()),
    SUPPORT_MEDIA_CAST( 0x2000.toShort()),
    SUPPORT_MEDIA_SWITCH( 0x4000.toShort()),
    SUPPORT_MSG_NOTIFICATION( 0x04.toShort()),
    //rtstate 响应值
    RTSTATE_BOOL_STOP(0x02.toShort()),//stop disable 开启
    RTSTATE_BOOL_OTA(0x04.toShort()),//ota 状态
    ;

    override fun value(): Short = value

    /**
     * For example, mark 0x200 with flag 0x0300 gives 0x200, so the result is true; with flag
     * 0x0100 it gives 0, so false.
     */
    override fun bool(flag: Short): Boolean = (value.toInt() and flag.toInt()) != 0
}
