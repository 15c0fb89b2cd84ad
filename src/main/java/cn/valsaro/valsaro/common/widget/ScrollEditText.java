/*
 * Multi-line edit text that keeps vertical drags for its own scrolling inside a scrolling parent
 * and gives them back at the ends. Each touch asks the parent not to intercept until the text
 * reaches its top or bottom, or a drag passes the slop with no scroll; this state is reset at each
 * finger down.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决ScrollView嵌套多行EditText滑动冲突
 */
public class ScrollEditText extends AppCompatEditText
{
    private final int touchSlop = 20;
    private int maxScrollY;
    private boolean atEdge = false;
    private boolean scrolled = false;
    private float downY = 0;

    public ScrollEditText(Context context)
    {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Reset here so the flags are cleared before onTouchEvent sees the new gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            atEdge = false;
            scrolled = false;
            downY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // How far the text can scroll; e.g. layout 500, padding 20, measured 300 gives 220.
        maxScrollY = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert)
    {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);

        scrolled = true;

        if (vert == maxScrollY || vert == 0)
        {
            getParent().requestDisallowInterceptTouchEvent(false);
            atEdge = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = super.onTouchEvent(event);
        if (!atEdge)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Zero marks an unset start, so the first move's raw Y becomes the reference.
            if (downY == 0) downY = event.getRawY();
            float yInc = Math.abs(downY - event.getRawY());
            // A drag past 20 px that scrolled nothing frees the parent to scroll.
            if (yInc > touchSlop && !scrolled)
            {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return ret;
    }
}
