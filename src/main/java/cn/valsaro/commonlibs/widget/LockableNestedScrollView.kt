/*
 * NestedScrollView whose scrolling can be switched off at runtime. While it is locked, it neither
 * handles nor intercepts touches, so drags do not scroll it and can reach its children instead. It
 * can also report how far its first child can scroll.
 */
package cn.valsaro.commonlibs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import kotlin.math.max

class LockableNestedScrollView : NestedScrollView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    // true if we can scroll (not locked) false if we cannot scroll (locked)
    private var scrollable: Boolean = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When locked, both overrides return false, so the touch is left unconsumed and is not
        // taken away from children.
        return if (scrollable) super.onTouchEvent(ev) else scrollable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollable) super.onInterceptTouchEvent(ev) else scrollable
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }

    /**
     * The scroll range is the child's height plus its vertical margins, minus the inner viewport.
     * Example: a 1000 child with margins 10+10, in a 600 view padded 20+20, gives 1020 - 560 =
     * 460. A shorter child gives 0. The first child's layout params must be
     * FrameLayout.LayoutParams.
     */
    fun getScrollRange(): Int {
        val contentView = getChildAt(0)
        val layoutParams = contentView.layoutParams as FrameLayout.LayoutParams
        val scrollRange = (contentView.height + layoutParams.topMargin + layoutParams.bottomMargin) - (height - paddingTop - paddingBottom)
        return max(0, scrollRange)
    }
}
