/*
 * Keeps a page usable when the soft keyboard opens by resizing the first child of the activity
 * content area. After addListener, each global layout pass compares the visible window height with
 * the root view height. A gap of more than a quarter of the root means the keyboard is up, and the
 * child's height is set to the visible height plus extra space; otherwise it is restored to its
 * first measured height.
 */
package com.valsaro.web.keyboard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决 键盘弹起的问题
 */

public class WebKeyBoardListener {

    private boolean isFirst = true;
    private FrameLayout.LayoutParams frameLayoutParams;



    /**
     * Static, so it is set by the latest getInstance call and shared by every instance.
     */
    private static int mHeight;
    private static int mStatusBarHeight ;  // 默认为0，传入高度不为0时通过 getStatusBarHeight() 获取
    private int usableHeightPrevious;
    private View mChildOfContent;
    private int contentHeight;
    private static WebKeyBoardListener keyBoardListener;
    private Activity activity;

    private boolean isAddListener = false;

    /**
     * 创建键盘监听，作用于 activity 内容区域的第一个子布局
     *
     * @param activity
     * @param height   键盘弹起时额外增加的布局高度
     */
    public static WebKeyBoardListener getInstance(Activity activity, int height) {
        // A new listener is built on every call; the static field only holds the latest one.
        keyBoardListener = new WebKeyBoardListener(activity);
        mHeight = height;
        if (height != 0) {
            mStatusBarHeight = getStatusBarHeight();
        }
        return keyBoardListener;
    }

    private WebKeyBoardListener(final Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content area must already have a child when this runs; its params are FrameLayout
        // ones because its parent is a FrameLayout.
        mChildOfContent = content.getChildAt(0);   //这个 主要是对 用户布局的改变
        //键盘弹出时要修改高度的布局参数
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 添加键盘监控
     */
    public void addListener() {
        if (!isAddListener) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            isAddListener = true;
            // Resetting isFirst makes the next layout pass re-record the unresized height as
            // contentHeight.
            isFirst = true;
        }
    }

    /**
     * 移除键盘监控
     */
    public void removeListener() {
        if (mChildOfContent != null && isAddListener) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            isAddListener = false;
        }
    }

    //一旦视图发生改变，就会调用此方法，那么解决思路就明确了，我们只需要在键盘弹起的时候，让布局减去一定的高度就行了。
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            // 记录用户布局的 原始业务高度 contentHeight
            if (isFirst) {
                contentHeight = mChildOfContent.getHeight();
                isFirst = false;
            }

            possiblyResizeChildOfContent();
        }
    };

    //键盘弹起时调整布局高度，收起时恢复
    private void possiblyResizeChildOfContent() {
        // 只在竖屏时做调整
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            int usableHeightNow = computeUsableHeight();
            // usableHeightPrevious starts at 0, so the first portrait pass always sets a height;
            // later passes act only when the visible height changes.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // Example: a root of 2000 px and a visible height of 1100 px give a difference of
                // 900, which is above 500, so the height becomes 1100 plus mStatusBarHeight (0)
                // plus mHeight.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // 键盘弹起  布局高度 ＝ 键盘弹起后剩余的高度 + 状态栏高度 + 自定义高度
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + mStatusBarHeight + mHeight;
                } else {
                    // 键盘隐藏 之统一填充屏幕
                    frameLayoutParams.height = contentHeight;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
    }

    //计算当前可见区域的高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * 释放
     */
    public void release() {
        removeListener();
        // After release the instance cannot be listened on again, since addListener would use the
        // cleared view.
        mChildOfContent = null;
        activity = null;
    }

    /**
     * 状态栏高度，目前固定为0
     */
    private static int getStatusBarHeight() {
        return 0;
    }

}
