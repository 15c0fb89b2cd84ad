/*
 * Custom view that draws a round step marker: a stroked ring with a filled disc just inside it,
 * centred in a square area. Every constructor calls readAttributes, which loads colours from the
 * StepView styleable and sets the fixed timings and the initial idle state. updateLayout derives
 * the centre, radius and stroke width from the view size whenever the view is measured or resized,
 * and onDraw paints according to the current state. setEnable is the only public way to change
 * that state, moving it between idle and active.
 */
package cn.valsaro.valsaro.common.teachview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class StepView extends View {
    /**
     * Alpha factor used only to derive fadeColor from the background colour; the local ratio in
     * updateLayout shadows this field.
     */
    private final float ratio = 0.5f;
    // 状态
    private final int idleState = 0; // 闲置状态
    private final int activeState = 1; // 活动状态
    private final int doneState = 2; // 完成状态
    private final int shortDelay = 300;
    private final int mediumDelay = 500;
    private final int longDelay = 1300;
    private final int longerDelay = 1500;
    private final int unsetValue = -1;
    private final int transparent = Color.parseColor("#00000000"); //透明
    private final int dimColor = Color.parseColor("#33000000");
    private final int shadowColor = Color.parseColor("#0C000000");
    private final int clearColor = Color.parseColor("#00000000"); //透明
    private final int primaryColor = Color.parseColor("#FF5ACB52");
    private final int accentColor = Color.parseColor("#FF5ACB52");
    private int statusColor;//状态色
    private int backgroundColor; //背景色
    private int activeColor; //活动状态
    private int lineColor; //线条颜色
    private int fillColor;
    private int arcColor;
    private int doneColor; //完成色
    private int fadeColor;
    private int currentColor;
    private int centerX;
    private int centerY;
    private float radius;
    private float strokeWidth;
    private float innerRadius;

    private boolean enabled; // 当前可用
    private int longDuration;
    private int longerDuration;
    private int shortDuration;
    private int mediumDuration;

    private int state; //当前状态

    private Point center;

    private Point pointer;
    private Paint paint;

    public StepView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. The cast drops the fraction:
     * alpha 200 times 0.5 gives 100, and 51 gives 25.
     */
    private int withAlpha(int color, float alpha) {
        int a = (int) (Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The indices passed to getColor are positions in the StepView styleable array, and each
        // default applies when that attribute is not set. With attrs null, as from the
        // one-argument constructor, every default is used.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StepView, defStyle, 0);
        // A default of -1 is the colour int 0xFFFFFFFF, opaque white.
        this.statusColor = array.getColor(0, -1);
        this.backgroundColor = array.getColor(5, transparent);
        this.activeColor = array.getColor(6, dimColor);
        this.lineColor = array.getColor(8, shadowColor);
        this.fillColor = array.getColor(9, clearColor);
        this.arcColor = array.getColor(2, primaryColor);
        this.doneColor = array.getColor(3, accentColor);
        this.currentColor = fillColor;
        // Runs after backgroundColor is read, so the attribute value, not the constant, is what
        // gets halved.
        this.fadeColor = withAlpha(backgroundColor, ratio);
        // Recycled only after the last read, because the array returns to a shared pool and must
        // not be read afterwards.
        array.recycle();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.state = this.idleState;
        this.center = new Point();
        this.pointer = new Point();
        this.longDuration = longDelay;
        this.longerDuration = longerDelay;
        this.shortDuration = shortDelay;
        this.mediumDuration = mediumDelay;
    }

    /**
     * Example: width 200 and height 300 give centre (100, 150), radius 50, stroke 1.25 and inner
     * radius 50. minSize / 2 is integer division, so for a size of 1 the inner radius would be 0 -
     * 0.25, which the clamp below raises to 0.
     */
    protected void updateLayout(int width, int height) {
        this.centerX = width / 2;
        this.centerY = height / 2;
        int minSize = Math.min(width, height);
        float ratio = .25f;
        this.radius = minSize * ratio;
        this.strokeWidth = this.radius * .025f;
        this.innerRadius = minSize / 2 - radius;
        if (this.innerRadius < 0) this.innerRadius = 0;

        // onDraw sets the stroke width again before drawing, so this only primes the paint.
        this.paint.setStrokeWidth(strokeWidth);
        // The active state draws its disc around center, which is kept equal to the computed
        // midpoint here.
        this.center.set(this.centerX, this.centerY);
        invalidate();
    }

    public boolean getEnable() {
        return this.enabled;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth(strokeWidth);

        // Idle and done draw the same image. Active differs only in taking the disc centre from
        // the center point rather than from centerX and centerY.
        switch (this.state) {
            case idleState:
            case doneState:
                //灰色背景
                this.paint.setColor(this.dimColor);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, radius, this.paint);
                //滑球背景
                this.paint.setColor(this.shadowColor);
                this.paint.setStyle(Paint.Style.FILL);
                // The disc stops at the ring's inner edge: a stroke of width w is centred on the
                // circle and reaches w / 2 inward.
                canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, this.paint);
                break;
            case activeState:
                //灰色背景
                this.paint.setColor(this.dimColor);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, radius, this.paint);
                //滑球背景
                this.paint.setColor(this.shadowColor);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(this.center.x, this.center.y, radius - strokeWidth / 2, this.paint);
                break;
        }

    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minWidth = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (minWidth > minHeight) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        updateLayout(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);

    }

    /**
     * Does nothing when the flag is unchanged. Enabling moves only idle to active, so a view that
     * is already done stays done; disabling returns any non-idle state to idle.
     */
    public void setEnable(boolean enable) {
        if (this.enabled != enable) {
            this.enabled = enable;
            if (enabled && this.state == this.idleState) {
                this.state = this.activeState;
            } else if (!enabled && this.state != this.idleState) {
                this.state = this.idleState;
            }
        }
    }


}
