/*
 * Callback that receives a class name string when the navigation map changes.
 */
package cn.valsaro.library.navi

interface NaviMapChangeListener {
    fun onNaviMapChanged(className: String)
}
