/*
 * Draws a toggle switch as a custom View: a rounded track whose fill and outline colors follow the
 * state, with a circular thumb at the left end when unchecked and the right end when checked.
 * onMeasure and computeLayout both keep a 1.8:1 width-to-height ratio, from which thumb radius,
 * padding and the thumb's end positions follow. A tap toggles. After more than 10 px of horizontal
 * movement the thumb follows the finger and settles on whichever half it is released in. animateTo
 * then slides the thumb over 200 ms while onDraw reads animatedX. Touch changes go to
 * OnCheckedChangeListener, while setChecked neither notifies nor animates.
 */
package cn.valsaro.libraries.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.valsaro.libraries.R;
import cn.valsaro.libraries.util.StringUtils;

public class SwitchView extends View {
    protected static final int DEFAULT_CHECK_FRAME_COLOR = Color.parseColor("#FF0098EF");
    protected static final int DEFAULT_UNCHECK_FRAME_COLOR = Color.parseColor("#28000000");

    protected static final int DEFAULT_CHECK_THUMB_COLOR = Color.parseColor("#FFFFFF");
    protected static final int DEFAULT_UNCHECK_THUMB_COLOR = Color.parseColor("#FFDCDCDC");

    protected static final int DEFAULT_CHECK_BACKGROUND_COLOR = Color.parseColor("#FF0098EF");
    protected static final int DEFAULT_UNCHECK_BACKGROUND_COLOR = Color.parseColor("#FFFFFF");

    protected int checkFrameColor;

    protected int uncheckFrameColor;

    protected int checkThumbColor;

    protected int uncheckThumbColor;

    protected int checkBackgroundColor;

    protected int uncheckBackgroundColor;

    /**
     * view的宽度
     */
    protected float viewWidth;

    protected float viewHeight;

    /**
     * 滑块半径
     */
    protected float thumbRadius;
    /**
     * 滑块最小移动x的坐标
     */
    protected float thumbMinX;
    /**
     * 间隔
     */
    protected float padding;

    protected Paint paint;

    /**
     * X of the last ACTION_DOWN; during a drag, onDraw uses the half it fell in to choose the
     * track colors.
     */
    private float downX = 0;
    /**
     * Latest finger x; onDraw places the thumb there while dragging, and animateTo starts from it
     * after clamping.
     */
    private float currentX;
    private int moveDistance = 0;
    private boolean checked = false;
    /**
     * Becomes true once the finger has moved more than 10 px from downX; on release it separates a
     * drag from a tap.
     */
    private boolean dragging = false;
    private OnCheckedChangeListener changeListener = null;
    /**
     * True from animateTo until the animator's end callback; while set and not dragging, onDraw
     * draws the thumb at animatedX.
     */
    private boolean animating = false;

    private float animatedX;

    private ValueAnimator animator;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyleAttr, 0);
        checkFrameColor = typedArray.getColor(R.styleable.SwitchView_color_check_frame,
                DEFAULT_CHECK_FRAME_COLOR);
        uncheckFrameColor = typedArray.getColor(R.styleable.SwitchView_color_uncheck_frame,
                DEFAULT_UNCHECK_FRAME_COLOR);
        uncheckThumbColor = typedArray.getColor(R.styleable.SwitchView_color_uncheck,
                DEFAULT_UNCHECK_THUMB_COLOR);
        checkThumbColor = typedArray
                .getColor(R.styleable.SwitchView_color_check,
                        DEFAULT_CHECK_THUMB_COLOR);
        checkBackgroundColor = typedArray
                .getColor(R.styleable.SwitchView_color_background_check,
                        DEFAULT_CHECK_BACKGROUND_COLOR);
        uncheckBackgroundColor = typedArray
                .getColor(R.styleable.SwitchView_color_background_uncheck,
                        DEFAULT_UNCHECK_BACKGROUND_COLOR);
        typedArray.recycle();
        computeLayout((int) StringUtils.dpToPx(context, 60), (int) StringUtils.dpToPx(context, 30));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shrinks the longer side to fit 1.8:1. Example: w 200, h 60 gives width 108, thumbRadius 20,
     * padding 2 and thumbMinX 30, so the thumb center travels from 30 to 78.
     */
    protected void computeLayout(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        // A zero or negative size stores the raw values but keeps the earlier radius, padding and
        // thumbMinX.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        if (viewWidth >= 1.8f * viewHeight) {
            viewWidth = 1.8f * viewHeight;
        } else {
            viewHeight = viewWidth / 1.8f;
        }
        thumbRadius = viewHeight / 3f;
        padding = viewHeight / 30f;
        // Half the height puts the thumb center on the center of the track's rounded end.
        thumbMinX = viewHeight / 2f;
    }

    /**
     * Fills the padded track, then strokes its outline in the frame color of the same state; a
     * corner radius of half the inset height gives fully round ends. Paint is left in FILL style
     * for the thumb drawn next.
     */
    public void drawTrack(Canvas canvas, boolean isChecked) {
        RectF oval = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);
        paint.setStyle(Paint.Style.FILL);
// 绘制底色
        if (isChecked) {
            paint.setColor(checkBackgroundColor);
            canvas.drawRoundRect(oval, viewHeight / 2 - padding, viewHeight / 2 - padding, paint);
            paint.setColor(checkFrameColor);
        } else {
            paint.setColor(uncheckBackgroundColor);
            canvas.drawRoundRect(oval, viewHeight / 2 - padding, viewHeight / 2 - padding, paint);
            paint.setColor(uncheckFrameColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(oval, viewHeight / 2 - padding, viewHeight / 2 - padding, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Slides from the finger's last x clamped to the thumb's travel, so the thumb moves on from
     * where it was shown. Example with travel 30..78: a tap at x 10 that checks the switch
     * animates from 30 to 78.
     */
    public void animateTo(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        // Set after cancelling the previous animator, so that animator's end callback cannot clear
        // the flag for the new animation.
        animating = true;
        float start = currentX;
        if (start < thumbMinX) {
            start = thumbMinX;
        } else if (start > viewWidth - thumbMinX) {
            start = viewWidth - thumbMinX;
        }
        float end;
        if (checked) {
            end = viewWidth - thumbMinX;
        } else {
            end = thumbMinX;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        animator = valueAnimator;
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and redraws; onDraw uses it only while animating and
                // not dragging.
                animatedX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        float centerX;
        // During a drag the colors come from where the finger went down, not its current x: a
        // left-half start draws the unchecked look, a right-half start the checked look (unchecked
        // if disabled). A press exactly at the midpoint matches neither branch and falls through
        // to the animation or resting state.
        if (dragging && downX < viewWidth / 2) {
            centerX = currentX;
            // 限制不能越过最小值和最大值
            if (centerX < thumbMinX) {
                centerX = thumbMinX;
            } else if (centerX > viewWidth - thumbMinX) {
                centerX = viewWidth - thumbMinX;
            }
            drawTrack(canvas, false);
            paint.setColor(uncheckThumbColor);
        } else if (dragging && downX > viewWidth / 2) {
            centerX = currentX;
            // 限制不能越过最小值和最大值
            if (centerX < thumbMinX) {
                centerX = thumbMinX;
            } else if (centerX > viewWidth - thumbMinX) {
                centerX = viewWidth - thumbMinX;
            }
            drawTrack(canvas, isEnabled());
            paint.setColor(isEnabled() ? checkThumbColor : uncheckThumbColor);
        } else if (animating) {
            centerX = animatedX;
            if (checked) {
                drawTrack(canvas, false);
                paint.setColor(uncheckThumbColor);
            } else {
                drawTrack(canvas, isEnabled());
                paint.setColor(isEnabled() ? checkThumbColor : uncheckThumbColor);
            }
        } else if (checked) {
            drawTrack(canvas, isEnabled());
            centerX = viewWidth - thumbMinX;
            paint.setColor(isEnabled() ? checkThumbColor : uncheckThumbColor);
        } else {
            centerX = thumbMinX;
            drawTrack(canvas, false);
            paint.setColor(uncheckThumbColor);
        }
        canvas.drawCircle(centerX, viewHeight / 2, thumbRadius, paint);
    }

    /**
     * Replaces the super result with the largest 1.8:1 box inside the spec sizes, whatever the
     * spec mode. Example: 300 by 100 gives 180 by 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调用父View的onMeasure函数
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 自定义的尺寸计算
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width >= 1.8f * height) {
            width = (int) (1.8f * height);
        } else {
            height = (int) (width / 1.8f);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch falls back to default View touch handling and never toggles.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                currentX = event.getX();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                moveDistance = (int) Math.abs(currentX - downX);
                // 移动一段距离才算，连续拖动
                if (moveDistance > 10) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Records the release x, which decides the side after a drag, then falls through
                // to the shared CANCEL handling.
                currentX = event.getX();
                // 继续按 CANCEL 处理
            case MotionEvent.ACTION_CANCEL:
                // A drag settles on the half the finger ended in, and the listener fires even if
                // the side did not change. A plain UP toggles, and a cancelled non-drag gesture
                // changes nothing.
                if (dragging) {
                    if (currentX > viewWidth / 2) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    animateTo(checked);
                    if (changeListener != null) {
                        changeListener.onCheckedChanged(checked);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    checked = !checked;
                    animateTo(checked);
                    if (changeListener != null) {
                        changeListener.onCheckedChanged(checked);
                    }
                }
                dragging = false;
                break;
        }
        // Every enabled touch event redraws, so the thumb follows currentX while dragging.
        invalidate();
        return true;
    }

    /**
     * Changes state with no animation and no listener call; the thumb jumps to its end on the next
     * draw unless an animation is still running.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnCheckedChangeListener l) {
        changeListener = l;
    }

    /**
     * Receives the state after each touch-driven toggle or drag release.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
