/*
 * A ViewPager that reports swipes trying to go past either end of its pages. While the first or
 * last page is shown, onTouchEvent records where a touch went down. On release it measures the
 * swipe and calls onDragPastFirst for a rightward swipe on the first page, or onDragPastLast for a
 * leftward swipe on the last page. When a callback fires, the up event stops here; every other
 * event goes to ViewPager unchanged.
 */
package cn.valsaro.libraries.widget.viewpager;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 检测边界的ViewPager，当在第一页或者最后一页还向左或向右时，会检测是否需要执行相关的事件
 */
public class NbBoundaryViewPager extends ViewPager {

    /**
     * Minimum horizontal travel in pixels for a release to count as a boundary swipe, taken from
     * the display-scaled paging touch slop.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private int activePointerId = -1;

    private OnDragInBoundaryPagerListener listener;

    public NbBoundaryViewPager(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    public NbBoundaryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing a down event that starts at a screen edge (non-zero edge flags) means the rest
        // of that gesture is not delivered to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        final int currentItem;

        currentItem = getCurrentItem();

        final int action = ev.getAction();
        final PagerAdapter adapter = getAdapter();

        // With no adapter or no pages there is no boundary to test, so ViewPager handles the event
        // itself.
        if (adapter == null || adapter.getCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        // With a single page the current item is 0, so only this branch runs and onDragPastLast
        // can never fire.
        if (currentItem == 0) {
            switch (action & MotionEventCompat.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的坐标
                    downX = ev.getX();
                    downY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float dx = Math.abs(moveX - downX);
                    float dy = Math.abs(moveY - downY);

                    // The swipe must be mostly horizontal and rightward: travel over touchSlop and
                    // more than twice the vertical travel. Example with touchSlop 16: down at
                    // (100, 200), up at (180, 230) gives dx 80 and dy 30, and 40 > 30, so the
                    // callback fires; up at (180, 250) gives dy 50 and it does not.
                    if ((dx > touchSlop) && (dx * 0.5f > dy) && moveX > downX) {
                        if (listener != null) {
                            listener.onDragPastFirst();
                            // Returning false withholds the up event from ViewPager; with no
                            // listener the event falls through to ViewPager instead.
                            return false;
                        }
                    }
                    break;
            }
        } else if (currentItem >= adapter.getCount() - 1) {
            switch (action & MotionEventCompat.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的坐标
                    downX = ev.getX();
                    downY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float dx = Math.abs(moveX - downX);
                    float dy = Math.abs(moveY - downY);

                    // Mirror of the first-page test: the finger must move left, toward pages that
                    // do not exist.
                    if ((dx > touchSlop) && (dx * 0.5f > dy) && moveX < downX) {
                        if (listener != null) {
                            listener.onDragPastLast();
                            return false;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置封装的回调接口
     *
     * @param listener 回调监听事件
     */
    public void setOnDragInBoundaryPagerListener(OnDragInBoundaryPagerListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnDragInBoundaryPagerListener {
        /**
         * 页面滑过第一项
         */
        void onDragPastFirst();

        /**
         * 页面滑过最后一项
         */
        void onDragPastLast();
    }
}
