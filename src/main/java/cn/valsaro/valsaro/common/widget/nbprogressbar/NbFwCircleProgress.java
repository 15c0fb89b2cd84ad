/*
 * Draws a progress ring whose look is chosen by setStatus. Status 0 shows a sweep-gradient
 * outline, and 1 and 2 a background ring with the progress arc and a centered number plus suffix.
 * Status 3 and 4 show a full ring in progressColor, and any other status draws nothing past the
 * base drawing. setProgress animates the stored progress toward its target, and each frame redraws
 * through onDraw.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

public class NbFwCircleProgress extends NbProgressBase {
    protected boolean textIsShow = true;
    protected float sweepAngle;
    /**
     * Built as fields initialize, right after the base constructor, from the center and colors
     * current then; nothing here rebuilds it later.
     */
    private Shader shader = new SweepGradient(centerX, centerY, new int[]{backColor, progressColor}, null);

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint;
    private int status;

    public NbFwCircleProgress(Context context) {
        this(context, null);
    }

    public NbFwCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NbFwCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(backStrokeWidth);
        strokePaint.setShader(shader);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected boolean setProgress(float progress) {
        // A value above max wraps to 0, so the ring animates down from the current value.
        if (progress > max) {
            progress = 0;
        }
        if (progress != this.progress) {
            if (animator != null) {
                animator.cancel();
                // The interpolator is created only once an earlier animator exists, so the first
                // animation uses whatever interpolator is set.
                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
            }
            // Starts from this.progress, which may be a mid-animation value; the field reaches the
            // target only through the update frames.
            animator = ValueAnimator.ofFloat(this.progress, progress);
            animator.setDuration(200);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progressValue = (Float) animation.getAnimatedValue();
                    // Frames at or below 0.01 snap to exactly 0.
                    if (progressValue > 0.01) {
                    } else {
                        progressValue = 0;
                    }
                    NbFwCircleProgress.this.progress = progressValue;
                    invalidate();
                }
            });
            animator.start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStrokeWidth(backStrokeWidth);
        switch (status) {
            case 0:
                canvas.save();
                // The oval is drawn around the origin after moving it to the center; save and
                // restore keep the shift off the arc and text below.
                canvas.translate(centerX, centerY);
                canvas.drawOval(new RectF(-radius, -radius, radius, radius), strokePaint);
                canvas.restore();
                break;
            case 1:
            case 2:
                paint.setColor(backColor);
                canvas.drawCircle(centerX, centerY, radius, paint);
                break;
            case 3:
            case 4:
                paint.setColor(progressColor);
                canvas.drawCircle(centerX, centerY, radius, paint);
                break;
        }

        if (status == 1 || status == 2) {
            paint.setColor(progressColor);
            paint.setStrokeWidth(progressStrokeWidth);
            switch (mode) {
                case 0:
                    sweepAngle = (progress - min) * 360 / (max - min);
                    break;
                case 1:
                    sweepAngle = progress;
                    break;
            }
            // The sweep is capped at one full turn, so a mode 1 progress of 400 draws 360.
            canvas.drawArc(arcRect, startAngle, sweepAngle > 360 ? 360 : sweepAngle, false, paint);

            if (textIsShow) {

                String text = (int) getProgress() + "";
                if (!TextUtils.isEmpty(text)) {

                    // descent + ascent is negative, so subtracting it and halving centers the
                    // glyph box: height 200, ascent -30 and descent 8 put the baseline at 111.
                    float textHeight = textPaint.descent() + textPaint.ascent();
                    float textWidth = textPaint.measureText(text);
                    canvas.drawText(text, (getWidth() - textWidth) / 2
                            , (getHeight() - textHeight) / 2, textPaint);
                }

                String suffix = getSuffixText();

                if (!TextUtils.isEmpty(suffix)) {
                    float textHeight = textPaint.descent() + textPaint.ascent();
                    float suffixHeight = suffixPaint.descent() + suffixPaint.ascent();
                    // x is the number's right edge, (width + number width) / 2. The baseline rises
                    // by the gap between the two paints' ascent + descent sums; -22 and -10 lift
                    // it 12 pixels, so a smaller suffix sits toward the top of the number.
                    canvas.drawText(suffix, getWidth() - (getWidth() - textPaint.measureText(text)) / 2
                            , (getHeight() - textHeight) / 2 + textHeight - suffixHeight, suffixPaint);
                }

            }
        }

    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void setTextIsShow(boolean textIsShow) {
        this.textIsShow = textIsShow;
        invalidate();
    }
}
