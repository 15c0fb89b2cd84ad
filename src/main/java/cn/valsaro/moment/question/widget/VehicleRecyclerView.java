/*
 * Lays out two linked lists: a category list, and a sub-category list rendered through
 * SectionedRecyclerAdapter with one header per category, both fed by the same
 * VehicleRecyclerViewAdapter. Scrolling the sub-category list scrolls and highlights the matching
 * category, and tapping a category jumps the sub-category list to that category's header.
 * ViewDragHelper lets the user drag a child view downward; releasing it past a third of the screen
 * height settles it at the screen height, otherwise back to where it began, and an IDragListener
 * hears start and end. The helper is created in onAttachedToWindow, so touch handling relies on
 * the view being attached.
 */
package cn.valsaro.moment.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;
import cn.valsaro.moment.tab.IDragListener;
import cn.valsaro.moment.util.EventExKt;
import cn.valsaro.tools.util.DisplayUtils;

import com.apkfuns.logutils.LogUtils;
import com.bytedance.applog.tracker.Tracker;

/**
 * 双列表联动
 */
public class VehicleRecyclerView extends RelativeLayout {
    private RecyclerView mVehicleRecycleView;
    private RecyclerView mSubVehicleRecyclerView;
    private SectionedRecyclerAdapter mSubVehicleRecyclerAdapter;
    private ViewDragHelper mDragHelper;
    /**
     * Touch coordinates of the last ACTION_DOWN, used to measure the move direction.
     */
    private float mLastX = 0, mLastY = 0;
    private Context mContext;
    private View mContent;
    /**
     * True when the gesture began inside the content view but outside both lists; such gestures go
     * straight to the drag helper.
     */
    private boolean mIsDownOutsideOfScrollView = false;
    private IDragListener mDragListener;

    public VehicleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews(context);
    }

    public VehicleRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VehicleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The inflated layout must contain the two RecyclerViews and the content view looked up
        // below.
        View view = mInflater.inflate(R.layout.layout_vehicle_recyclerview, this);
        mVehicleRecycleView = view.findViewById(R.id.hrv_vehicle_category);
        mSubVehicleRecyclerView = view.findViewById(R.id.hrv_sub_vehicle_category);
        mContent = view.findViewById(R.id.cl_content);
    }

    public void setDragListener(IDragListener onDragListener) {
        this.mDragListener = onDragListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
    }

    /**
     * The category adapter serves directly as the category list's adapter and as the base of the
     * sectioned sub-category adapter, so both lists read the same data. Both lists are first
     * scrolled to the currently selected sub-vehicle's category when one is set.
     */
    public void setAdapter(VehicleRecyclerViewAdapter vehicleRecyclerViewAdapter) {
        final LinearLayoutManager vehicleLinearLayoutManager = new LinearLayoutManager(mContext);
        mVehicleRecycleView.setLayoutManager(vehicleLinearLayoutManager);
        mVehicleRecycleView.setAdapter(vehicleRecyclerViewAdapter);
        int curPosInCategory = vehicleRecyclerViewAdapter.getCurPosInCategory();
        if (curPosInCategory != -1) {
            mVehicleRecycleView.scrollToPosition(curPosInCategory);
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mSubVehicleRecyclerView.setLayoutManager(linearLayoutManager);
        mSubVehicleRecyclerAdapter = new SectionedRecyclerAdapter(mContext, R.layout.item_vehicle_section_title, R.id.tvName, vehicleRecyclerViewAdapter);
        mSubVehicleRecyclerView.setAdapter(mSubVehicleRecyclerAdapter);
        mSubVehicleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int sectionedPosition = mSubVehicleRecyclerAdapter.positionToSectionedPosition(firstVisibleItemPosition);
                vehicleLinearLayoutManager.scrollToPositionWithOffset(sectionedPosition, 0);
                mSubVehicleRecyclerAdapter.unRegisterAdapterDataObserver();
                vehicleRecyclerViewAdapter.onSectionSelected(sectionedPosition);
                mSubVehicleRecyclerAdapter.registerAdapterDataObserver();
            }
        });
        int sectionPos = vehicleRecyclerViewAdapter.getSectionPosInSubCategory();
        if (sectionPos != -1) {
            mSubVehicleRecyclerView.scrollToPosition(sectionPos);
        }
        // The category row's tag holds the category name, which keys the header position map; a
        // name with no section does nothing. The position tag is set by the row's own click
        // handler before this listener runs.
        vehicleRecyclerViewAdapter.setOnItemClickListener(v -> {
            Tracker.onClick(v);
            Integer sectionPosition = mSubVehicleRecyclerAdapter.getSectionPosition((String) v.getTag());
            if (sectionPosition == null) {
                return;
            }
            linearLayoutManager.scrollToPositionWithOffset(sectionPosition, 0);
            mSubVehicleRecyclerAdapter.unRegisterAdapterDataObserver();
            vehicleRecyclerViewAdapter.onSectionSelected((Integer) v.getTag(R.id.question_vehicle_category_position));
            mSubVehicleRecyclerAdapter.registerAdapterDataObserver();


        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (EventExKt.isTouchInside(ev, mContent)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    mDragHelper.processTouchEvent(ev);
                    mIsDownOutsideOfScrollView = !EventExKt.isTouchInside(ev, mVehicleRecycleView) && !EventExKt.isTouchInside(ev, mSubVehicleRecyclerView);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = ev.getX() - mLastX;
                    float deltaY = ev.getY() - mLastY;
                    // Intercepts a mostly vertical move of more than 10dp that began over a list,
                    // and only when neither list can scroll further that way. Example: deltaX 3px,
                    // deltaY 40px (finger moving down) checks scrolling up (direction -1); with
                    // both lists at their top the gesture becomes a drag.
                    if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > DisplayUtils.dp2px(10.0F) && !mIsDownOutsideOfScrollView) {
                        LogUtils.d("touch in scroll view");
                        int direction = deltaY > 0 ? -1 : 1;
                        return !mVehicleRecycleView.canScrollVertically(direction) && !mSubVehicleRecyclerView.canScrollVertically(direction);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Consumes the rest of a gesture that began outside the lists so the drag helper keeps
        // receiving its events.
        if (EventExKt.isTouchInside(event, mContent) && mIsDownOutsideOfScrollView) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the settle animation started in onViewReleased one frame at a time until the
        // helper reports it finished.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    class DragCallback extends ViewDragHelper.Callback {
        /**
         * Top of the captured view when the drag began; it may never be dragged above this.
         */
        private int mOriginTop = 0;
        /**
         * Despite its name, set when the current top is more than one third of the screen height.
         */
        private boolean mIsDragOverHalfScreen = false;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Any child under the touch may be captured.
            return true;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            mOriginTop = capturedChild.getTop();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Example: on a 1920px screen the threshold is 640px, so a top of 700 marks the drag
            // as far enough. Tops above the starting top are clamped back to it, allowing downward
            // motion only.
            mIsDragOverHalfScreen = top > DisplayUtils.getScreenHeight(mContext) / 3;
            if (top < mOriginTop) {
                return mOriginTop;
            }
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the current left edge, so the drag is vertical only.
            return child.getLeft();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Past the threshold the view settles at the screen height, otherwise it returns to
            // its starting top; the invalidate starts computeScroll.
            int targetY = mIsDragOverHalfScreen ? DisplayUtils.getScreenHeight(mContext) : mOriginTop;
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetY);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING:
                    if (mDragListener != null) {
                        mDragListener.onDragStart();
                    }
                    break;

                case ViewDragHelper.STATE_IDLE:
                    if (mDragListener != null) {
                        // Reports true when the view was not dragged past the threshold, that is,
                        // when it settles back at its starting top.
                        mDragListener.onDragEnd(!mIsDragOverHalfScreen);
                    }
                    break;
            }

        }
    }
}
