/*
 * A horizontally laid-out RecyclerView that settles touch conflicts with a parent scroll container
 * and keeps running totals of its scroll offsets. On each move it compares the drag against the
 * down point. A mostly horizontal drag stops the parent from intercepting only while the list can
 * still scroll that way, and any other drag lets the parent take over. setMaxHeight and
 * setCalculateHeightByChild switch between a fixed maximum height and a child-based height, each
 * clearing the other's setting.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.R
import kotlin.math.abs

class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int = 0) : RecyclerView(context, attributeSet, defStyleAttr) {

    companion object {
        private const val DIRECTION_LEFT = -1
        private const val DIRECTION_Right = 1
    }

    private var lastX = 0f
    private var lastY = 0f

    private var mMaxHeight = 0
    var calculateHeightByChild = false

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.HorizontalRecyclerView)
        // getLayoutDimension also accepts match_parent or wrap_content, which come back as
        // negative constants. A missing attribute keeps 0.
        mMaxHeight = array.getLayoutDimension(R.styleable.HorizontalRecyclerView_maxHeight, mMaxHeight)
        array.recycle()

        // Runs after the RecyclerView constructor, so it replaces any layout manager given in XML.
        LinearLayoutManager(context).apply {
            orientation = HORIZONTAL
        }.let {
            layoutManager = it
        }
    }

    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        calculateHeightByChild = false
    }

    fun setCalculateHeightByChild() {
        mMaxHeight = 0
        calculateHeightByChild = true
    }

    var currentScrollX = 0

    var currentScrollY = 0
    override fun onScrolled(dx: Int, dy: Int) {
        // The vertical total is reset to 0 when an upward scroll reaches the top, so the top
        // always reads as 0.
        currentScrollY += dy
        if (dy < 0 && !canScrollVertically(-1)) {
            currentScrollY = 0
        }

        currentScrollX += dx
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                ev?.let {
                    lastX = it.x
                    lastY = it.y
                }
            }
            MotionEvent.ACTION_MOVE -> {
                ev?.let {
                    // Differences are measured from the ACTION_DOWN point, not the previous move,
                    // because lastX and lastY change only on DOWN.
                    val differenceX = it.x - lastX
                    val differenceY = it.y - lastY
                    if (abs(differenceX) > abs(differenceY)) {
                        // A rightward drag (differenceX > 0) reveals earlier items, so it checks
                        // direction -1. At the first item that returns false, and the parent may
                        // then intercept.
                        parent.requestDisallowInterceptTouchEvent(
                            canScrollHorizontally(
                                if (differenceX > 0) {
                                    DIRECTION_LEFT
                                } else {
                                    DIRECTION_Right
                                }
                            )
                        )
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        // The parent-intercept requests are the only effect of this override; the RecyclerView's
        // own decision is returned unchanged.
        return super.onInterceptTouchEvent(ev)
    }
}
