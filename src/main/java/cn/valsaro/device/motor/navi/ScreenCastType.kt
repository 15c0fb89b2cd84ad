/*
 * Lists the three screen cast modes, each with a fixed integer code.
 */
package cn.valsaro.device.motor.navi

enum class ScreenCastType(val value: Int) {
    /**
     * 简易导航
     */
    SimpleNavi(1),

    /**
     * 全景导航
     */
    MapNavi(2),

    /**
     * 巡航模式
     */
    Cruise(3)
}
