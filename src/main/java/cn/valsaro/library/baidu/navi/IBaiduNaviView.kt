/*
 * Adds a visibility flag that can be read and set to IValsaroNaviView.
 */
package cn.valsaro.library.baidu.navi

import cn.valsaro.library.navi.IValsaroNaviView

interface IBaiduNaviView : IValsaroNaviView {
    fun isVisible(): Boolean
    fun setVisible(visible: Boolean)
}
