/*
 * Makes a NestedScrollView take a touch gesture from its children once the finger has moved
 * vertically more than the system touch slop from where it went down. Every other event goes
 * through the default interception logic.
 */
package cn.valsaro.libraries.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Raw screen position of the last ACTION_DOWN. It is not updated on moves, so the distance is
     * measured from the down point.
     */
    private int lastTouchY;
    private int lastTouchX;
    private int touchSlop;

    public MyNestedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates don't change when this view scrolls its content during the
        // gesture.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercept once the vertical drag exceeds the touch slop
                final int dy = Math.abs(y - lastTouchY);
                // Returning true takes the rest of the gesture from the child. Horizontal movement
                // alone never triggers it here.
                if (dy > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
