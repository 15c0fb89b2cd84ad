/*
 * Draws one stroked, anti-aliased circle centered at (centerX, centerY) inside a view that
 * measures itself at twice those coordinates. init sets the color, the starting size and a
 * sweep-gradient shader, and setCircleSize later resizes the view and rebuilds that shader around
 * the new center. onDraw decides on every frame, from drawPoint, whether the paint uses the shader
 * or the plain color.
 */
package cn.valsaro.valsaro.common.widget.misearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class CircleView extends View {

    private static final int DEFAULT_COLOR          = Color.parseColor("#FFFFFF");
    public int centerX = 100, centerY = 100;
    public int measuredWidth, measuredHeight;
    public Paint paint;
    /**
     * Also pulls the radius inward: onDraw draws at centerX minus twice this width.
     */
    public float strokeWidth = 0.5f;                    // The width of the circle's border
    protected int color;                                // The color of the circle
    private Shader shader;                              // Shader
    private boolean drawPoint;                          // Whether to draw with the sweep shader

    public CircleView(Context context) {
        this(context, null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            // The TypedArray is recycled in the finally block so it is released even if reading
            // the color throws.
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SCircleView, defStyleAttr, 0);
            try {
                color = a.getColor(0, DEFAULT_COLOR);
            } finally {
                a.recycle();
            }
        } else {
            color = DEFAULT_COLOR;
        }
        // Measured size follows the center: the default center of 100 gives a 200 by 200 view.
        measuredWidth = 2 * centerX;
        measuredHeight = 2 * centerY;

        // Built with opaque black as the end color; setCircleSize rebuilds it with the current
        // circle color instead.
        shader = new SweepGradient(centerX, centerY, new int[]{Color.TRANSPARENT, 0xff000000}, null);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius stays inside the view by two stroke widths, for example 100 - 2 * 0.5 = 99 with
        // the defaults.
        float r = centerX - 2 * paint.getStrokeWidth();
        // The shader is chosen here instead of in the setters, so a shader rebuilt by
        // setCircleSize takes effect on the next draw; while a shader is set, the paint color's
        // RGB is ignored and only its alpha applies.
        paint.setShader(drawPoint ? shader : null);
        canvas.drawCircle(centerX, centerY, r, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super derived from the measure specs, so parent constraints never
        // change the size.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setCircleColor(int circleColor) {
        color = circleColor;
        paint.setColor(color);
        invalidate();
    }

    public void setCircleSize(float circleSize) {
        // The float size is truncated, so 50.7 becomes a center of 50.
        centerX = centerY = (int) circleSize;
        // Leaves room for the stroke plus one pixel on each side: size 50 with stroke 0.5 gives
        // (int)((50 + 0.5 + 1) * 2) = 103.
        measuredWidth = (int) ((circleSize + strokeWidth + 1) * 2);
        measuredHeight = measuredWidth;
        setMeasuredDimension(measuredWidth, measuredHeight);
        requestLayout();
        shader = new SweepGradient(centerX, centerY, new int[]{Color.TRANSPARENT, color}, null);
        invalidate();
    }

    public void setCircleWidth(float circleWidth) {
        strokeWidth = circleWidth;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setDrawPoint(boolean drawPoint) {
        this.drawPoint = drawPoint;
    }
}
