/*
 * Draws a round button made of a filled disc, a ring and a white arc that sweeps clockwise from
 * the top while the button is held. A touch down posts a 500 ms delay task, which marks the press
 * active and posts a second task 100 ms later. That task notifies the listener and animates
 * sweepAngle from 0 to 360 degrees over 2 seconds. Releasing or cancelling the touch removes
 * pending tasks and, if the press was active, stops the sweep and clears the arc.
 */
package cn.valsaro.valsaro.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.valsaro.valsaro.R;

public class CircleButtonView extends View {

    private final static int defaultColor = Color.parseColor("#FFFFFFFF");

    /**
     * Callbacks for a held press: start fires when the sweep begins, about 600 ms after touch
     * down, and end fires only if the sweep completes 360 degrees before release.
     */
    public interface LongPressListener {

        void onLongPressStart();

        void onLongPressEnd();
    }

    protected int radius;

    protected float outerRatio;
    protected float innerRatio;
    protected float strokeRatio;

    protected int outerRadius;
    protected int innerRadius;

    protected int strokeWidth;

    protected int fillColor;
    protected int ringColor;

    protected Point center;
    protected RectF arcBounds;

    /**
     * Press phases held in pressState; its initial 0 means no press has reached the active phase
     * yet.
     */
    private final int stateActive = 0x01;
    private final int stateDone = 0x02;

    private int pressState;
    private PressDelayTask pressDelayTask;
    private LongPressTask longPressTask;
    private LongPressListener longPressListener;
    private float sweepAngle;
    private ValueAnimator sweepAnimator;

    protected Paint fillPaint;
    protected Paint ringPaint;
    protected Paint arcPaint;

    {
        // The instance initializer runs before any constructor body, so the tasks and animator
        // exist on every constructor path.
        pressDelayTask = new PressDelayTask();
        longPressTask = new LongPressTask();
        sweepAnimator = ValueAnimator.ofFloat(0, 360);
    }

    public CircleButtonView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public CircleButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public CircleButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Schedule a press.
     */
    private void schedulePress() {
        // A touch released within 500 ms removes this task in onTouchEvent, so a short tap never
        // becomes active or starts the sweep.
        postDelayed(pressDelayTask, 500);
    }

    protected void computeLayout(int w, int h) {
        center.set(w / 2, h / 2);
        // The radius is half the shorter side; for a 200 by 300 view it is 100, and the default
        // ratios give an outer radius of 90, an inner radius of 97 and a stroke of 5, so the ring
        // sits outside the disc.
        radius = (w > h ? h / 2 : w / 2);
        this.outerRadius = (int) (radius * outerRatio);
        this.innerRadius = (int) (radius * innerRatio);
        this.strokeWidth = (int) (radius * strokeRatio);
        arcBounds = new RectF(
                center.x - innerRadius, center.y - innerRadius,
                center.x + innerRadius, center.y + innerRadius
        );
    }

    protected void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr
            , int defStyleRes) {

        if (attributeSet != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet,
                    R.styleable.CircleButtonView, defStyleAttr, 0);
            try {
                // Attributes are read by index in the CircleButtonView styleable: 0 fill colour, 1
                // outer ratio, 2 ring colour, 3 inner ratio, 4 stroke ratio.
                outerRatio = a.getFloat(1, 0.9f);
                innerRatio = a.getFloat(3, 0.97f);
                strokeRatio = a.getFloat(4, 0.05f);
                fillColor = a.getColor(0, defaultColor);
                ringColor = a.getColor(2, defaultColor);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        } else {
            outerRatio = 0.9f;
            innerRatio = 0.97f;
            strokeRatio = 0.05f;
            fillColor = defaultColor;
            ringColor = defaultColor;
        }
        // center must exist before computeLayout, which writes into it on the first measure or
        // size change.
        center = new Point();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(this.ringColor);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.WHITE);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        canvas.drawCircle(center.x, center.y, outerRadius, fillPaint);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(1);
        canvas.drawCircle(center.x, center.y, outerRadius, fillPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, innerRadius, ringPaint);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Starts at -90 degrees, the top of the circle, and runs clockwise by sweepAngle over the
        // ring's bounds.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the last laid-out width and height; onSizeChanged recomputes with the new size.
        computeLayout(getWidth(), getHeight());
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }


    @Override public boolean onTouchEvent(MotionEvent event) {
        event.getX();
        event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                schedulePress();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pressDelayTask);
                if (pressState == stateActive) {
                    removeCallbacks(longPressTask);
                    // Between 500 and 600 ms after touch down the press is already active but the
                    // sweep has not started, so cancel is only needed while it is running.
                    if (sweepAnimator.isRunning()) {
                        sweepAnimator.cancel();
                    }
                    sweepAngle = 0;
                    invalidate();
                }
                break;
            default:
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture,
        // such as the up or cancel, delivered to this view.
        return true;
    }

    public void setOnLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    private class PressDelayTask implements Runnable {

        @Override public void run() {
            postDelayed(longPressTask, 100);
            pressState = stateActive;

        }
    }

    private class LongPressTask implements Runnable {

        @Override public void run() {
            if (longPressListener != null) {
                longPressListener.onLongPressStart();
            }
            // The same animator is reused on every press, so listeners from an earlier press are
            // cleared before new ones are added.
            sweepAnimator.removeAllUpdateListeners();
            sweepAnimator.removeAllListeners();
            sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the press is no longer active the angle stops advancing, though each
                    // frame still redraws.
                    if (pressState == stateActive) {
                        sweepAngle = (float) animation.getAnimatedValue();
                    }
                    invalidate();
                }
            });
            sweepAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (pressState == stateActive) {
                        pressState = stateDone;
                        invalidate();
                        // A cancelled sweep also reaches this listener, since cancel calls
                        // onAnimationEnd, but sweepAngle is then still short of 360, so
                        // onLongPressEnd fires only for a full hold.
                        if (sweepAngle == 360f && longPressListener != null) {
                            longPressListener.onLongPressEnd();
                        }
                        sweepAngle = 0;
                    }
                }
            });
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.setDuration(2000);
            sweepAnimator.start();
        }
    }
}
