/*
 * Extension helpers for Android views: dimension to pixels, double taps told apart from single
 * taps, ViewPager2 height fitted to a measured child with a default minimum, truncation and
 * half-visibility checks, and visibility toggles. The functions keep no shared state.
 */
package cn.valsaro.moment.util

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.view.GestureDetectorCompat
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.moment.R

fun View.pixelOf(@DimenRes dimenResId: Int): Int {
    return resources.getDimensionPixelOffset(dimenResId)
}

/**
 * use GestureDetector to detect view double-click
 */
fun <T: View> T.doubleClick(block: (T) -> Unit) {
    // Single taps are confirmed only after the double-tap timeout, so a plain click fires later
    // than usual.
    val gestureDetector = GestureDetectorCompat(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                block.invoke(this@doubleClick)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                performClick()
                return true
            }
        }
    )

    // Returning true consumes every event, so a click listener is reached only through
    // performClick; this also replaces any earlier touch listener.
    setOnTouchListener { _, event ->
        gestureDetector.onTouchEvent(event)
        true
    }
}

// ViewPager无法根据children调整自适应高度，这里作个workaround:
// 主要思路是将viewpager的高度动态设置为图片最大高，图片自适应填充高度
// 兜底：如果一张图片都没有，设置viewpager为默认高度
fun adjustHeightOfViewPager(view: View?, viewPager: ViewPager2) {
    // Posting waits until the view has been laid out, so view.width holds its laid-out size; a
    // null view does nothing.
    view?.post {
        val matchParentWidthMeasureSpec = makeMeasureSpec(view.width, MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec = makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(matchParentWidthMeasureSpec, wrapContentMeasureSpec)

        val height = view.resources.getDimensionPixelOffset(R.dimen.creation_def_height)
        if (viewPager.layoutParams.height != view.measuredHeight) {
            val layoutParams = viewPager.layoutParams
            // Takes the larger of the measured and default heights, e.g. measured 300 px with
            // default 400 px gives 400.
            layoutParams.height = if (view.measuredHeight > height) view.measuredHeight else height
            viewPager.layoutParams = layoutParams
        }
    }
}

/**
 * TextView是否在末尾显示...
 */
fun TextView.isEllipsized(): Boolean {
    return layout.text.toString() != text.toString()
}

/**
 * 视图是否有一半可见
 */
fun View.isHalfVisible(): Boolean {
    val rect = Rect()
    val isVisible = getGlobalVisibleRect(rect)
    if (!isVisible) {
        return false
    }
    val visibleHeight = rect.bottom - rect.top
    // Integer halving: with measuredHeight 200 the half is 100, so 100 visible pixels fail and 101
    // pass.
    return visibleHeight > (measuredHeight / 2)
}

/**
 * Shows the view (VISIBLE).
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Takes the view out of the layout (GONE).
 */
fun View.dismiss() {
    visibility = View.GONE
}
