/*
 * Draws a ring-shaped step indicator over the base progress view: a background circle, then,
 * depending on a three-state status, nothing more, a progress arc, or a full circle in the
 * progress colour. The arc length comes from the base class's progress, min, max and progressMode
 * fields, and its direction comes from the clockWise flag.
 */
package cn.valsaro.valsaro.common.teachview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.valsaro.valsaro.common.widget.nbprogressbar.NbProgressBase;

public class StepCircleProgress extends NbProgressBase {

    /**
     * setStatus takes the raw int, so callers pass these values directly; StepView2 passes 2 for
     * finished.
     */
    private static final int STATUS_WAIT = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_FINISH = 2;
    protected float sweepAngle;

    private boolean clockWise = true;
    private int status = STATUS_RUNNING;

    public StepCircleProgress(Context context) {
        this(context, null);
    }

    public StepCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(backgroundStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        switch (progressMode) {
            case 0:
                // Mode 0 maps the progress range onto a full turn: with min 0, max 100 and
                // progress 25 the sweep is 25 * 360 / 100 = 90 degrees.
                sweepAngle = (progress - min) * 360.0F / (max - min);
                break;
            case 1:
                // Mode 1 takes progress itself as the sweep in degrees.
                sweepAngle = progress;
                break;
        }
        switch (status) {
            case STATUS_WAIT:
                break;
            case STATUS_RUNNING:
                if (clockWise) {
                    canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
                } else {
                    // A negative sweep makes drawArc run counter-clockwise from startAngle.
                    canvas.drawArc(arcRect, startAngle, -sweepAngle, false, paint);
                }
                break;
            case STATUS_FINISH:
                // Finished draws the whole ring in the progress colour over the background circle.
                canvas.drawCircle(centerX, centerY, radius, paint);
                break;
        }
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }
    public void setClockWise(boolean clockWise) {
        // No invalidate here, so the new direction appears on the next draw.
        this.clockWise = clockWise;
    }
}
