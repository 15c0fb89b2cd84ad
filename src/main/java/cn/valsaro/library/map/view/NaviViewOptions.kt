package cn.valsaro.library.map.view

/**
 * The var fields can be changed after the options are built. The nullable ones default to null
 * instead of a value.
 */
data class NaviViewOptions(
    //路径规划起点 icon
    val startBitmapRes: Int? = null,
    //路径规划终点 icon
    val endBitmapRes: Int? = null,
    //车辆 icon
    val carBitmapRes: Int? = null,
    //是否启用传感器
    val isSensorEnable: Boolean? = null,
    //是否显示 UI 界面,默认不显示
    var showLayout: Boolean = false,
    //是否自动锁车
    var isAutoLockCar: Boolean = true,
    val lockMapDelayed: Long = 3000,
    var tilt: Int = 60,
    var autoChangeZoom: Boolean = false,
    var autoShowOverview: Boolean = true,
    var zoom: Int? = null
)
