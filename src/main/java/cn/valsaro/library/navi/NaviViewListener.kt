/*
 * Callback that receives the new show mode, an integer, when it changes.
 */
package cn.valsaro.library.navi

interface NaviViewListener {
    fun onShowModeChanged(mode: Int)
}
