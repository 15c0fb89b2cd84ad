/*
 * Draws a horizontal seek bar as a custom View: a progressed line, a circular thumb and a
 * remaining line, all centered vertically. An integer progress is held between min and max.
 * computeLayout derives the stroke width, thumb radius and usable track length from the view size,
 * and progress maps linearly to a thumb x along that track. Touch events keep thumbPoint between
 * minPoint and maxPoint and turn its x back into progress, reporting through a
 * SeekBar.OnSeekBarChangeListener with a null SeekBar argument. When the view is disabled, every
 * part except the white thumb fill uses disableColor.
 */
package cn.valsaro.libraries.widget;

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

import cn.valsaro.libraries.R;
import cn.valsaro.libraries.util.StringUtils;

public class NbSeekBar extends View {
    protected static final int DEFAULT_DISABLE_COLOR = Color.parseColor("#3F00FFFF");
    protected static final int DEFAULT_BASE_COLOR = Color.parseColor("#40FFFFFF");
    protected static final int DEFAULT_UPPER_COLOR = Color.parseColor("#FF00FFFF");
    protected static final int DEFAULT_POINT_COLOR = Color.parseColor("#FF00FFFF");

    protected int disableColor;

    protected int baseColor;

    protected int upperColor;

    protected int pointColor;

    protected float viewWidth;

    protected float viewHeight;

    protected float strokeWidth;

    protected float radius;

    protected float trackLength;

    /**
     * Current value; setProgress and the min/max setters clamp it to [min, max], while touch
     * updates derive it from the thumb position.
     */
    protected int progress;

    protected int max;

    protected int min;

    /**
     * Set by an ACTION_DOWN inside the enabled view and cleared on UP or CANCEL; while set,
     * dispatchTouchEvent stops the parent from intercepting the gesture.
     */
    protected boolean tracking;

    protected Paint paint;

    /**
     * Thumb center at the min end, one radius plus half a stroke in from the left edge, so the
     * thumb outline stays inside the view.
     */
    protected Point minPoint;

    protected Point maxPoint;

    protected Point thumbPoint;

    protected SeekBar.OnSeekBarChangeListener changeListener;

    public NbSeekBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public NbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public NbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Sizes everything from the shorter side so the thumb fits. Example: w 300, h 30 gives size
     * 30, strokeWidth 2, radius (30-2)/2 = 14 and trackLength 300-28-2 = 270; with range 0..100
     * and progress 50, x is 135 and the thumb center is 135+14+1 = 150.
     */
    protected void computeLayout(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        int size = Math.min(w, h);
        // size / 15 is integer division before the float conversion, so any size under 15 px gives
        // a stroke width of 0.
        strokeWidth = (size / 15);
        radius = (size - strokeWidth) / 2f;
        trackLength = viewWidth - radius * 2 - strokeWidth;
        // 根据当前进度计算滑块位置
        float x = (progress - min) * trackLength / (max - min);
        if (thumbPoint == null) {
            thumbPoint = new Point((int) (x + radius + strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            thumbPoint.set((int) (x + radius + strokeWidth / 2), (int) (viewHeight / 2));
        }

        if (minPoint == null) {
            minPoint = new Point((int) (radius + strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            minPoint.set((int) (radius + strokeWidth / 2), (int) (viewHeight / 2));
        }

        if (maxPoint == null) {
            maxPoint = new Point((int) (viewWidth - radius - strokeWidth / 2), (int) (viewHeight / 2));
        } else {
            maxPoint.set((int) (viewWidth - radius - strokeWidth / 2), (int) (viewHeight / 2));
        }
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NbSeekBar, defStyle, 0);
        max = typedArray.getInteger(R.styleable.NbSeekBar_nsb_max, 100);
        min = typedArray.getInteger(R.styleable.NbSeekBar_nsb_min, 0);
        disableColor = typedArray.getColor(R.styleable.NbSeekBar_color_disable, DEFAULT_DISABLE_COLOR);
        baseColor = typedArray.getColor(R.styleable.NbSeekBar_color_base, DEFAULT_BASE_COLOR);
        pointColor = typedArray.getColor(R.styleable.NbSeekBar_color_point, DEFAULT_POINT_COLOR);
        upperColor = typedArray.getColor(R.styleable.NbSeekBar_color_upper, DEFAULT_UPPER_COLOR);
        typedArray.recycle();
        // An empty or inverted range from XML falls back to 0..100, keeping max - min positive for
        // the divisions that map progress to x.
        if (max <= min) {
            max = 100;
            min = 0;
        }
        // Builds a provisional 100dp by 10dp layout so minPoint, maxPoint and thumbPoint exist
        // before the first onSizeChanged, which recomputes them from the real size.
        computeLayout((int) StringUtils.dpToPx(context, 100), (int) StringUtils.dpToPx(context, 10));
        progress = min;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Clamps to [min, max] and truncates to int, then only if the value differs moves the thumb
     * and redraws; it returns whether it changed. Example: range 0..100 and input 150.7 give 100.
     * It never calls changeListener.
     */
    protected boolean updateProgress(float progress) {
        int newProgress = (int) Math.max(min, Math.min(max, progress));
        if (newProgress != this.progress) {
            this.progress = newProgress;
            float x = (this.progress - min) * trackLength / (max - min);
            if (thumbPoint == null) {
                thumbPoint = new Point((int) (x + radius + strokeWidth / 2), (int) viewHeight / 2);
            } else {
                thumbPoint.set((int) (x + radius + strokeWidth / 2), (int) viewHeight / 2);
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Uses view-local coordinates with strict bounds, so a touch exactly at x 0 or y 0 counts as
     * outside.
     */
    public boolean contains(float x, float y) {
        return x > 0 && x < viewWidth && y > 0 && y < viewHeight;
    }

    /**
     * Inverts the progress-to-x mapping, scaling the offset from minPoint by range over
     * trackLength. Example: minPoint.x 15, trackLength 270, range 0..100 and a point at x 150 give
     * 135*100/270 + 0 = 50, truncated to int. It returns true whether or not progress changed.
     */
    protected boolean updateProgressFromPoint(Point pointf) {
        int newProgress = (int) ((pointf.x - minPoint.x) * (max - min) / (trackLength) + min);
        if (progress != newProgress) {
            progress = newProgress;
            invalidate();

            if (changeListener != null) {
                // Passes null for the SeekBar and false for fromUser, so listeners must not use
                // the first argument.
                changeListener.onProgressChanged(null, (int) getProgress(), false);
            }
        }
        return true;
    }

    /**
     * Repositions and redraws even when the clamped progress is unchanged, because the thumb's x
     * depends on min and max, which the setters have just changed.
     */
    protected void applyProgress(float progress) {
        this.progress = (int) Math.max(min, Math.min(max, progress));
        float x = (this.progress - min) * trackLength / (max - min);
        if (thumbPoint == null) {
            thumbPoint = new Point((int) (x + radius + strokeWidth / 2), (int) viewHeight / 2);
        } else {
            thumbPoint.set((int) (x + radius + strokeWidth / 2), (int) viewHeight / 2);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // tracking is only set inside onTouchEvent, so the parent is first blocked from the event
        // after the ACTION_DOWN that started tracking.
        if (tracking) {
            // 禁止父View拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    public float getMax() {
        return this.max;
    }

    public float getMin() {
        return this.min;
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputes the thumb offset from progress rather than reading thumbPoint.x, so the
        // drawing follows the stored value, not the raw finger position.
        float x = (this.progress - min) * this.trackLength / (max - min);
        paint.setStrokeWidth(strokeWidth);
        // The progressed line runs from the view's left edge to the offset; at progress == min the
        // offset is 0 and nothing is drawn.
        if (x > 0) {
            // 画已走过的线
            paint.setColor(isEnabled() ? upperColor : disableColor);
            canvas.drawLine(0, viewHeight / 2, x, viewHeight / 2, paint);
        }
        // 清理Thumb区域，避免浏览选中效果
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawCircle(radius + x + strokeWidth / 2, thumbPoint.y, radius, paint);
        // 画小球的外边框
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(isEnabled() ? pointColor : disableColor);
        canvas.drawCircle(radius + x + strokeWidth / 2, thumbPoint.y, radius, paint);

        // 绘制基本线条
        paint.setColor(isEnabled() ? baseColor : disableColor);
        // 画出未操作的滑动区域
        canvas.drawLine(x + radius + radius + strokeWidth, viewHeight / 2, viewWidth, viewHeight / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调用父View的onMeasure函数
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 自定义的尺寸计算
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the provisional layout with the real size; the thumb is placed again from the
        // current progress.
        computeLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches while disabled or outside the bounds are still consumed, but tracking
                // stays false, so the MOVE and UP events that follow are ignored.
                if (!isEnabled() || !contains(event.getX(), event.getY())) {
                    return true;
                }
                tracking = true;
                // Clamping the thumb x to the span from minPoint to maxPoint ties the derived
                // progress to the two track ends.
                if (event.getX() < minPoint.x) {
                    thumbPoint.set(minPoint.x, minPoint.y);
                } else if (event.getX() > maxPoint.x) {
                    thumbPoint.set(maxPoint.x, maxPoint.y);
                } else {
                    thumbPoint.set((int) event.getX(), (int) (viewHeight / 2.f));
                }
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(null);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // UP and CANCEL both settle at the event's x; only a gesture that started tracking
            // reaches onStopTrackingTouch.
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    if (event.getX() < minPoint.x) {
                        thumbPoint.set(minPoint.x, minPoint.y);
                    } else if (event.getX() > maxPoint.x) {
                        thumbPoint.set(maxPoint.x, maxPoint.y);
                    } else {
                        thumbPoint.set((int) event.getX(), (int) (viewHeight / 2.f));
                    }
                    tracking = false;
                    updateProgressFromPoint(thumbPoint);
                    if (changeListener != null) {
                        changeListener.onStopTrackingTouch(null);
                    }
                }
                // Returns directly, so the shared updateProgressFromPoint below is skipped here;
                // the update already ran inside the branch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    if (event.getX() < minPoint.x) {
                        thumbPoint.set(minPoint.x, minPoint.y);
                    } else if (event.getX() > maxPoint.x) {
                        thumbPoint.set(maxPoint.x, maxPoint.y);
                    } else {
                        thumbPoint.set((int) event.getX(), (int) (viewHeight / 2.f));
                    }
                } else {
                    return true;
                }
                break;
            default:
                return true;
        }
        // Reached after DOWN and after a tracked MOVE; turns the clamped thumb x into progress and
        // notifies only on change.
        updateProgressFromPoint(thumbPoint);
        return true;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        invalidate();
    }

    public void setDisableColor(int disableColor) {
        this.disableColor = disableColor;
        invalidate();
    }

    /**
     * Max is raised to above min. applyProgress then re-clamps progress and moves the thumb.
     */
    public void setMax(float max) {
        int newMax = (int) Math.max(max, min + 1);
        if (newMax != this.max) {
            this.max = newMax;
            applyProgress(progress);
        }
    }

    public void setMin(float min) {
        // Truncates to int and does not compare against max; applyProgress then clamps progress
        // into the new range.
        int newMin = (int) min;
        if (newMin != this.min) {
            this.min = newMin;
            applyProgress(progress);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        changeListener = l;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
        invalidate();
    }

    /**
     * Goes through updateProgress, so setting the current value does nothing and the listener is
     * never called.
     */
    public void setProgress(float progress) {
        updateProgress(progress);
    }

    public void setUpperColor(int upperColor) {
        this.upperColor = upperColor;
        invalidate();
    }
}
