/*
 * Lets a child be dragged downward with ViewDragHelper, and takes vertical swipes away from the
 * nested ScrollView once that list cannot scroll further in the swipe's direction.
 * onInterceptTouchEvent decides when to take the gesture, onTouchEvent feeds events to the helper,
 * DragCallback limits movement and picks where the child settles, and computeScroll drives the
 * settle animation. A half-screen flag set while dragging is shared by the release target and the
 * end notification to IDragListener. A descendant with id sv_content must exist, and the view must
 * be attached before any touch arrives.
 */
package cn.valsaro.moment.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.customview.widget.ViewDragHelper

import cn.valsaro.moment.R
import cn.valsaro.tools.util.DisplayUtils

import com.apkfuns.logutils.LogUtils

import kotlin.math.abs

@Suppress("MemberVisibilityCanBePrivate")
class DragFrameLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mDragHelper: ViewDragHelper
    private lateinit var mScrollView: ScrollView

    /**
     * Set only on ACTION_DOWN, so move deltas measure the distance from where the gesture started,
     * not from the previous event.
     */
    private var mLastX: Float = 0f
    private var mLastY: Float = 0f

    /**
     * True when the last down landed outside the scroll view's screen bounds; onTouchEvent then
     * claims the rest of the stream.
     */
    private var mIsDownOutsideOfScrollView: Boolean = false

    private var mDragListener: IDragListener? = null

    fun setDragListener(listener: IDragListener) {
        mDragListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both lateinit fields are set here, which is why attachment must come before touches.
        mScrollView = findViewById(R.id.sv_content)
        mDragHelper = ViewDragHelper.create(this, DragCallback())
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.onInterceptTouchEvent(ev)
        LogUtils.d(ev.toString())

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x
                mLastY = ev.y
                // The helper gets the down so it knows the starting pointer if this layout later
                // takes over the gesture.
                mDragHelper.processTouchEvent(ev)

                val scrollViewRect = IntArray(2).apply {
                    mScrollView.getLocationOnScreen(this)
                }.let {
                    it[0] to it[1]
                }.let { location ->
                    (location.first to location.first + mScrollView.width) to (location.second to location.second + mScrollView.height)
                }

                // The bounds checks are strict, so a touch exactly on the scroll view's edge
                // counts as outside.
                mIsDownOutsideOfScrollView = !(ev.rawX > scrollViewRect.first.first && ev.rawX < scrollViewRect.first.second && ev.rawY > scrollViewRect.second.first && ev.rawY < scrollViewRect.second.second)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x - mLastX
                // A move counts only if its vertical part dominates and exceeds the converted
                // MIN_SCROLL_DISTANCE; for example, a down at y=100 and a move at y=140 give
                // moveY=40, enough if the threshold converts to 30px.
                val moveY = ev.y - mLastY

                // 只有垂直滑动
                if (abs(moveY) > abs(moveX) && abs(moveY) > DisplayUtils.dp2px(MIN_SCROLL_DISTANCE)) {

                    val scrollViewRect = IntArray(2).apply {
                        mScrollView.getLocationOnScreen(this)
                    }.let {
                        it[0] to it[1]
                    }.let { location ->
                        (location.first to location.first + mScrollView.width) to (location.second to location.second + mScrollView.height)
                    }

                    if (ev.rawX > scrollViewRect.first.first && ev.rawX < scrollViewRect.first.second && ev.rawY > scrollViewRect.second.first && ev.rawY < scrollViewRect.second.second) {
                        // 触摸点在列表内

                        LogUtils.d("touch in scroll view")
                        // 滑动方向 向下滑动 需要滑动列表到顶部之后才拦截
                        val direction = if (moveY > 0) VERTICAL_UP else VERTICAL_DOWN
                        // A finger moving down gives -1, so the gesture is taken only once the
                        // list cannot scroll further toward its top; moving up gives 1 and waits
                        // for the bottom. Moves outside the list fall through to the default.
                        return !mScrollView.canScrollVertically(direction)
                    }
                }

            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtils.d("$event")
        event?.let { mDragHelper.processTouchEvent(it) }
        // For a down outside the list, returning true keeps the rest of the gesture coming here so
        // the helper can drag.
        if (mIsDownOutsideOfScrollView) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()
        mDragHelper.run {
            // Advances the settle started in onViewReleased and invalidates to request the next
            // frame until the helper reports it is done.
            if (continueSettling(true)) {
                invalidate()
            }
        }
    }

    /**
     * 拖拽回调
     */
    inner class DragCallback : ViewDragHelper.Callback() {

        /**
         * Written on every vertical clamp, then read on release and when the drag goes idle.
         */
        private var mIsDragOverHalfScreen: Boolean = false

        /**
         * The child's top at capture; the clamp never lets it move above this.
         */
        private var mOriginTop: Int = 0

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Any child can be captured, not only the scroll view.
            return true
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            super.onViewCaptured(capturedChild, activePointerId)
            mOriginTop = capturedChild.top
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Returning the current left locks the drag to the vertical axis.
            return child.left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The flag is compared against the unclamped top: with a screen height of 2000,
            // top=1200 sets it and top=900 clears it.
            mIsDragOverHalfScreen = top > DisplayUtils.getScreenHeight(context) / 2

            // 最小不能低于原始位置
            return if (top < mOriginTop) mOriginTop else top
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // Release velocity is ignored, so only the half-screen flag chooses between the screen
            // height and the captured top.
            val finalTop: Int = if (mIsDragOverHalfScreen) {
                DisplayUtils.getScreenHeight(context)
            } else {
                mOriginTop
            }

            mDragHelper.settleCapturedViewAt(releasedChild.left, finalTop)
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            when (state) {
                ViewDragHelper.STATE_IDLE -> {
                    // isVisible is true when the last drag did not pass half the screen.
                    mDragListener?.onDragEnd(!mIsDragOverHalfScreen)
                }
                ViewDragHelper.STATE_DRAGGING -> {
                    // The SETTLING state is not reported.
                    mDragListener?.onDragStart()
                }
            }
        }
    }

    companion object {
        /**
         * These signs follow View.canScrollVertically, where negative checks toward the top and
         * positive toward the bottom.
         */
        const val VERTICAL_UP = -1
        const val VERTICAL_DOWN = 1

        const val MIN_SCROLL_DISTANCE = 10f
    }
}
