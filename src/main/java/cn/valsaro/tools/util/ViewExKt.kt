/*
 * Enlarges a view's touch target by installing a TouchDelegate on its parent that widens the hit
 * rect by a dp amount on each side.
 */
package cn.valsaro.tools.util

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * 增加点击范围面积
 * @param size Int 增加范围大小
 */
fun View.extendTouchArea(size: Int) {
    (this.parent as? View).let { parentView ->
        parentView?.let {
            // Posted so the rect is read after pending layout; this replaces any delegate the
            // parent already had.
            it.post {
                val rect = Rect()
                this.getHitRect(rect)
                val dp2px = DisplayUtils.dp2px(size.toFloat()).toInt()
                rect.left -= dp2px
                rect.top -= dp2px
                rect.right += dp2px
                rect.bottom += dp2px
                it.touchDelegate = TouchDelegate(rect, this)
            }
        }
    }
}
