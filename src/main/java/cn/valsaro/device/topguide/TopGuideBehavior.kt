package cn.valsaro.device.topguide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * ViewPager 的滚动 Behavior：跟随 AppBar 移动，并把 AppBar 的位移（offsetY）和本次变化量（dy）回调出去；
 * 锁定为折叠状态时不再响应嵌套滚动。
 */
class TopGuideBehavior @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    private var onScrollListener: ((offsetY: Int, dy: Int) -> Unit)? = null
    private var lastOffsetY = 0
    private var locked = false

    fun setOnScrollListener(listener: (offsetY: Int, dy: Int) -> Unit) {
        onScrollListener = listener
    }

    /** 折叠 AppBar 并锁定，直到 [unlock] */
    fun lockCollapsed(appBar: AppBarLayout) {
        appBar.setExpanded(false, false)
        locked = true
    }

    fun unlock() {
        locked = false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 锁定时 AppBar 自身的 Behavior 仍会随嵌套滚动展开，离开折叠位置即收回
        if (locked && dependency is AppBarLayout && dependency.top > -dependency.totalScrollRange) {
            dependency.setExpanded(false, false)
        }
        val changed = super.onDependentViewChanged(parent, child, dependency)
        val offsetY = -dependency.top
        val dy = offsetY - lastOffsetY
        if (dy != 0) {
            lastOffsetY = offsetY
            onScrollListener?.invoke(offsetY, dy)
        }
        return changed
    }
}
