/*
 * Hands vertical scrolling between this scroll view and a child recycler view, so the header view
 * content_tv scrolls away first and the list then takes over. onFinishInflate looks up both
 * children, and onMeasure records the header height as contentHeight. Nested pre-scroll and fling
 * both use contentHeight as the handoff point. A fling that crosses it is split: this view gets
 * the distance up to the handoff and the list gets the rest, each turned back into a velocity
 * through FlingUtil.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import cn.valsaro.moment.R
import cn.valsaro.moment.util.FlingUtil

@Deprecated("可能有bug,只作为参考")
class FixedNestedScrollView : NestedScrollView {
    var mContext: Context
    /**
     * Set in onFinishInflate, so reading it earlier throws.
     */
    lateinit var recyclerView: HorizontalRecyclerView
    /**
     * The scrollY at which the header is fully scrolled off. It is zero until the first measure.
     */
    private var contentHeight = 0
    private lateinit var contentTv: View

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both ids must exist among the inflated children.
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        contentTv = findViewById(R.id.content_tv)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layoutParams = recyclerView.layoutParams as ViewGroup.LayoutParams
        // Caps the list's height at this view's own measured height. Only the params change here,
        // after measuring.
        if (recyclerView.measuredHeight > measuredHeight) {
            layoutParams.height = measuredHeight
        }
        contentHeight = contentTv.measuredHeight
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val recyclerViewScrollY = recyclerView.currentScrollY
        if (scrollY <= 0) {
            scrollTo(0, 0)
        }
        // Position of this view used below; stays at contentHeight when already scrolled past it
        var position = contentHeight
        // While the header is still partly visible, a list that has already scrolled forces this
        // view to snap to contentHeight.
        if (scrollY <= contentHeight) {

            if (recyclerViewScrollY != 0) {
                scrollTo(0, contentHeight)
            }
            position = scrollY
        }

        if (recyclerViewScrollY == 0) {
            // Example: with contentHeight 300, position 250 and dy 80, the sum 330 is not below
            // 300. So only 50 is scrolled and consumed, and the other 30 passes on.
            if (position + dy < contentHeight) {
                scrollBy(0, dy)
                consumed[1] = dy//该事件消耗dy
            } else if (position < contentHeight) {
                val distance = contentHeight - position
                scrollBy(0, distance)
                consumed[1] = distance
            }

            // When the child's bottom is reached, a one-pixel nudge is applied.
            if (getChildAt(0).height <= position + this.height) {
                scrollBy(0, 1)
            }
        }
    }

    override fun fling(velocityY: Int) {
        val velocityDistance = FlingUtil.getDistanceByVelocity(mContext, velocityY)
        val recyclerViewScrollY = recyclerView.currentScrollY
        if (scrollY < 0) {
            scrollTo(0, 0)

        }
        if (scrollY > contentHeight) {
            scrollTo(0, contentHeight)
        }
        // Header partly visible: an upward fling long enough to clear it jumps straight to
        // contentHeight. Otherwise a plain fling runs and the method returns.
        if (scrollY < contentHeight) {
            if (velocityDistance > contentHeight - scrollY) {
                if (velocityY > 0)
                    scrollTo(0, contentHeight)
            } else {
                super.fling(velocityY)
                return
            }

        }
        val scrollViewPosition = if (recyclerViewScrollY == 0) contentHeight else scrollY
        if (velocityY > 0) {
            if (scrollViewPosition + velocityDistance < contentHeight) {
                super.fling(velocityY)
            } else {
                if (scrollViewPosition < contentHeight) {
                    // Example: contentHeight 300, position 200, distance 500. This view flings 100
                    // px worth and the list flings 400 px worth.
                    val surePixelY = (contentHeight - scrollViewPosition).toDouble()
                    super.fling(FlingUtil.getVelocityByDistance(mContext, surePixelY))
                    val velocity = FlingUtil.getVelocityByDistance(
                        mContext,
                        velocityDistance - surePixelY
                    )
                    recyclerView.fling(0, velocity)
                } else {
                    val velocity = FlingUtil.getVelocityByDistance(
                        mContext,
                        velocityDistance - contentHeight + scrollY
                    )
                    recyclerView.fling(0, velocity)
                }
            }
            if (scrollViewPosition == contentHeight && !recyclerView.canScrollVertically(1)) {
                scrollBy(0, 1)
            }
        } else {
            // Downward fling: if the list's offset covers the distance, the list flings alone.
            // Otherwise the list flings back by its offset and this view gets the leftover
            // distance, negated.
            if (recyclerView.canScrollVertically(-1)) {
                if (recyclerViewScrollY >= velocityDistance) {
                    recyclerView.fling(0, velocityY)
                } else {
                    val sureDistance = recyclerViewScrollY.toDouble()
                    recyclerView.fling(0, FlingUtil.getVelocityByDistance(mContext, sureDistance))
                    super.fling(
                        -FlingUtil.getVelocityByDistance(
                            mContext,
                            sureDistance - velocityDistance
                        )
                    )
                }

            } else {
                super.fling(velocityY)
            }
        }
    }
}
