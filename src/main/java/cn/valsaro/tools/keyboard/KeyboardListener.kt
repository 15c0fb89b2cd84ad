package cn.valsaro.tools.keyboard

/**
 * With KeyboardObserver, onVisible may repeat on every layout pass while shown; onHide fires once.
 */
interface KeyboardListener {

    /**
     * 键盘弹出
     * @param height 键盘的高度
     */
    fun onVisible(height:Int)

    /**
     * 键盘收起
     */
    fun onHide()
}
