/*
 * Clears all five icon callbacks, so the next delegated getNaviClient call registers fresh ones.
 */
@file:JvmName("NBNaviClientDelegateKt")

package cn.valsaro.library.navi

fun resetCallback() {
    turnIconCallback = null
    customIconCallback = null
    laneIconsCallback = null
    intersectionIconCallback = null
    customLaneIconsCallback = null
}
