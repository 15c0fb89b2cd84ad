/*
 * Draws a vertical traffic bar for a navigation route: setData supplies the traffic segments and
 * the total route length, setCursorPos turns a position into a ratio, and onDraw paints the
 * segments scaled to the view height from the top down to the car marker, then paints everything
 * below the marker in the passed-road colour. The bar is clipped to a capsule path cached until
 * the height changes. An optional car ImageView is moved with setTranslationY to follow the
 * cursor, and the colour setters override built-in defaults per traffic status.
 */
package cn.valsaro.library.amap.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.TmcBarView;

import java.util.Arrays;
import java.util.List;

public class CustomTmcBarView extends TmcBarView {
    private final TmcTag mTagCache = new TmcTag();
    private Paint mPaint;
    private int mRouteTotalLength;
    /**
     * Cursor position as a fraction of mRouteTotalLength; every constructor starts it at 1, which
     * puts the car marker at the bottom and leaves the whole bar in traffic colours.
     */
    private float mCursorRatio;
    private float mCursorPos;
    private List<AMapTrafficStatus> mTmcBarItems;
    private TmcBarListener mTmcBarListener;
    private Path mPath = new Path();
    private float[] radiusArray = new float[8];
    /**
     * Height the cached mPath was built for; it starts at 0, so the first draw with a positive
     * height always builds the path.
     */
    private int mPathHeight;
    /**
     * Pixel height of the car marker; the track is the view height minus this, and half of it is
     * added where the traffic and passed colours meet.
     */
    private int mCarHeight = 0;

    private int unknownTrafficColor;
    private int smoothTrafficColor;
    private int slowTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    private int throughBgColor;

    private ImageView mDefaultTmcBarCarView = null;

    public CustomTmcBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCursorRatio = 1.0F;
    }

    public CustomTmcBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCursorRatio = 1.0F;
    }

    public CustomTmcBarView(Context context) {
        super(context);
        this.mCursorRatio = 1.0F;
    }

    @Override
    public void setData(List<AMapTrafficStatus> trafficBarItems, int RouteTotalLength) {
        this.mTmcBarItems = trafficBarItems;
        this.mRouteTotalLength = RouteTotalLength;
    }

    @Override
    public void setCarView(ImageView imageView) {
        this.mDefaultTmcBarCarView = imageView;

        if (mDefaultTmcBarCarView != null) {
            // A car view fixes the marker height at 20dp, replacing any earlier setCarHeight
            // value, so setCarHeight must come after this call to take effect; passing null leaves
            // the height as it was.
            mCarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        }
    }

    public void setCarHeight(int pixels) {
        mCarHeight = pixels;
    }

    @Override
    public void setCursorPos(int cursorPos) {
        // A zero position is ignored and the previous ratio kept; otherwise, for example, 250 on a
        // route of 1000 gives 0.25.
        if (cursorPos == 0) {
            return;
        } else {
            this.mCursorRatio = (float)cursorPos / (float)this.mRouteTotalLength;
        }
    }

    @Override
    public void setUnknownTrafficColor(int unknownTrafficColor) {
        this.unknownTrafficColor = unknownTrafficColor;
    }

    @Override
    public void setSmoothTrafficColor(int smoothTrafficColor) {
        this.smoothTrafficColor = smoothTrafficColor;
    }

    @Override
    public void setSlowTrafficColor(int slowTrafficColor) {
        this.slowTrafficColor = slowTrafficColor;
    }

    @Override
    public void setJamTrafficColor(int jamTrafficColor) {
        this.jamTrafficColor = jamTrafficColor;
    }

    @Override
    public void setVeryJamTrafficColor(int veryJamTrafficColor) {
        this.veryJamTrafficColor = veryJamTrafficColor;
    }

    public void setThroughBgColor(int throughBgColor) {
        this.throughBgColor = throughBgColor;
    }

    @Override
    public void setTacBarListener(TmcBarListener listener) {
        this.mTmcBarListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int width = this.getWidth();
            int height = this.getHeight();
            // Example: a height of 220 px with a 20 px car leaves a realHeight of 200.
            int realHeight = height - mCarHeight;

            float lastBottom;
            // 校正cursorRatio
            if (mCursorRatio > 1) {
                mCursorRatio = 1F;
            }

            // With ratio 0.25 and realHeight 200 the cursor sits at 50 px, and the car view is
            // shifted down by 50.
            mCursorPos = mCursorRatio * realHeight;
            if (mDefaultTmcBarCarView != null) {
                mDefaultTmcBarCarView.setTranslationY(mCursorPos);
                mDefaultTmcBarCarView.invalidate();
            }

            if (this.mTmcBarItems != null && height > 0) {
                // 高度变化时才重建Path
                if (mPathHeight != height) {
                    mPath.reset();
                    // Every corner radius is half the width, so the rounded rect becomes a capsule
                    // with semicircular ends.
                    Arrays.fill(radiusArray, width / 2F);
                    mPath.addRoundRect(new RectF(0, 0, width, height), radiusArray, Path.Direction.CW);
                    mPathHeight = height;
                }

                canvas.save();
                canvas.clipPath(mPath);

                // 只绘制到车标位置
                canvas.clipRect(0, 0, width, mCursorPos + (mCarHeight >> 1));

                // 采用round后计算（乘100、round，再乘0.01）
                lastBottom = 0;
                // Pixels per route unit: realHeight 300 over a length of 900 gives about 0.3333,
                // so a segment of 100 maps to 33.333 and is rounded to 33.33 px in the loop.
                float ratio = realHeight * 1F / (mRouteTotalLength * 1F);

                // Walks the list from its last entry to its first, stacking each segment under the
                // previous one, so the last item lands at the top of the bar and item 0 just above
                // the car.
                for(int i = mTmcBarItems.size() - 1; i >= 0; --i) {
                    AMapTrafficStatus item = mTmcBarItems.get(i);
                    float itemLength = Math.round(item.getLength() * ratio * 100F) * 0.01F;
                    lastBottom += itemLength;
                    canvas.drawRect(0.0F, lastBottom - itemLength, width, lastBottom, this.getPaintInColor(this.getColor(item.getStatus())));
                }

                // 判断，如果totalLength不能填充满，则补齐
                if (!mTmcBarItems.isEmpty() && lastBottom < realHeight + (mCarHeight >> 1)) {  // 这里要算上车的长度
                    // Rounding can leave the stack short of the car's midpoint; the gap is filled
                    // with the colour of item 0, the segment nearest the car.
                    int color = this.getColor(mTmcBarItems.get(0).getStatus());
                    canvas.drawRect(0, lastBottom, width, realHeight + (mCarHeight >> 1), this.getPaintInColor(color));    // 给冲到底部的路况条上颜色
                }

                canvas.restore();
                canvas.save();
                canvas.clipPath(mPath);
                // 车标之后的部分用已通过路段的颜色绘制
                if ((float)height > this.mCursorPos) {
                    // Status -1 falls to the default branch of getColor, so this area uses
                    // throughBgColor or grey.
                    canvas.drawRect(0.0F, this.mCursorPos + (mCarHeight >> 1), width, (float)height, this.getPaintInColor(this.getColor(-1)));
                }

                canvas.restore();
                if (this.mTmcBarListener != null) {
                    // Called on every draw that had segment data.
                    this.mTmcBarListener.dismissBottomTag();
                }
            }

        } catch (Throwable e) {
            // Any exception during drawing is printed and swallowed, so a failed frame keeps
            // whatever was drawn before the failure.
            e.printStackTrace();
        }

    }

    private Paint getPaintInColor(int color) {
        // One Paint is created lazily and recoloured on each call, so a returned paint is valid
        // only until the next call.
        if (this.mPaint == null) {
            this.mPaint = new Paint();
            this.mPaint.setAntiAlias(true);
            this.mPaint.setStyle(Paint.Style.FILL);
        }

        this.mPaint.setColor(color);
        return this.mPaint;
    }

    private int getColor(int status) {
        // Statuses 0 to 4 each pick their configured colour, and a stored 0 means unset and falls
        // back to a built-in colour, so fully transparent black cannot be chosen. Any other
        // status, including the -1 used for the passed part, takes the through-background colour.
        switch(status) {
            case 0:
                return unknownTrafficColor != 0 ? unknownTrafficColor : Color.rgb(0, 145, 255);
            case 1:
                return smoothTrafficColor != 0 ? smoothTrafficColor : Color.rgb(0, 186, 31);
            case 2:
                return slowTrafficColor != 0 ? slowTrafficColor : Color.rgb(255, 186, 0);
            case 3:
                return jamTrafficColor != 0 ? jamTrafficColor : Color.rgb(243, 29, 32);
            case 4:
                return veryJamTrafficColor != 0 ? veryJamTrafficColor : Color.rgb(168, 9, 11);
            default:
                return throughBgColor != 0 ? throughBgColor : Color.rgb(209, 209, 209);
        }
    }
}
