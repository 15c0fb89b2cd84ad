/*
 * A FrameLayout that hands each touch event to every child instead of only the one under the
 * touch, so overlapping children all react to the same gesture.
 */
package cn.valsaro.libraries.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class NBDispatchLayout extends FrameLayout {

    public NBDispatchLayout(Context context) {
        super(context);
    }

    public NBDispatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NBDispatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forward every touch event to all children
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            // Each child gets its own copy of the event, shifted from this layout's coordinates
            // into the child's by adding the scroll offset and subtracting the child's position;
            // the copy is recycled afterwards.
            MotionEvent childEv = MotionEvent.obtain(ev);
            childEv.offsetLocation(getScrollX() - child.getLeft(), getScrollY() - child.getTop());
            // An exception from one child is printed and does not stop delivery to the rest.
            try {
                child.dispatchTouchEvent(childEv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            childEv.recycle();
        }
        // Always reports the event as handled, so this layout keeps receiving the whole gesture
        // even when it has no children.
        return true;
    }
}
