/*
 * LinearLayout that clips what its children draw to rounded corners, or to a centered circle when
 * setRound(float) gets a negative radius. Corner radii come from the NbFilletFrameLayout
 * attributes in the constructor or from the setRound overloads, and are stored in rect as an
 * eight-value radii array. dispatchDraw turns rect, or circle mode, into a Path sized to the
 * current width and height. It caches that Path and reuses it until setRound or a size change
 * discards it.
 */
package cn.valsaro.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.commonres.R;
import cn.valsaro.tools.util.DisplayUtils;

public class RoundCornerLinearLayout extends LinearLayout {

    private float mRadius;

    private float[] rect;
    private Path path;

    public RoundCornerLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NbFilletFrameLayout, defStyleAttr, 0);
            // Unset corners inherit the corners value, whose own default is DisplayUtils.dp2px(4).
            int allRadius = ta.getDimensionPixelSize(R.styleable.NbFilletFrameLayout_corners, DisplayUtils.dp2px(4));
            int leftTopRadius = ta.getDimensionPixelSize(R.styleable.NbFilletFrameLayout_leftTopCorner, allRadius);
            int leftBottomRadius = ta.getDimensionPixelSize(R.styleable.NbFilletFrameLayout_leftBottomCorner, allRadius);
            int rightTopRadius = ta.getDimensionPixelSize(R.styleable.NbFilletFrameLayout_rightTopCorner, allRadius);
            int rightBottomRadius = ta.getDimensionPixelSize(R.styleable.NbFilletFrameLayout_rightBottomCorner, allRadius);
            ta.recycle();

            setRound(leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
        }
    }

    /**
     * 每个角弧度都不同
     * radii[0],radii[1] 左上角X，Y方向的圆角弧度
     * radii[2],radii[3] 右上角X，Y方向的圆角弧度
     * radii[4],radii[5] 右下角X，Y方向的圆角弧度
     * radii[6],radii[7] 左下角X，Y方向的圆角弧度
     */
    public void setRound(float leftTopAndRightTopCorner, float rightTopAndRightBottomCorner, float rightBottomAndLeftBottomCorner, float leftBottomAndLeftTopCorner) {
        // Each corner uses one value for both its x and y radius, filled clockwise from the top
        // left as Path.addRoundRect expects; for example, setRound(8) yields eight 8s.
        rect = new float[]{
                leftTopAndRightTopCorner, leftTopAndRightTopCorner,
                rightTopAndRightBottomCorner, rightTopAndRightBottomCorner,
                rightBottomAndLeftBottomCorner, rightBottomAndLeftBottomCorner,
                leftBottomAndLeftTopCorner, leftBottomAndLeftTopCorner,
        };
        path = null;
        invalidate();
    }

    /**
     * 四个角弧度一样，小于0时裁剪为圆形
     *
     * @param radius  全部或者部分需要圆角的弧度
     */
    public void setRound(float radius) {
        mRadius = radius;
        // In circle mode rect is dropped, so dispatchDraw skips the rounded rectangle and only the
        // mRadius < 0 branch clips.
        if (radius < 0) {
            rect = null;
            path = null;
            invalidate();
            return;
        }
        setRound(radius, radius, radius, radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached Path was built for the old width and height, so it is discarded here and
        // rebuilt on the next dispatchDraw.
        path = null;
    }

    /**
     * 请勿改写draw,否则圆角失效
     *
     * @param canvas 画布
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        if (rect != null) {
            int width = getWidth();
            int height = getHeight();
            if (path == null) {
                path = new Path();
                RectF rectF = new RectF(0f, 0f, width, height);
                path.addRoundRect(rectF, rect, Path.Direction.CW);
            }
            // Clipping before super.dispatchDraw limits only what the children paint; the view's
            // own background is drawn earlier by draw and is not clipped.
            canvas.clipPath(path);
        }
        if (mRadius < 0) {
            if (path == null) {
                int r = getWidth() / 2;
                int center = getHeight() / 2;
                int radius = Math.min(r, center);
                path = new Path();
                path.addCircle(r, center, radius, Path.Direction.CW);
            }
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }


}
