package cn.valsaro.library.navi

/**
 * Queried through IValsaroNavi.isSupport, which reports false for every feature unless an
 * implementation overrides it.
 */
enum class Features {
    Strategy,
    Visual,
    TrafficLine,
    AdjustZoom
}
