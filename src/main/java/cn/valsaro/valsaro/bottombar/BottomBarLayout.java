/*
 * Lays out BottomBarItem children as a tab bar and keeps one of them marked selected, either on
 * its own or in step with a ViewPager. init runs after inflation and again when a pager is
 * attached. It collects the children, gives each a click listener holding its index, deselects
 * them all and subscribes to page changes. With a pager, clicks move the pager and onPageSelected
 * updates the items; without one, clicks update the items through updateTabState. mCurrentItem
 * holds the selected index, -1 before any selection, and listeners get the old and new index.
 */
package cn.valsaro.valsaro.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.valsaro.valsaro.R;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 */
public class BottomBarLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private int mChildCount;/* 主TabView的控件个数 */
    private List<BottomBarItem> mItemViews = new ArrayList<>();/**集合*/
    /**
     * -1 means nothing is selected yet; resetState and updateTabState both rely on that value.
     */
    private int mCurrentItem = -1;
    private OnItemSelectedListener onItemSelectedListener;
    private ViewPager mViewPager;
    private boolean mSmoothScroll;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarLayout);
        // Styleable index 0 sets whether pager switches scroll smoothly; it defaults to false.
        mSmoothScroll = typedArray.getBoolean(0, false);
        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the item list is built here rather than
        // in the constructor.
        init();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Before inflation finishes there are no children, so an adapter with any pages makes init
        // throw.
        init();
    }

    private void init() {
        mChildCount = getChildCount();

        // For example, four children against an adapter with five pages throws. Without a pager or
        // adapter, the count is not checked.
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() != mChildCount) {
            throw new IllegalArgumentException("LinearLayout的子View数量必须和ViewPager条目数量一致");
        }

        // Clearing first keeps a second init from doubling the list.
        mItemViews.clear();
        for (int i = 0; i < mChildCount; i++) {

            if (!(getChildAt(i) instanceof BottomBarItem)) {
                throw new IllegalArgumentException("BottomBarLayout的子View必须是BottomBarItem");
            }
            BottomBarItem item = (BottomBarItem) getChildAt(i);

            mItemViews.add(item);

            // Each listener captures the child's index at this moment.
            item.setOnClickListener(new OnItemClickListener(i));

        }
        // Deselects every item through the 100 ms delayed path and leaves mCurrentItem unchanged.
        resetAllState();

        if (mViewPager != null) {
            // Removing before adding keeps repeated init calls from registering this listener
            // twice on the same pager.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        /**此处更新状态需要
         * a. 把之前的选中的条目状态置为false
         * b. 设置当前选中的条目状态为true
         * c. 更新当前的条目下标*/

        resetState();
        // Throws IndexOutOfBoundsException if the pager selects a page beyond the collected items.
        mItemViews.get(position).setStatus(true);
        if (onItemSelectedListener != null) {
            // mCurrentItem still holds the previous index here, so the listener gets the old and
            // new positions; it is updated only afterward.
            onItemSelectedListener.onItemSelected(getBottomItem(position), mCurrentItem, position);
        }
        mCurrentItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class OnItemClickListener implements OnClickListener {
        private int currentIndex;

        public OnItemClickListener(int position) {
            currentIndex = position;
        }

        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            if (mViewPager != null) {/** 设置了ViewPager */
                // Tapping the tab already selected only reports a reselection; the pager is left
                // alone.
                if (currentIndex == mCurrentItem) {
                    /**相同的Item */
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(getBottomItem(currentIndex), mCurrentItem, currentIndex);
                    }
                } else {
                    // The change reaches the items through onPageSelected, which this layout
                    // registered for in init.
                    mViewPager.setCurrentItem(currentIndex, mSmoothScroll);
                }

            } else {

                /**
                 * 没有设置ViewPager
                 * a.选中效果
                 * b.状态回调
                 *
                 * */
                if (onItemSelectedListener != null) {
                    // Without a pager, the listener is told before the state changes. It is also
                    // told for a tap on the selected tab, where updateTabState then does nothing.
                    onItemSelectedListener.onItemSelected(getBottomItem(currentIndex), mCurrentItem, currentIndex);
                }
                updateTabState(currentIndex);
            }

        }
    }

    /**
     * 更新Tab的选中状态
     *
     * @param position position
     */
    private void updateTabState(int position) {
        // Reselecting the current index changes nothing.
        if (mCurrentItem == position) {
            return;
        }
        resetState();
        if (mCurrentItem==-1){
            //尚未选中过任何条目时(mCurrentItem==-1)，延迟触发动画
            mItemViews.get(position).setStatus(true,true);
        } else {
            mItemViews.get(position).setStatus(true);
        }
        mCurrentItem = position;
    }

    /**
     * 置为非选中状态
     */
    private void resetState() {
        // The range check covers -1 before any selection, and an index left over after init
        // rebuilt a shorter item list.
        if (mCurrentItem >= 0 && mCurrentItem < mItemViews.size()) {
            mItemViews.get(mCurrentItem).setStatus(false);
        }
    }

    /**
     * 置为非选中状态
     */
    private void resetAllState() {
        for (int i = 0; i < mItemViews.size(); i++) {
            // Uses the delayed variant, so items turn unselected 100 ms after init rather than at
            // once.
            mItemViews.get(i).setStatus(false,true);
        }
    }

    /**
     * 设置选中某个Item
     *
     * @param position position
     */

    public void setCurrentItem(int position) {
        Log.d("TAB", "setCurrentItem: " + position);
        if (mViewPager != null) {
            // With a pager the selection arrives through onPageSelected. Otherwise it is applied
            // directly, with no listener callback.
            mViewPager.setCurrentItem(position, mSmoothScroll);
        } else {
            updateTabState(position);
        }
    }

    /**
     * 获取当前选中条目下标
     *
     * @return position
     */

    public int getCurrentItem() {
        return mCurrentItem;
    }


    /**
     * 设置切换时是否平滑过度
     *
     * @param smooth 默认为false
     */

    public void setSmoothScroll(boolean smooth) {
        mSmoothScroll = smooth;
    }

    public void setUnread(final int position, int num) {

    }

    public interface OnItemSelectedListener {
        /**
         * 选中的监听
         *
         * @param tab    当前点击的条目
         * @param oldPos 选中条目的下标
         * @param pos    当前条目的下标
         */
        void onItemSelected(BottomBarItem tab, int oldPos, int pos);
    }

    public BottomBarItem getBottomItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the items collected by init.
        return mItemViews.get(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // Replaces any earlier listener; each call site checks for null, so null turns callbacks
        // off.
        this.onItemSelectedListener = onItemSelectedListener;
    }


    public void showNotify(int position) {

    }

    public void hideNotify(int position) {

    }

    public void setMsg(final int position, String msg) {

    }

    public void hideMsg(int position) {

    }

}
