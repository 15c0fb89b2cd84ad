/*
 * Callback contract for reporting when the main moment view changes visibility.
 */
package cn.valsaro.moment.flow.interf

interface IMomentMainVisible {
    fun onVisibleChanged(isVisible: Boolean)
}
