/*
 * Draws a circular progress gauge: first a background track arc, then a progress arc over it. The
 * track is drawn with the inherited paint, which carries a radial gradient built from
 * currentColor, or, when the shader is off, with arcPaint set to a flat camera background color.
 * init reads max, progress and the colors from attributes, and updateLayout sets the arc rectangle
 * and the stroke width from the radius. onDraw turns progress/max into a fraction of spanAngle and
 * draws that many degrees from startAngle, counterclockwise when direction is 1.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import cn.valsaro.valsaro.R;

public class CircleBackground extends CircleView {

    public static final int BG_COLOR_LIGHT = Color.parseColor("#FFEDEFEF");
    public static final int BG_COLOR_DARK = Color.parseColor("#FFDBDFE0");
    protected float max;
    protected float progress;
    protected int frontColor;                        // The color of the progress arc
    protected int backColor;                            // The color of the arc background
    protected int colorBgCamera;                        // The color of the arc background for camera
    protected Paint arcPaint;                        // Paint of the progress arc
    protected float arcStrokeWidth;                    // The width of the arcs
    protected Shader gradient;                          // Shader

    protected boolean applyShader;                      // Whether to apply shader

    public CircleBackground(Context context) {
        super(context);
    }

    public CircleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected int colorWithAlpha(int color, float alpha) {
        // Replaces the alpha of color and keeps its RGB: alpha 0.2 gives (int)(0.2 * 255) = 51.
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void updateGradient() {
        // The guard keeps the gradient radius (radius - lineWidth) positive, since RadialGradient
        // throws on a radius of zero or less.
        if (radius > 0 && lineWidth > 0 && radius - lineWidth > 0) {
            // Fades from transparent at the center, to 20% of currentColor at 70% of the radius,
            // to full currentColor at the edge.
            gradient = new RadialGradient(centerX, centerY, radius - lineWidth,
                    new int[]{Color.TRANSPARENT, colorWithAlpha(currentColor, 0.2f), currentColor}, new float[]{0, 0.7f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);

            invalidate();
        }
    }

    @Override
    protected void updateLayout(int width, int height) {
        super.updateLayout(width, height);

        if (radius > 0 && lineWidth > 0 && radius > lineWidth) {
            // Stroke thickness scales with the radius: a radius of 90 gives 20.
            arcStrokeWidth = radius / 4.5f;
            // Each side is inset by 1.5 lineWidth plus half the stroke, so the stroke's outer edge
            // sits 1.5 lineWidth inside the radius; radius 90, lineWidth 4 and stroke 20 give an
            // inset of 6 + 10 = 16.
            arcRect.set(centerX - radius + lineWidth / 2 * 3 + arcStrokeWidth / 2, centerY - radius + lineWidth / 2 * 3 + arcStrokeWidth / 2,
                    centerX + radius - lineWidth / 2 * 3 - arcStrokeWidth / 2, centerY + radius - lineWidth / 2 * 3 - arcStrokeWidth / 2);
            gradient = new RadialGradient(centerX, centerY, radius - lineWidth,
                    new int[]{Color.TRANSPARENT, colorWithAlpha(currentColor, 0.2f), currentColor}, new float[]{0, 0.7f, 1f}, Shader.TileMode.CLAMP);

            // The track and the progress arc get the same thickness, so the progress arc covers
            // the track exactly.
            paint.setStrokeWidth(arcStrokeWidth);
            paint.setShader(gradient);

            arcPaint.setStrokeWidth(arcStrokeWidth);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, defStyleAttr, defStyleRes);
            try {
                // With no value set, max falls back to 100 and progress to 0.
                max = a.getFloat(9, 100);
                progress = a.getFloat(11, 0);
                frontColor = a.getColor(2, Color.BLACK);
                backColor = a.getColor(3, Color.BLACK);
                backColor = a.getColor(4, BG_COLOR_DARK);
            } finally {
                a.recycle();
            }
        } else {
            max = 100;
            progress = 0;
            frontColor = Color.BLACK;
            backColor = Color.BLACK;
        }

        // applyShader starts false, so this call always switches it on and invalidates.
        setApplyShader(true);

        colorBgCamera = getResources().getColor(R.color.color_white_20);
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(frontColor);
    }

    public int getColor() {
        return currentColor;
    }

    public int getColorBgCamera() {
        return colorBgCamera;
    }

    public int getColorFront() {
        return frontColor;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (applyShader) {
            canvas.drawArc(arcRect, startAngle, spanAngle, false, paint);
        } else {
            // arcPaint is shared with the progress arc, so it takes the camera color for the track
            // and is set back to frontColor right after.
            arcPaint.setColor(colorBgCamera);
            canvas.drawArc(arcRect, startAngle, spanAngle, false, arcPaint);
            arcPaint.setColor(frontColor);
        }

        // For example, progress 25 with max 100 and span 270 gives a sweep of 67.5 degrees.
        float sweep = progress * spanAngle / max;
        // The negated comparison also returns when the sweep is NaN, not only when it is zero or
        // negative.
        if (!(sweep > 0)) return;

        if (direction == 1) {
            // A negative sweep makes drawArc go counterclockwise from startAngle.
            sweep = -sweep;
        }

        canvas.drawArc(arcRect, startAngle, sweep, false, arcPaint);
    }

    // set whether to apply shader
    public void setApplyShader(boolean shader) {
        if (applyShader != shader) {
            applyShader = shader;
            invalidate();
        }
    }

    public void setColorBgCamera(int colorBgCamera) {
        this.colorBgCamera = colorBgCamera;
    }

    public void setColorFront(int frontColor) {
        this.frontColor = frontColor;
        arcPaint.setColor(this.frontColor);
        invalidate();
    }

    @Override
    public void setColorNormal(int normalColor) {
        super.setColorNormal(normalColor);

        // Rebuilds the gradient from currentColor once the parent has handled the new color; if
        // the radius is not set up yet, nothing happens.
        updateGradient();
    }

    public void setMax(float max) {
        // Rejects zero, negative and NaN values.
        if (!(max > 0)) return;

        if (this.max != max) {
            this.max = max;
            // Progress is clamped so the progress arc never goes beyond the span.
            if (progress > this.max) progress = this.max;
            invalidate();
        }
    }

    public void setProgress(float progress) {
        // Keeps progress in [0, max]: 150 with max 100 is stored as 100.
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

    public void setShader(Shader shader) {
        gradient = shader;
    }
}
