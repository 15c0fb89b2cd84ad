/*
 * Listens on the shared event bus and, for each highlight event, finds the view under the scroll
 * container that matches the capability id. It tints that view with a background overlay and
 * scrolls the nearest scrollable ancestor toward it. The listener starts in the constructor: with
 * a LifecycleOwner context it runs in lifecycleScope, otherwise in a main-thread scope that ends
 * when the container detaches or is collected. Events are handled only while the container's
 * context is an Activity that is neither finishing nor destroyed. A pending id can also be stored
 * in HighlightTag and replayed through rendTag, and every highlight attempt clears that stored id.
 */
package cn.valsaro.library.bluetooth.dynamic.manager

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.library.bluetooth.dynamic.R
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.tools.manager.highlight.DynamicHighlightInterface
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DynamicHighlightManager(private val scrollContainer: ViewGroup) {

    /**
     * Held so that the detach callback can cancel the bus listener.
     */
    private var eventJob: Job? = null

    init {
        val context = scrollContainer.context
        val lifecycleOwner = context as? LifecycleOwner

        if (lifecycleOwner != null) {
            // 如果有 LifecycleOwner，直接使用生命周期感知的协程作用域
            eventJob = lifecycleOwner.lifecycleScope.launch {
                NBEvent.receive { event ->
                    if (isActivityActive(scrollContainer) && event is DynamicHighlightEvent) {
                        highlightAndScrollTo(event.capabilityId)
                    }
                }
            }
        } else {
            // fallback：使用 WeakReference 防止长期持有 View
            val weakRef = WeakReference(scrollContainer)
            // This job is tied to no owner, so only the weak-reference check below and the detach
            // listener end it.
            eventJob = CoroutineScope(Dispatchers.Main).launch {
                NBEvent.receive { event ->
                    val container = weakRef.get()
                    if (container == null) {
                        cancel() // 自动退出协程
                    } else if (isActivityActive(container) && event is DynamicHighlightEvent) {
                        highlightAndScrollTo(event.capabilityId)
                    }
                }
            }

            // 当 View 被移除时，手动取消协程任务，防止内存泄漏
            scrollContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // Cancels on the first detach and unregisters itself, so a later reattach does not
                // restart listening.
                override fun onViewDetachedFromWindow(v: View) {
                    eventJob?.cancel()
                    scrollContainer.removeOnAttachStateChangeListener(this)
                }
                override fun onViewAttachedToWindow(v: View) {}
            })
        }
    }

    /**
     * Main-looper handler that clears the tint after the highlight delay.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Process-wide slot for one pending capability id; 0 or less means nothing is pending.
     */
    object HighlightTag{
        var ID = 0L
    }

    /**
     * Replays the stored id through the normal highlight path, which resets it to 0, so each
     * stored id is used at most once.
     */
    fun rendTag() {
        if (HighlightTag.ID > 0) {
            highlightAndScrollTo(HighlightTag.ID)
        }
    }
    private fun highlightAndScrollTo(capabilityId: Long) {
        // Cleared before the lookup, so a target that is not found still consumes the pending id.
        HighlightTag.ID = 0
        val targetView = findViewByCapabilityId(capabilityId) ?: return
        // A view that its holder reports as on screen keeps the tint for 1000 ms and is not
        // scrolled to; any other found view keeps it for 1500 ms and is scrolled to.
        val delay = if (targetView.getViewHolder()?.isViewOnScreen == true) 1000L else 1500L
        // A view that implements the highlight interface may name a sub-view to tint; when it
        // returns null, the found view itself is tinted.
        val view = if (targetView is DynamicHighlightInterface){
            targetView.getHighlightView() ?: targetView
        }else targetView


        // Comparing against 1000L is how the on-screen case skips scrolling; post defers the
        // scroll to a later main-thread message.
        if (!delay.equals(1000L)){
            view.post { scrollToView(view) }
        }
        // The overlay copies the view's current width and height, so a view that has not been
        // measured yet gets a 0×0 overlay.
        val layoutParams = ViewGroup.MarginLayoutParams(view.width, view.height)

        // Because it is added at index 0, the overlay is drawn first and sits behind the view's
        // other children.
        val tagView = View(view.context).apply {
            this.layoutParams = layoutParams
        }

        (view as ViewGroup).addView(tagView, 0)
        tagView.setBackgroundColor(ContextCompat.getColor(tagView.context, R.color.setting_search_highlight))

        // Color 0 is fully transparent, which ends the visible highlight.
        handler.postDelayed({
            tagView.setBackgroundColor(0)
        }, delay)
    }

    /**
     * 向上查找最近的可滚动父视图，并滚动到可见位置
     */
    private fun scrollToView(view: View) {
        // Walks upward from the view; child tracks the ancestor just below parent, so the
        // RecyclerView case can find the item that contains the view.
        var parent = view.parent as? View
        var child = view

        while (parent != null) {
            when (parent) {
                is ScrollView -> {
                    // Uses the view's top within its own parent as the scroll target.
                    parent.smoothScrollTo(0, view.top) // 让 ScrollView 滚动到目标位置
                    return
                }
                is NestedScrollView -> {
                    safeScrollToView(parent, view)
                    return
                }
                is RecyclerView -> {
                    // The adapter position comes from the recycler's direct child that contains
                    // the view; without one nothing scrolls, but the search still stops here.
                    val position = parent.getChildAdapterPosition(child)
                    if (position != RecyclerView.NO_POSITION) {
                        parent.smoothScrollToPosition(position)
                    }
                    return
                }
            }
            child = parent
            parent = parent.parent as? View
        }
    }
    private fun safeScrollToView(nestedScrollView: NestedScrollView, target: View) {
        nestedScrollView.post {
            val rect = Rect()
            target.getDrawingRect(rect)
            nestedScrollView.offsetDescendantRectToMyCoords(target, rect)

            // 让目标 View 显示在屏幕中央
            val screenHeight = nestedScrollView.height
            val targetHeight = rect.height()
            // Centers the target: with rect.top 1200, a container height of 800 and a target
            // height of 200, scrollTo is 1200 - 300 = 900; a target at top 100 gives -200, which
            // is clamped to 0.
            val scrollTo = (rect.top - (screenHeight - targetHeight) / 2).coerceAtLeast(0)

            nestedScrollView.smoothScrollTo(0, scrollTo, 500)

            // 尝试折叠 AppBarLayout
            val appBarLayout = findAppBarLayout(nestedScrollView)
            // The bar collapses without animation while the scroll animates over 500 ms.
            appBarLayout?.setExpanded(false, false)
        }
    }

    /**
     * Checks only the direct children of the scroll view's parent, so an AppBarLayout anywhere
     * else is not found.
     */
    private fun findAppBarLayout(view: View): AppBarLayout? {
        val parent = view.parent as? ViewGroup ?: return null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is AppBarLayout) return child
        }
        return null
    }

    /**
     * Any context that is not an Activity makes every event be ignored.
     */
    private fun isActivityActive(container: ViewGroup): Boolean {
        val context = container.context
        return when (context) {
            is Activity -> !context.isFinishing && !context.isDestroyed // 确保 Activity 可用
            else -> false // 如果不是 Activity，则返回 false
        }
    }
    /**
     * 给定 capabilityId 找到对应的 View
     */
    private fun findViewByCapabilityId(capabilityId: Long): View? {
        return findViewByCapabilityId(scrollContainer, capabilityId)
    }

    /**
     * 递归查找 View，直到找到 capabilityId 匹配的 View
     */
    private fun findViewByCapabilityId(container: ViewGroup, capabilityId: Long): View? {
        // Searches depth-first in child order: a matching child is returned before its descendants
        // are searched, the first match wins, and an empty container yields null.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)

            // 获取 ViewHolder 进行匹配
            val viewHolder = child.getViewHolder()
            // Children without a holder fail this comparison and are only searched recursively.
            if (viewHolder?.config?.capabilityId == capabilityId) {
                return child // 直接返回 ViewHolder 的 View
            }

            // 递归查找子 View
            if (child is ViewGroup) {
                val result = findViewByCapabilityId(child, capabilityId)
                if (result != null) return result
            }
        }
        return null
    }
}
