/*
 * Draws a horizontal seek bar and turns touches into an integer progress between min and max.
 * updateLayout derives the stroke width, thumb radius, track length and the track end points from
 * the view size. Touch handling clamps the finger's x between those end points, stores it in
 * thumbPoint and converts it to progress, while onDraw maps progress back to an x offset. Progress
 * set from code goes through updateProgress without telling the listener; dragging goes through
 * updateProgressFromPoint and reports onProgressChanged.
 */
package cn.valsaro.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.valsaro.util.DensityUtil;
import cn.valsaro.valsaro.R;

/**
 * 滑动条
 */
public class ValsaroSeekBar2 extends View {

    protected static final int defaultDisabledColor = Color.parseColor("#3F00FFFF");
    protected static final int defaultTrackColor = Color.parseColor("#4C4C4C4C");
    protected static final int defaultProgressColor = Color.parseColor("#FFFFFFFF");
    protected static final int defaultThumbColor = Color.parseColor("#FFFFFFFF");

    protected float viewWidth, viewHeight;
    /**
     * strokeWidth is both the line thickness and the radius of the solid thumb dot; trackLength is
     * the span the thumb centre can travel.
     */
    protected float trackLength, strokeWidth;
    protected float thumbRadius;

    protected int disabledColor;
    protected int trackColor;
    protected int progressColor;
    protected int thumbColor;

    protected int min;
    protected int max;
    protected int progress;

    protected Paint paint;
    protected boolean tracking;

    /**
     * startPoint and endPoint are the leftmost and rightmost thumb centres; touches are clamped
     * between their x values.
     */
    protected Point thumbPoint;
    protected Point startPoint;
    protected Point endPoint;

    /**
     * Every callback passes null in place of a SeekBar.
     */
    protected SeekBar.OnSeekBarChangeListener listener;

    public ValsaroSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ValsaroSeekBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValsaroSeekBar2, defStyle, 0);

        max = a.getInteger(R.styleable.ValsaroSeekBar2_max, 100);
        min = a.getInteger(R.styleable.ValsaroSeekBar2_min, 0);
        disabledColor = a.getColor(R.styleable.ValsaroSeekBar2_disabledColor, defaultDisabledColor);
        trackColor = a.getColor(R.styleable.ValsaroSeekBar2_trackColor, defaultTrackColor);

        thumbColor = a.getColor(R.styleable.ValsaroSeekBar2_thumbColor, defaultThumbColor);
        progressColor = a.getColor(R.styleable.ValsaroSeekBar2_thumbColor, defaultProgressColor);

        a.recycle();

        // An empty or reversed range becomes 0 to 100, so later divisions by max - min never see
        // zero from XML.
        if (max <= min) {
            max = 100;
            min = 0;
        }
        // A provisional 100dp by 10dp geometry makes the points exist before onSizeChanged reports
        // the real size.
        this.updateLayout((int) DensityUtil.dpToPx(context, 100.0F), (int) DensityUtil.dpToPx(context, 10.0F));
        this.progress = 0;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when the view is enabled and the touch is strictly inside
                // its bounds.
                if (isEnabled() && containsTouch(event.getX(), event.getY())) {
                    tracking = true;
                    float x = event.getX();
                    // With startPoint.x 25 and endPoint.x 475, a touch at x 10 puts the thumb at
                    // 25 and progress at min.
                    if (x < startPoint.x) {
                        thumbPoint.set(startPoint.x, startPoint.y);
                    } else if (x > endPoint.x) {
                        thumbPoint.set(endPoint.x, endPoint.y);
                    } else {
                        thumbPoint.set((int) event.getX(), (int) (viewHeight / 2));
                    }
                    if (listener != null) {
                        // The start callback fires before the first progress update, so listeners
                        // see start and then the change.
                        listener.onStartTrackingTouch(null);
                    }
                    updateProgressFromPoint(thumbPoint);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float x = event.getX();
                    if (x < startPoint.x) {
                        thumbPoint.set(startPoint.x, startPoint.y);
                    } else if (x > endPoint.x) {
                        thumbPoint.set(endPoint.x, endPoint.y);
                    } else {
                        thumbPoint.set((int) event.getX(), (int) (viewHeight / 2));
                    }
                    updateProgressFromPoint(thumbPoint);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    float x = event.getX();
                    if (x < startPoint.x) {
                        thumbPoint.set(startPoint.x, startPoint.y);
                    } else if (x > endPoint.x) {
                        thumbPoint.set(endPoint.x, endPoint.y);
                    } else {
                        thumbPoint.set((int) event.getX(), (int) (viewHeight / 2));
                    }
                    // The stop callback follows the last onProgressChanged.
                    tracking = false;
                    updateProgressFromPoint(thumbPoint);
                    if (listener != null) {
                        listener.onStopTrackingTouch(null);
                    }
                }
                break;

            // A cancelled gesture only ends tracking; progress keeps whatever the last move
            // produced.
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(null);
                    }
                }
                break;
        }
        // Consuming every event keeps the gesture routed here, so MOVE and UP arrive after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With range 0..100, progress 50 and trackLength 450, the offset is 225 pixels.
        float progressDiff = (progress - min) * trackLength / (max - min);

        // 1. 绘制进度:第一段进度:起点->右移
        paint.setStrokeWidth(strokeWidth);
        if (progressDiff > 0) {
            if (isEnabled()) {
                paint.setColor(progressColor);
            } else {
                paint.setColor(disabledColor);
            }
            // With strokeWidth 10 and offset 225 the filled line spans x 5 to 230.
            canvas.drawLine(strokeWidth / 2, viewHeight / 2, progressDiff + strokeWidth / 2, viewHeight / 2, paint);
        }

        // 2. 绘制拖动块:中间的圆

        if (isEnabled()) {
            paint.setColor(progressColor);
        } else {
            paint.setColor(disabledColor);
        }

        paint.setStyle(Paint.Style.FILL);
        // The centre x matches startPoint.x when the offset is 0; only y comes from thumbPoint.
        canvas.drawCircle(progressDiff + thumbRadius + strokeWidth / 2, thumbPoint.y, strokeWidth, paint);

        // Alpha set after the color makes the larger halo a translucent copy of the dot color.
        paint.setAlpha(100);
        canvas.drawCircle(progressDiff + thumbRadius + strokeWidth / 2, thumbPoint.y, thumbRadius, paint);

        // 3. 绘制进度:第二段背景灰色进度:右移->终点

        if (isEnabled()) {
            paint.setColor(trackColor);
        } else {
            paint.setColor(disabledColor);
        }
        paint.setColor(isEnabled() ? trackColor : disabledColor);
        // Setting alpha 255 after the color draws the remaining track opaque whatever alpha
        // trackColor holds.
        paint.setAlpha(255);

        // The rest of the track starts one thumb diameter past the offset, at the halo's right
        // edge.
        float start = thumbRadius + progressDiff + thumbRadius;
        canvas.drawLine(start + strokeWidth / 2, viewHeight / 2, viewWidth - strokeWidth / 2, viewHeight / 2, paint);

    }

    /**
     * 布局大小改变回调
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateLayout(w, h);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

    }


    /**
     * 更新布局参数
     */
    protected void updateLayout(int w, int h) {
        // From the shorter side: w 500 and h 50 give strokeWidth 10, thumbRadius 20 and
        // trackLength 500 - 40 - 10 = 450; m / 5 is integer division.
        viewWidth = w;
        viewHeight = h;

        int m = Math.min(w, h);

        strokeWidth = m / 5;
        thumbRadius = (m - strokeWidth) / 2;
        trackLength = viewWidth - thumbRadius * 2 - strokeWidth;

        float progressDiff = (progress - min) * trackLength / (max - min);

        // The thumb is re-placed from the current progress, so a resize keeps the same value.
        if (thumbPoint == null) {
            thumbPoint = new Point((int) (progressDiff + thumbRadius + strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            thumbPoint.set((int) (progressDiff + thumbRadius + strokeWidth / 2), (int) (viewHeight / 2));
        }

        // With the example sizes startPoint.x is 25 and endPoint.x 475, exactly trackLength apart.
        if (startPoint == null) {
            startPoint = new Point((int) (thumbRadius + strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            startPoint.set((int) (thumbRadius + strokeWidth / 2), (int) (viewHeight / 2));
        }

        if (endPoint == null) {
            endPoint = new Point((int) (viewWidth - thumbRadius - strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            endPoint.set((int) (viewWidth - thumbRadius - strokeWidth / 2), (int) (viewHeight / 2));
        }
    }


    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        listener = l;
    }

    public void setMax(float max) {
        // The new max is applied only if it differs and exceeds min; progress is then re-clamped.
        int newMax = (int) Math.max(max, min);

        if (newMax != this.max && newMax > min) {
            this.max = newMax;
            updateProgress(progress);
            invalidate();
        }
    }

    public float getMax() {
        return max;
    }

    public void setMin(float min) {
        // The value is truncated toward zero; a redraw happens only if the re-clamped progress
        // changes.
        int newMin = (int) min;
        if (newMin != this.min) {
            this.min = newMin;
            updateProgress(progress);
        }
    }

    public float getMin() {
        return min;
    }

    public void setProgress(float progress) {
        updateProgress(progress);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 更新计数
     * 该方法与 updateProgressFromPoint 的区别是:不是track触发，不用回调onProgressChanged
     */
    protected boolean updateProgress(float progress) {
        boolean updated = false;
        // 150.7 with max 100 gives 100; an unchanged value returns false and leaves the thumb
        // untouched.
        int newProgress = (int) Math.max(min, Math.min(max, progress));
        if (newProgress != this.progress) {
            this.progress = newProgress;

            float diff = (this.progress - min) * trackLength / (max - min);
            if (thumbPoint == null) {
                thumbPoint = new Point((int) (diff + thumbRadius + strokeWidth / 2), (int) viewHeight / 2);
            } else {
                thumbPoint.set((int) (diff + thumbRadius + strokeWidth / 2), (int) viewHeight / 2);
            }

            invalidate();
            updated = true;
        }

        return updated;
    }

    /**
     * 更新计数
     * 该方法与 updateProgress 的区别是:是track触发，需要回调onProgressChanged
     */
    protected boolean updateProgressFromPoint(Point point) {
        boolean updated = true;
        // Inverse of the onDraw mapping: a thumb at x 250 with startPoint.x 25 gives 225 * 100 /
        // 450 = 50, truncated toward zero.
        int newProgress = (int) ((point.x - startPoint.x) * (max - min) / trackLength + min);
        if (progress != newProgress) {
            progress = newProgress;
            invalidate();

            // The listener hears only when the integer progress differs, with fromUser true.
            if (listener != null) {
                listener.onProgressChanged(null, (int) this.getProgress(), true);
            }
        }
        return updated;
    }

    private boolean containsTouch(float x, float y) {
        return x > 0 && x < viewWidth && y > 0 && y < viewHeight;
    }

}
