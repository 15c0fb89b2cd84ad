/*
 * Shows adapter items in a horizontally scrolling row that wraps around, so the first item follows
 * the last, and snaps the item under the view's horizontal center into place as the selection.
 * Touch events feed a GestureDetector whose scroll callback accumulates targetScroll and requests
 * layout. onLayout then takes the difference from currentScroll, recycles children that left the
 * view, builds new ones at the exposed edge in fillGap, and repositions everything in
 * offsetChildren. Taps and the end of a drag start a short ValueAnimator that drives targetScroll
 * the same way, and its end reports the centered child as selected. Each child stores its adapter
 * position in a view tag, which the click, long-click and selection callbacks read.
 */
package cn.valsaro.libraries.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.valsaro.valsaro.R;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalPickerView extends AdapterView {

    protected Adapter adapter;
    protected boolean dataChanged;
    /**
     * firstItemIndex is the adapter position to add next on the left, one before the leftmost
     * child, and lastItemIndex is the one to add next on the right; both wrap around the adapter
     * count.
     */
    protected int firstItemIndex;
    protected int lastItemIndex;
    /**
     * currentScroll is the scroll already applied to the children and targetScroll the scroll
     * requested; onLayout moves the children by their difference and then makes the two equal.
     */
    protected int currentScroll;
    protected int targetScroll;
    /**
     * x position of the leftmost child; offsetChildren lays the others out after it.
     */
    protected int leftOffset;
    protected GestureDetector gestureDetector;
    protected boolean isScrolling;
    private ValueAnimator scrollAnimator;
    /**
     * A child index, not an adapter position.
     */
    private int selectedPosition;
    private View selectedView;
    private OnSelectedChangedListener selectedChangedListener;
    /**
     * Views removed at either edge wait here to be handed back to the adapter as convertView.
     */
    private Queue<View> recycleQueue = new LinkedList<View>();
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Locks on the view, as onScroll does for targetScroll; onLayout rebuilds all children
            // when it sees the flag.
            synchronized (HorizontalPickerView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            invalidate();
            requestLayout();
        }
    };

    public interface OnSelectedChangedListener {
        void onSelectedChanged(View newView, View oldView);
    }

    public HorizontalPickerView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds the child without requesting another layout, because it is called during onLayout, then
     * measures it no larger than this view in either direction; children without params fill the
     * view.
     */
    private void addAndMeasureChild(final View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();

        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);

        final int itemWidth = getWidth();
        child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Takes the child nearest the center as the new selection. It reports that child and the
     * previous view to the own listener, and the tagged adapter position to the AdapterView
     * listener, then keeps it as the previous view for the next call.
     */
    private void dispatchItemSelected() {
        selectedPosition = findCenterPosition();
        View newItem = getChildAt(selectedPosition);
        if (selectedChangedListener != null) {
            selectedChangedListener.onSelectedChanged(newItem, selectedView);
        }

        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            int newPos = (int) newItem.getTag(R.animator.design_appbar_state_list_animator);
            listener.onItemSelected(HorizontalPickerView.this, newItem, newPos, adapter.getItemId(newPos));
        }
        selectedView = newItem;
    }

    /**
     * Drops every child and the edge indices, so the next layout pass refills from adapter
     * position 0.
     */
    private void resetAndRelayout() {
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void resetState() {
        // -1 wraps to the last adapter position when the first item is prepended, and 0 is the
        // first item appended.
        firstItemIndex = -1;
        lastItemIndex = 0;
        leftOffset = 0;
        dataChanged = true;
    }

    /**
     * Shifts leftOffset by delta and lays the children out left to right from it. Each child gets
     * its measured width and the full view height, with its right padding as the gap before the
     * next child.
     */
    private void offsetChildren(int delta) {
        if (getChildCount() > 0) {
            leftOffset += delta;
            int left = leftOffset;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                child.layout(left, 0, left + childWidth, getHeight());

                left = left + childWidth + child.getPaddingRight();
            }
        }
    }

    /**
     * Searches outward from the middle child for one whose bounds contain width / 2. With five
     * children it checks index 2, then 1 and 3, then 0 and 4. Returns -1 with no children, and the
     * middle index if no child matches.
     */
    protected int findCenterPosition() {
        if (getChildCount() <= 0) {
            return -1;
        }

        final int center = getWidth() / 2;
        final int maxCheckTime = getChildCount() / 2;
        for (int t = 0; t <= maxCheckTime; t++) {
            if (t == 0) {
                View centerVeiw = getChildAt(maxCheckTime);
                if (centerVeiw.getLeft() <= center && centerVeiw.getRight() >= center) {

                    return maxCheckTime;
                }
            } else {
                int left = maxCheckTime - t;
                if (left >= 0) {
                    View leftView = getChildAt(left);
                    if (leftView.getLeft() <= center && leftView.getRight() >= center) {

                        return left;
                    }
                }
                int right = maxCheckTime + t;
                if (right < getChildCount()) {
                    View rightView = getChildAt(right);
                    if (rightView.getLeft() <= center && rightView.getRight() >= center) {

                        return right;
                    }
                }
            }
        }
        return maxCheckTime;
    }

    /**
     * delta is how far the children are about to move: positive moves them right and opens a gap
     * on the left, negative moves them left and opens one on the right. Children that would end up
     * fully outside are recycled first, then new ones come from the adapter until the gap is
     * covered, with indices wrapping around the adapter count.
     */
    protected void fillGap(int delta) {
        if (delta > 0) {
            // Fill gap to the left
            View rightChild = getChildAt(getChildCount() - 1);
            while (rightChild != null && rightChild.getLeft() + delta > getWidth()) {
                recycleQueue.offer(rightChild);
                removeViewInLayout(rightChild);
                // Removing the rightmost child moves the next right-edge index back by one,
                // wrapping to the last position when it falls below zero.
                lastItemIndex--;
                if (lastItemIndex <= -1) {
                    lastItemIndex = adapter.getCount() - 1;
                }
                rightChild = getChildAt(getChildCount() - 1);
            }

            View firstChild = getChildAt(0);
            int left = 0;
            if (firstChild != null) {
                left = firstChild.getLeft();
            }

            // Keeps prepending while the leftmost edge, after the move, would still be at or right
            // of 0.
            while (left + delta >= 0) {
                if (firstItemIndex <= -1) {
                    firstItemIndex = adapter.getCount() - 1;
                }

                View child = adapter.getView(firstItemIndex, recycleQueue.poll(), this);
                child.setTag(R.animator.design_appbar_state_list_animator, firstItemIndex);
                addAndMeasureChild(child, 0);

                left -= child.getMeasuredWidth();
                firstItemIndex--;
                // Prepending moves leftOffset left by the item's width and right padding, so the
                // existing children keep their positions.
                leftOffset -= child.getMeasuredWidth() + child.getPaddingRight();
            }
        } else {
            // Fill gap to the right
            View leftChild = getChildAt(0);
            while (leftChild != null && leftChild.getRight() + delta < 0) {

                // The removed child's width and gap go into leftOffset, so the remaining children
                // keep their positions.
                leftOffset += leftChild.getMeasuredWidth() + leftChild.getPaddingRight();

                recycleQueue.offer(leftChild);
                removeViewInLayout(leftChild);
                firstItemIndex++;
                if (firstItemIndex >= adapter.getCount()) {
                    firstItemIndex = 0;
                }
                leftChild = getChildAt(0);
            }

            View lastChild = getChildAt(getChildCount() - 1);

            int right = 0;
            if (lastChild != null) {
                right = lastChild.getRight();
            }
            // Appends while the rightmost edge after the move would not pass the view's width. On
            // an empty view right starts at 0, so a rebuild fills from lastItemIndex, which is 0
            // after a reset.
            while (right + delta <= getWidth()) {
                if (lastItemIndex >= adapter.getCount()) {
                    lastItemIndex = 0;
                }

                View child = adapter.getView(lastItemIndex, recycleQueue.poll(), this);
                child.setTag(R.animator.design_appbar_state_list_animator, lastItemIndex);
                addAndMeasureChild(child, -1);
                right += child.getMeasuredWidth();
                lastItemIndex++;
            }
        }
    }

    /**
     * Resets the layout state and wires the gesture callbacks. Scrolling moves targetScroll, a tap
     * centers the tapped child, and a confirmed tap or a long press reports the child under the
     * finger with its tagged adapter position.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        resetState();
        currentScroll = 0;
        isScrolling = false;

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Compares in screen coordinates, testing the event's raw position against the child's
            // on-screen bounds.
            private boolean hitTest(MotionEvent e, View child) {
                Rect hitRect = new Rect();
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                hitRect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
                return hitRect.contains((int) e.getRawX(), (int) e.getRawY());
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (hitTest(e, child)) {
                        AdapterView.OnItemLongClickListener listener = getOnItemLongClickListener();
                        if (listener != null) {
                            int pos = (int) child.getTag(R.animator.design_appbar_state_list_animator);
                            listener.onItemLongClick(HorizontalPickerView.this, child, pos, adapter.getItemId(pos));
                        }
                        return;
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                synchronized (HorizontalPickerView.this) {
                    // distanceX is positive when the finger moves left, which raises targetScroll
                    // and so moves the children left in the next layout.
                    targetScroll += (int) distanceX;
                }
                requestLayout();
                // Marks a drag so that dispatchTouchEvent snaps to the center on ACTION_UP.
                isScrolling = true;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (hitTest(e, child)) {
                        AdapterView.OnItemClickListener listener = getOnItemClickListener();
                        int pos = (int) child.getTag(R.animator.design_appbar_state_list_animator);
                        if (listener != null) {
                            listener.onItemClick(HorizontalPickerView.this, child, pos, adapter.getItemId(pos));
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (hitTest(e, child)) {
                        // A tap centers the tapped child; the selection is reported when that
                        // scroll ends.
                        HorizontalPickerView.this.scrollToChild(i);
                        return super.onSingleTapUp(e);
                    }
                }

                return super.onSingleTapUp(e);
            }
        });

    }

    /**
     * Centers the child at childPos by animating the difference between its center and the view's.
     * In a 1080-wide view, a 200-wide child at left 400 with no left padding has its center at
     * 500, so the view scrolls by -40. A child that is already centered is reported as selected at
     * once. Returns false for a negative or missing index.
     */
    protected boolean scrollToChild(int childPos) {
        View child = getChildAt(childPos);
        if (childPos >= 0 && child != null) {
            final int center = getWidth() / 2;
            final int childCenter = child.getMeasuredWidth() / 2 + child.getLeft() + child.getPaddingLeft();
            if (center != childCenter) {
                smoothScrollBy(childCenter - center);
            } else {
                dispatchItemSelected();
            }
            return true;
        }
        return false;
    }

    /**
     * Animates targetScroll from currentScroll to currentScroll + delta over 200 ms and requests a
     * layout each frame, so onLayout moves the children. When the animation ends it reports the
     * centered child. A running animation is ended first, which jumps it to its final value and
     * fires its end callback.
     */
    protected void smoothScrollBy(int delta) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.end();
        }
        scrollAnimator = ValueAnimator.ofInt(currentScroll, currentScroll + delta);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                targetScroll = (Integer) animator.getAnimatedValue();
                requestLayout();
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchItemSelected();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.setDuration(200);
        scrollAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children receive the event before the gesture detector does, and the result is true if
        // either one handled it.
        boolean retValue = super.dispatchTouchEvent(event);

        retValue |= gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Snap the item nearest the center into place after a drag
                if (isScrolling) {
                    isScrolling = false;
                    scrollToChild(findCenterPosition());
                }
                break;
        }

        return retValue;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public View getSelectedView() {
        // Returns null when the stored index lies beyond the current children.
        if (getChildCount() <= selectedPosition) {
            return null;
        }
        return getChildAt(selectedPosition);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        // After a data change all children are rebuilt. Setting targetScroll to currentScroll
        // discards any pending movement. Listeners are removed before cancelling, so the
        // animation's end callback reports no selection from the removed children.
        if (dataChanged) {
            resetAndRelayout();
            targetScroll = currentScroll;
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.removeAllListeners();
                scrollAnimator.cancel();
            }
        }

        if (adapter.getCount() == 0) {
            dataChanged = false;
            return;
        }

        // A positive dx moves the content right and a negative dx moves it left.
        int dx = currentScroll - targetScroll;

        fillGap(dx);
        offsetChildren(dx);
        currentScroll = targetScroll;

        // On a rebuild only, the child at the old selected index, or the first child if that index
        // is out of range, is moved to the center at once without animation. The listener is then
        // told with no previous view.
        if (dataChanged) {
            dataChanged = false;
            if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
                selectedPosition = 0;
            }

            View selectedView = getChildAt(selectedPosition);
            final int center = getWidth() / 2;
            final int childCenter = selectedView.getMeasuredWidth() / 2 + selectedView.getLeft() + selectedView.getPaddingLeft();
            if (center != childCenter) {
                // A childCenter left of center gives a negative difference, a smaller targetScroll
                // and a positive dx, which prepends items from the end of the adapter on the left.
                targetScroll = currentScroll + (childCenter - center);
                dx = currentScroll - targetScroll;
                fillGap(dx);
                offsetChildren(dx);
                currentScroll = targetScroll;
            }

            this.selectedView = selectedView;
            selectedPosition = findCenterPosition();
            if (selectedChangedListener != null) {
                selectedChangedListener.onSelectedChanged(this.selectedView, null);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

        resetAndRelayout();
    }

    public void setOnItemSelectedChangedListener(OnSelectedChangedListener listener) {
        selectedChangedListener = listener;
    }

    /**
     * position is a child index among the views now shown. Out-of-range or already selected
     * positions are ignored; any other child is scrolled to the center with animation.
     */
    @Override
    public void setSelection(int position) {
        if (getChildCount() <= 0) return;

        if (position < 0 || position >= getChildCount()) return;

        if (selectedPosition == position) return;

        scrollToChild(position);
    }
}
