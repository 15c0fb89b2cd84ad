/*
 * Vertical display-only bar drawn beside a square outline. The lower part of the bar is filled in
 * the highlight colour up to the current progress and the rest in the track colour, with a bitmap
 * thumb centred on the fill's end. updateLayout derives all geometry from the view size, and
 * updateProgress clamps and stores an integer progress. onDraw recomputes the fill length from
 * progress, min and max on every pass. Touch is not handled, so progress changes only through
 * setProgress, setMax and setMin.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;

public class NBVioSeekBar extends View {

    protected static final int DEFAULT_COLOR = Color.parseColor("#FFFFFFFF");

    protected static final int HIGHLIGHT_COLOR = Color.parseColor("#FFFFCD00");


    protected int max;

    protected int min;

    /**
     * Stored as an integer within [min, max] by updateProgress.
     */
    protected int progress;

    protected int trackColor;

    protected int progressColor;

    protected float viewWidth;

    protected float viewHeight;

    protected float padding;

    protected float strokeWidth;

    /**
     * Drawable bar length: view height minus padding at top and bottom.
     */
    protected float trackLength;

    protected Point progressPoint;
    protected Point bottomPoint;
    protected Point topPoint;
    protected RectF trackRect;
    protected Paint paint;
    protected SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private Bitmap thumbBitmap;

    public NBVioSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NBVioSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NBVioSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called from init with a default size and again from onSizeChanged, so trackRect and the
     * thumb exist before the first draw.
     */
    protected void updateLayout(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Integer division: a 400 x 300 view gets padding 400 / 20 = 20.
        padding = Math.max(viewWidth, viewHeight) / 20;
        trackLength = this.viewHeight - 2 * padding;
        // Pixel length of the fill; with trackLength 260, min 0, max 100 and progress 50 it is
        // 130.
        float length = trackLength * (progress - min) / (max - min);
        if (progressPoint == null) {
            progressPoint = new Point((int) (this.viewWidth / 2), (int) (this.viewHeight - length - padding));
        } else {
            progressPoint.set((int) (this.viewWidth / 2), (int) (this.viewHeight - length - padding));
        }
        if (bottomPoint == null) {
            bottomPoint = new Point((int) this.viewWidth / 2, (int) (this.viewHeight - padding));
        } else {
            bottomPoint.set((int) this.viewWidth / 2, (int) (this.viewHeight - padding));
        }
        if (topPoint == null) {
            topPoint = new Point((int) (this.viewWidth / 2), (int) padding);
        } else {
            topPoint.set((int) (this.viewWidth / 2), (int) padding);
        }
        // This rescales the decoded resource to a square 2*padding on each side.
        thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nb_vio_wb), (int)padding * 2, (int) padding * 2, false);
        // Rect
        int length1 = (int) (Math.min(this.viewWidth, this.viewHeight) / 2 - padding);
        // The square's side is half the short edge minus padding, centred in the view: for 400 x
        // 300 with padding 20 the side is 130 and the rect runs from (135, 85) to (265, 215).
        trackRect = new RectF((this.viewWidth - length1) / 2, (this.viewHeight - length1) / 2,
                this.viewWidth - (this.viewWidth - length1) / 2,
                this.viewHeight - (this.viewHeight - length1) / 2);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        max = 100;
        min = 0;
        trackColor = DEFAULT_COLOR;
        progressColor = HIGHLIGHT_COLOR;
        strokeWidth = 3;

        if (max <= min) {
            max = 100;
            min = 0;
        }
        progress = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nb_vio_wb);
        // A default of 10dp by 100dp gives padding of about 5dp and a track of about 90dp until
        // onSizeChanged supplies the real size.
        updateLayout((int)StringUtils.dpToPx(context, 10), (int)StringUtils.dpToPx(context, 100));
    }

    protected boolean updateProgress(float progress) {

        // Clamps, then truncates: 150.7 with max 100 gives 100, and 42.9 gives 42.
        int updatedProgress = (int) Math.max(min, Math.min(max, progress));
        if (updatedProgress != this.progress) {
            this.progress = updatedProgress;
            float length = trackLength * (this.progress - min) / (max - min);
            if (progressPoint == null) {
                progressPoint = new Point((int) (viewWidth / 2), (int) (viewHeight - length - padding));
            } else {
                progressPoint.set((int) (viewWidth / 2), (int) (viewHeight - length - padding));
            }
            invalidate();
            // Returns true only when the stored value changed; false tells callers that no redraw
            // was requested.
            return true;
        }
        return false;
    }

    public float getMax() {
        return max;
    }


    public float getMin() {
        return min;
    }


    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The max > min guard gives an empty fill when the range has collapsed.
        float length = max > min ? trackLength * (progress - min) / (max - min) : 0;

        // The bar sits two paddings to the right of the square's right edge.
        float x = trackRect.right + padding + padding;
        paint.setStrokeWidth(strokeWidth);

        if (length > 0) {
            paint.setColor(progressColor);
            canvas.drawLine(x, viewHeight - padding,
                    x, viewHeight - length - padding, paint);
        }

        paint.setColor(trackColor);
        // The track line runs from the fill's end up to the top padding, so the two lines together
        // span the whole track.
        canvas.drawLine(x, viewHeight - length - padding,
                x, padding, paint);

        // The thumb is 2 * padding square; a left edge at x - padding and a top edge at viewHeight
        // - length - 2 * padding centre it on the fill's end point.
        canvas.drawBitmap(thumbBitmap, x - padding, viewHeight - length - padding * 2, null);

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(trackRect, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false declines the gesture, so touches pass to views behind this one.
        return false;
    }

    public void setMax(float max) {
        // max is never stored below min. setMin never stores min above max.
        int updatedMax = (int) Math.max(max, this.min);
        if (this.max != updatedMax) {
            this.max = updatedMax;
            // Re-clamps the current progress to the new range and redraws.
            if (!updateProgress(this.progress)) {
                invalidate();
            }
        }
    }

    public void setMin(float min) {
        // For example, with max 100, setMin(150) stores 100.
        int updatedMin = (int) Math.min(min, this.max);
        if (this.min != updatedMin) {
            this.min = updatedMin;
            updateProgress(this.progress);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    public void setProgress(float progress) {
        updateProgress(progress);
    }
}
