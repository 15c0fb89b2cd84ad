/*
 * Draws a horizontal pill-shaped progress bar on top of NbLinearProgress. updateSize derives the
 * track width and bounds from the measured size. onDraw paints a filled background and a border
 * across the whole track, then a filled and outlined segment whose length is proportional to
 * progress. Both methods share the single RectF rect, which is reset at each drawing step.
 */
package cn.valsaro.valsaro.common.teachview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.valsaro.valsaro.common.widget.nbprogressbar.NbLinearProgress;

public class StepView3 extends NbLinearProgress {

    /**
     * Track width in pixels, the view width less one stroke width; onDraw scales progress against
     * it.
     */
    protected float progressWidth;

    /**
     * Outline colour of the progress segment only; the full track border uses borderColor.
     */
    protected int strokeColor = Color.parseColor("#FF1982C3");


    public StepView3(Context context) {
        this(context, null);
    }

    public StepView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void updateSize(int w, int h) {
        super.updateSize(w, h);
        progressWidth = (viewWidth - strokeWidth);

        if (this.rect == null) {
            rect = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius,
                    this.centerY + this.radius);
        } else {
            rect.set(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius,
                    this.centerY + this.radius);
        }

        // By this point rect is non-null, so it is overwritten with the track bounds, starting at
        // the origin and stopping one stroke width above the bottom.
        if (this.rect == null) {
            rect = new RectF(this.strokeWidth / 2.0F, this.strokeWidth / 2.0F,
                    this.viewWidth - this.strokeWidth / 2.0F, this.viewHeight - this.strokeWidth);
        } else {
            rect.set(0, 0, progressWidth,
                    this.viewHeight - this.strokeWidth);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        // Segment length scales progress above min over the track width, e.g. progress 50, range 0..100
        // and track width 200 gives 100 px.
        float progressLeft = (this.progress - this.min) * this.progressWidth / (this.max - this.min);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(backgroundColor);

        // Reset to the full track because the progress steps below narrow the shared rect to the
        // segment length, which would otherwise carry into the next frame.
        rect.set(0, 0, progressWidth,
                this.viewHeight - this.strokeWidth);
        canvas.drawRoundRect(rect, this.viewHeight / 2f,
                this.viewHeight / 2f,
                paint);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(borderColor);
        this.paint.setStrokeWidth(strokeWidth);
        // The corner radius is half the rect height: a 40 px view with a 4 px stroke gives a 36 px
        // tall rect, 18 px radii and fully rounded ends.
        canvas.drawRoundRect(rect, (((float) this.viewHeight - (float) this.strokeWidth) / 2),
                ((float) (this.viewHeight - this.strokeWidth) / 2),
                this.paint);

        // Skips the segment when progress is at or below min, so an empty bar shows only the
        // track.
        if (progressLeft > 0) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(progressColor);
            this.rect.set(0, 0, progressLeft,
                    this.viewHeight - this.strokeWidth);
            canvas.drawRoundRect(this.rect, ((float) (this.viewHeight - this.strokeWidth) / 2),
                    ((float) (this.viewHeight - this.strokeWidth) / 2),
                    this.paint);

            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(strokeColor);
            this.paint.setStrokeWidth(strokeWidth);
            this.rect.set(0, 0, progressLeft,
                    this.viewHeight - this.strokeWidth);
            canvas.drawRoundRect(this.rect, (((float) this.viewHeight - (float) this.strokeWidth) / 2),
                    ((float) (this.viewHeight - this.strokeWidth) / 2),
                    this.paint);
        }
    }
}
