/*
 * Callbacks DragFrameLayout sends when a drag starts and ends.
 */
package cn.valsaro.moment.tab

interface IDragListener {

    /**
     * 拖拽开始
     */
    fun onDragStart()

    /**
     * 拖拽结束
     */
    fun onDragEnd(isVisible: Boolean)
}
