/*
 * Draws a progress arc over the base circle view, with an optional thin wedge knob at the arc's
 * leading end. init reads max, progress, colors, line width and flags from XML attributes, or
 * falls back to defaults, and builds the paints. updateLayout sizes the arc and knob rectangles
 * from the radius and stroke width, and onDraw turns progress into a sweep angle. The setters
 * clamp their input and call invalidate. setWarning swaps the colors of both the arc and the
 * inherited background.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.valsaro.valsaro.R;

public class CircleProgress extends CircleView {
    protected static final int DEFAULT_COLOR_NORMAL = Color.parseColor("#FF8FC31F");

    protected static final int DEFAULT_COLOR_WARNING = Color.parseColor("#FFFF5400");
    /**
     * Set to half the view radius in updateLayout, which also sizes knobRect around the origin
     * because onDraw moves the canvas to the knob position first.
     */
    protected float knobRadius;
    protected boolean showBackground;
    protected boolean showKnob;
    protected boolean warningEnabled;
    /**
     * Becomes true once a non-negative progress width comes from XML or setProgressLineWidth;
     * while false, updateLayout copies the base lineWidth on every layout.
     */
    protected boolean customLineWidth;


    protected int colorProgressNormal;
    protected int colorProgressWarning;
    /**
     * A single color shared by the arc stroke and the knob, switched between the normal and
     * warning colors.
     */
    protected int currentColor2;
    protected float max;
    protected float progress;
    protected float progressLineWidth;


    protected Paint progressPaint;
    protected Paint strokePaint;
    protected RectF arcRect2;
    protected RectF knobRect;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateLayout(int width, int heigth) {
        super.updateLayout(width, heigth);

        if (!customLineWidth) {
            progressLineWidth = lineWidth;
            strokePaint.setStrokeWidth(progressLineWidth);
        }

        // The arc rectangle is inset by half the stroke so the stroke stays inside the radius:
        // centerX 100, radius 100 and width 10 give left 5 and right 195.
        knobRadius = radius * 0.5f;
        knobRect.set(-knobRadius, -knobRadius, knobRadius, knobRadius);
        arcRect2.set(centerX - radius + progressLineWidth / 2, centerY - radius + progressLineWidth / 2, centerX + radius - progressLineWidth / 2, centerY + radius - progressLineWidth / 2);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super.init(context, attrs, defStyle, defStyleRes);
        if (attrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, defStyle, 0);
            try {
                max = attributes.getFloat(R.styleable.CircleView_max, 100);
                progress = attributes.getFloat(R.styleable.CircleView_progress, 0);
                colorProgressNormal = attributes.getColor(R.styleable.CircleView_color_progress, DEFAULT_COLOR_NORMAL);
                colorProgressWarning = attributes.getColor(R.styleable.CircleView_color_progress_warn, DEFAULT_COLOR_WARNING);
                // The -1 default marks that no width was given, so only a value of zero or more
                // turns on customLineWidth.
                progressLineWidth = attributes.getDimension(R.styleable.CircleView_line_width_progress, -1);
                if (progressLineWidth >= 0) {
                    customLineWidth = true;
                }
                showKnob = attributes.getBoolean(R.styleable.CircleView_show_knob, false);
                showBackground = attributes.getBoolean(R.styleable.CircleView_show_background, true);
                warningEnabled = attributes.getBoolean(R.styleable.CircleView_warning_enabled, false);

                // Hiding the background also turns off the inherited dotted line.
                if (!showBackground) {
                    showDottedLine = false;
                }
            } finally {
                attributes.recycle();
            }
        } else {
            max = 100;

            progress = 0;
            progressLineWidth = -1;
            customLineWidth = false;
            showKnob = false;
            showBackground = true;
            warningEnabled = false;

            colorProgressNormal = DEFAULT_COLOR_NORMAL;
            colorProgressWarning = DEFAULT_COLOR_WARNING;
        }

        // The warning state may already be set by super.init, so the starting color follows it.
        currentColor2 = isWarning() ? colorProgressWarning : colorProgressNormal;

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(currentColor2);
        knobRect = new RectF();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(currentColor2);
        // Without a custom width, the stroke width stays at the Paint default until updateLayout
        // first runs.
        if (customLineWidth) {
            strokePaint.setStrokeWidth(progressLineWidth);
        }
        arcRect2 = new RectF();
    }

    public int getColorProgressNormal() {
        return colorProgressNormal;
    }

    public int getColorProgressWarning() {
        return colorProgressWarning;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressLineWidth() {
        return progressLineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw background
        if (showBackground) {
            super.onDraw(canvas);
        }

        //draw progress
        strokePaint.setColor(currentColor2);
        // Scales progress onto the base span: progress 25, max 100 and spanAngle 360 give a 90
        // degree sweep.
        float currentSpanAngle = progress * spanAngle / max;
        if (currentSpanAngle > 0) {
            // A direction of 1 negates the sweep so the arc grows the other way round from
            // startAngle.
            if(direction == 1)
            currentSpanAngle = -currentSpanAngle;
            canvas.drawArc(arcRect2, startAngle, currentSpanAngle, false, strokePaint);
        }

        if (showKnob) {
            progressPaint.setColor(currentColor2);
            canvas.save();
            canvas.translate(centerX, centerY);
            // Rotates to the arc's end, shifts out so the knob circle touches the rim, then draws
            // a 2 degree wedge, a sliver from the knob center to the rim. With zero progress it
            // sits at startAngle.
            canvas.rotate(startAngle + currentSpanAngle);
            canvas.translate(radius - knobRadius, 0);
            canvas.drawArc(knobRect, -1, 2, true, progressPaint);
            canvas.restore();
        }
    }

    public void setColorProgressNormal(int colorProgressNormal) {
        this.colorProgressNormal = colorProgressNormal;
        // During warning the new color is only stored and shows once the warning clears.
        if (!isWarning()) {
            this.currentColor2 = this.colorProgressNormal;
            invalidate();
        }
    }

    public void setColorProgressWarning(int colorProgressWarning) {
        this.colorProgressWarning = colorProgressWarning;
        if (isWarning()) {
            this.currentColor2 = this.colorProgressWarning;
            invalidate();
        }
    }

    public void setMax(float max) {
        // Non-positive or unchanged values are ignored, and progress is pulled down to the new
        // max.
        if (max > 0 && this.max != max) {
            this.max = max;
            if (this.progress > this.max) {
                this.progress = this.max;
            }
            invalidate();
        }
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to max, so with max 100, 150 becomes 100 and -5 becomes 0.
        if (progress > max) {
            progress = max;
        } else if (progress < 0) {
            progress = 0;
        }

        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressLineWidth(float width) {
        // Negative widths are ignored. The arc rectangle is rebuilt here because updateLayout may
        // not run again.
        if (width >= 0) {
            customLineWidth = true;
            progressLineWidth = width;
            strokePaint.setStrokeWidth(progressLineWidth);
            arcRect2.set(centerX - radius + progressLineWidth / 2, centerY - radius + progressLineWidth / 2, centerX + radius - progressLineWidth / 2, centerY + radius - progressLineWidth / 2);
            invalidate();
        }
    }

    @Override
    public void setWarning(boolean isWarn) {
        if (warning != isWarn) {
            warning = isWarn;
            // The background color only switches to colorWarn when warningEnabled is set, but
            // leaving warning always restores colorNormal.
            if (warning) {
                currentColor2 = colorProgressWarning;
                if (warningEnabled) {
                    currentColor = colorWarn;
                }
            } else {
                currentColor2 = colorProgressNormal;
                currentColor = colorNormal;
            }

            invalidate();
        }
    }
}
