package cn.valsaro.device.motor

enum class BatteryState(val boolMark: MotorBoolMark){
    BMS_HIGH(MotorBoolMark.ALARM_MARK_BMS_TEMPH),
    BMS_LOW(MotorBoolMark.ALARM_MARK_BMS_TEMPL),
    CHG_HIGH(MotorBoolMark.ALARM_MARK_CHG_TEMPH),
    CHG_LOW(MotorBoolMark.ALARM_MARK_CHG_TEMPL);
    companion object{
        /**
         * Returns the first state in declaration order whose mark bit is set in alarmValue. With
         * 0x0300 both BMS_LOW and CHG_HIGH match, but BMS_LOW wins. Returns null when none of the
         * bits 0x80 to 0x400 are set.
         */
        fun convert(alarmValue: Short): BatteryState? {
            BatteryState.values().forEach {
                if (it.boolMark.bool(alarmValue)) {
                    return it
                }
            }
            return null
        }
    }
}
