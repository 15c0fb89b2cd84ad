package cn.valsaro.library.navi

/**
 * 设置 View 的显示模式，FOLLOW 表示跟随当前车的位置
 * 动态展示，OVERVIEW 展示全览放大后的可视结果
 */
const val SHOW_MODE_FOLLOW = 1
/**
 * These values are passed to setShowMode. They share 1 and 2 with NAVI_TYPE_GPS and
 * NAVI_TYPE_EMULATOR but belong to a separate set.
 */
const val SHOW_MODE_OVERVIEW = 2
