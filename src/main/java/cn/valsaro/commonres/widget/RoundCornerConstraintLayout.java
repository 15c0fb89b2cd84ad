/*
 * ConstraintLayout that clips what its children draw to a rounded rectangle or, in circle mode, to
 * a circle. The corner radii live in rect, which is set from XML attributes in the constructor or
 * through the setRound overloads. A negative radius passed to setRound(float) clears rect and
 * switches on circle mode through mRadius. dispatchDraw builds the clip Path lazily from the
 * current size and caches it in path. Each setRound overload and onSizeChanged set path to null so
 * the next draw rebuilds it.
 */
package cn.valsaro.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valsaro.commonres.R;
import cn.valsaro.tools.util.DisplayUtils;

public class RoundCornerConstraintLayout extends ConstraintLayout {

    /**
     * A negative value selects circle clipping. Only setRound(float) sets it, so it stays 0 when
     * only the four-corner overload or the XML attributes were used.
     */
    private float mRadius;

    private float[] rect;
    private Path path;

    public RoundCornerConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundCornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes no radii are set, so rect stays null and, with mRadius at 0,
        // dispatchDraw applies no clip.
        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NbFilletFrameLayout, defStyleAttr, 0);
            // Each corner falls back to the shared corners value, which itself falls back to
            // DisplayUtils.dp2px(4). The arguments to setRound below follow clockwise order from
            // the top left.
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
            if (path == null) {
                int width = getWidth();
                int height = getHeight();
                path = new Path();
                RectF rectF = new RectF(0f, 0f, width, height);
                path.addRoundRect(rectF, rect, Path.Direction.CW);
            }
            canvas.clipPath(path);
        }
        if (mRadius < 0) {
            if (path == null) {
                // r is the x coordinate and center the y coordinate of the view's middle. The
                // radius is the smaller half, so a 200 by 100 view clips to a circle at (100, 50)
                // with radius 50.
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
