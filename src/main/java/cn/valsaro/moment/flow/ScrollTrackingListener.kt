/*
 * Reports scrolling of a list in MomentsFollowFragment. When scrolling stops, it emits top and
 * position events on EventFlow through the fragment's lifecycle scope, then asks the fragment to
 * track visible items. Emits run in coroutines tied to that scope, so they end with the fragment's
 * lifecycle.
 */
package cn.valsaro.moment.flow

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.moment.util.ScrollToTopEvent
import kotlinx.coroutines.launch

class ScrollTrackingListener(
    private val targetView: RecyclerView,
    private val fragment: MomentsFollowFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // targetView, not the callback's recyclerView, decides the top check, so the list
            // being judged may differ from the one reporting scroll state.
            if (!targetView.canScrollVertically(-1)) {
                // 如果不能向上滚动即内容滑到了顶部
                fragment.lifecycleScope.launch {
                    EventFlow.emit(ScrollToTopEvent())
                }
            }
            //获取控件在屏幕中的位置
            val location = IntArray(2)
            // Window coordinates, x at index 0 and y at 1; a new array per idle state keeps each
            // ScrollEvent's values separate.
            recyclerView.getLocationInWindow(location)
            fragment.lifecycleScope.launch {
                EventFlow.emit(ScrollEvent(0).apply {
                    intArray = location
                    recyclerViewHeight = recyclerView.height
                })
            }

            // launch returns at once, so tracking can run before either emit has finished.
            fragment.trackVisibleItem(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // RecyclerView reports dy of 0 after a layout pass that changes the visible range, so
        // items shown without a user scroll are tracked too.
        if (dy == 0) {
            fragment.trackVisibleItem(recyclerView)
        }
    }
}
