/*
 * Draws a vertical route traffic bar as a custom View. setData supplies the segments and the route
 * length, setCursorPos turns a position into a ratio, and onDraw turns both into pixels. The
 * usable span is the view height minus the car height, and the car's offset is that span times the
 * ratio; an optional car ImageView is moved to that offset. Segments are painted in status colors
 * inside a rounded clip down to the car's midpoint, and the area below is painted in the
 * background color. No setter calls invalidate, so callers must ask for a redraw. Call setData
 * before setCursorPos, because the ratio is computed from the stored length.
 */
package cn.valsaro.library.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/**
 * 端内版交通条控件绘制类
 *
 */
public class NBTrafficBar extends View {

    private static final int DISTANCE_MAX = 50000; //最大距离
    private static final int DISTANCE_MID = 5000; //中间距离
    private static final int DISTANCE_MIN = 10; //最小距离

    /**
     * Plain holder with public, unchecked fields, handed to TmcBarListener.showBottomTag.
     */
    public static class TmcTag {
        public int translationY;
        public int roadLength;
        public int status;
        public int bgResId;
        public int textColor;
        public float viewHeight;
        public int index;
    }

    /**
     * Stacked from y=0 downward starting with the last list item, so item 0 ends up lowest.
     */
    private List<NBTrafficStatus> mTmcBarItems;
    /**
     * Divides both the cursor position and the drawing scale. A value of 0 makes those float
     * divisions yield Infinity instead of throwing.
     */
    private int mRouteTotalLength;
    private final TmcTag mTagCache = new TmcTag();

    private TmcBarListener mTmcBarListener;
    private float mCursorPos;
    /**
     * Starts at 1 in init, which puts the car at the bottom of the usable span until setCursorPos
     * is called.
     */
    private float mCursorRatio;

    private Paint mPaint;
    private Path mPath = new Path();
    /**
     * The height the cached path was built for. It starts at 0, so the first draw with a positive
     * height builds the path; a change of width alone keeps the old path.
     */
    private int mPathHeight;
    /**
     * Eight radii (x and y for four corners), all filled with half the width so both ends of the
     * bar are rounded.
     */
    private float[] radiusArray = new float[8];

    private ImageView mDefaultTmcBarCarView = null;

    /**
     * Stays 0 until setCarView or setCarHeight sets it. It is subtracted from the height, so the
     * cursor stops one car height above the bottom.
     */
    private int mCarHeight = 0;

    private int unknownTrafficColor;
    private int slowTrafficColor;
    private int smoothTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    private int throughBgColor;


    public NBTrafficBar(Context context) {
        super(context);
        init();
    }

    public NBTrafficBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NBTrafficBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCursorRatio = 1;
    }

    public void setData(List<NBTrafficStatus> items, int totalLength) {
        mTmcBarItems = items;
        mRouteTotalLength = totalLength;
    }

    public void setCarView(ImageView carView) {
        mDefaultTmcBarCarView = carView;
        if (carView != null) {
            // A non-null car view resets the height to 20dp in pixels (60 px at density 3),
            // replacing any earlier setCarHeight value. A null car view leaves the height
            // unchanged.
            int mTmcBarCarHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
                    getContext().getResources().getDisplayMetrics());
            mCarHeight = mTmcBarCarHeightPx;
        }
    }

    public void setCarHeight(int carHeight) {
        mCarHeight = carHeight;
    }

    public void setCursorPos(int pos) {
        // Position 0 is ignored and keeps the previous ratio. Any other value is divided by the
        // stored total, so 2500 of 10000 gives 0.25.
        if (pos == 0) {
            return;
        }
        mCursorRatio = (float) pos / mRouteTotalLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            final int width = getWidth();
            final int height = getHeight();
            final int drawHeight = height - mCarHeight;

            // Ratios above 1 are capped here, at draw time, and negative ratios pass through
            // unchanged. For example, height 400 and car 60 give a usable span of 340, and ratio
            // 0.25 puts the cursor at 85.
            if (mCursorRatio > 1) {
                mCursorRatio = 1;
            }

            //绘制车标
            mCursorPos = drawHeight * mCursorRatio;
            // Runs before the data check, so the car view moves even when there are no segments.
            if (null != mDefaultTmcBarCarView) {
                mDefaultTmcBarCarView.setTranslationY(mCursorPos); //自定义车标
                mDefaultTmcBarCarView.invalidate();
            }

            if (mTmcBarItems == null || mTmcBarItems.isEmpty() || height <= 0) {
                return;
            }

            // The path is rebuilt only when the height changes and reused on later frames.
            if (mPathHeight != height) {
                mPath.reset();
                Arrays.fill(radiusArray, width / 2.0f);
                mPath.addRoundRect(new RectF(0, 0, width, height), radiusArray, Path.Direction.CW);
                mPathHeight = height;
            }

            //绘制动态路况
            canvas.save();
            canvas.clipPath(mPath);
            // 限制小车下面的区域
            canvas.clipRect(0, 0, width, mCursorPos + (mCarHeight >> 1));

            // Pixels per length unit. With a span of 340 and a total of 10000 this is 0.034.
            float ratio = drawHeight * 1.0f / (1.0f * mRouteTotalLength);
            float totalLen = 0;
            for (int i = mTmcBarItems.size() - 1; i >= 0; i--) {
                NBTrafficStatus tmc = mTmcBarItems.get(i);

                // Each length is scaled and rounded to hundredths of a pixel: 3333 × 0.034 =
                // 113.322 becomes 113.32. totalLen is the running bottom edge of the stack.
                float l = Math.round(tmc.getLength() * ratio * 100) * 0.01f;
                totalLen += l;
                canvas.drawRect(0, totalLen - l, width, totalLen, getPaintInColor(getColor(tmc.getStatus())));
            }
            // If rounding leaves the stack short of the span plus half the car, the gap is filled
            // with item 0's color. The clip still hides everything below the car's midpoint.
            if (totalLen < drawHeight + (mCarHeight >> 1)) {
                canvas.drawRect(0, totalLen, width, drawHeight + (mCarHeight >> 1),
                        getPaintInColor(getColor(mTmcBarItems.get(0).getStatus())));
            }
            canvas.restore();

            //绘制车尾灰色区域
            canvas.save();
            canvas.clipPath(mPath);
            // Status -1 falls to the default color case, so the area from the car's midpoint down
            // is painted with throughBgColor or gray.
            if (height > mCursorPos) {
                canvas.drawRect(0, mCursorPos + (mCarHeight >> 1), width, height, getPaintInColor
                        (getColor(-1)));
            }
            canvas.restore();

            // Called after every draw that gets past the data check. Nothing in this class calls
            // showBottomTag.
            if (mTmcBarListener != null) {
                mTmcBarListener.dismissBottomTag();
            }
        } catch (Throwable e) {
            // Any Throwable thrown while drawing is printed and swallowed, leaving a partly drawn
            // bar instead of a crash.
            e.printStackTrace();
        }
    }

    /**
     * A single Paint is created lazily and recolored on each call, so the returned object holds
     * its color only until the next call.
     */
    private Paint getPaintInColor(int color) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPaint.setColor(color);
        return mPaint;
    }

    public void setUnknownTrafficColor(int color) {
        unknownTrafficColor = color;
    }

    public void setSmoothTrafficColor(int color) {
        smoothTrafficColor = color;
    }

    public void setSlowTrafficColor(int color) {
        slowTrafficColor = color;
    }

    public void setJamTrafficColor(int color) {
        jamTrafficColor = color;
    }

    public void setVeryJamTrafficColor(int color) {
        veryJamTrafficColor = color;
    }

    public void setThroughBgColor(int color) {
        throughBgColor = color;
    }

    /**
     * A stored color of 0 means unset and selects the built-in default, so transparent black can't
     * be chosen. UNKNOWN and SMOOTH share the same green default.
     */
    private int getColor(int status) {
        switch (status) {
            case TrafficStatus.UNKNOWN:
                return (unknownTrafficColor != 0) ? unknownTrafficColor : Color.rgb(0, 186, 31); // 绿色

            case TrafficStatus.SMOOTH:
                return (smoothTrafficColor != 0) ? smoothTrafficColor : Color.rgb(0, 186, 31);  // 绿色

            case TrafficStatus.SLOW:
                return (slowTrafficColor != 0) ? slowTrafficColor : Color.rgb(255, 186, 0);  // 橘黄色

            case TrafficStatus.JAM:
                return (jamTrafficColor != 0) ? jamTrafficColor : Color.rgb(243, 29, 32);  // 鲜红色

            case TrafficStatus.VERY_JAM:
                return (veryJamTrafficColor != 0) ? veryJamTrafficColor : Color.rgb(168, 9, 11); // 深红色
            // Every status outside 0 to 4 lands here, including the -1 passed for the area below
            // the car.
            default:
                return (throughBgColor != 0) ? throughBgColor : Color.rgb(209, 209, 209); //灰色
        }
    }


    public void setTacBarListener(TmcBarListener l) {
        // Replaces any earlier listener; null stops the dismissBottomTag calls from onDraw.
        mTmcBarListener = l;
    }

    /**
     * 路况条底部标签的回调接口
     *
     */
    public interface TmcBarListener {

        void showBottomTag(TmcTag info);

        void dismissBottomTag();
    }
}
