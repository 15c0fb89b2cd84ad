/*
 * Adds a bold, centered percentage label to the progress drawing done by CircleProgress. After the
 * parent draws, onDraw rotates the canvas so the label sits at the end of the progress arc, just
 * inside the ring. The label color is textColor, or currentColor2 when textColor is 0, so a color
 * of 0 acts as "follow the progress color" and cannot be chosen on purpose.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cn.valsaro.valsaro.R;

public class CircleBattery extends CircleProgress {

    protected float textSize;                            // The size of the text in the circle
    protected int textColor;                             // The color of the text
    protected float textOffset;                          // The offset of the text from the circle
    protected boolean showText = true;                   // Whether to show text

    private Paint textPaint;                             // Paint of the text

    public CircleBattery(Context context) {
        super(context);
    }

    public CircleBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, defStyleAttr, 0);
            try {
                // Defaults are a 25 px text size and a 2 px inset below the progress line.
                textSize = a.getDimension(15, 25f);
                textColor = a.getColor(12, 0);
                textOffset = a.getDimension(13, 2f);
                showText = a.getBoolean(14, true);
            } finally {
                a.recycle();
            }
        } else {
            textSize = 25f;
            textOffset = 2f;
            textColor = 0;
            showText = true;
        }

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweep = progress * spanAngle / max;
        if (showText) {
            // The color is set on each draw because currentColor2 can change between frames.
            textPaint.setColor(textColor == 0 ? currentColor2 : textColor);

            // save and restore keep the translate and rotate calls from affecting later drawing on
            // this canvas.
            canvas.save();
            canvas.translate(centerX, centerY);

            // Keeps the label off the arc's ends: with a span of 270, progress 0 gives 2, full
            // progress gives 266, and 99% (267.3) is capped at 267.
            if (sweep < 2) sweep = 2;
            else if (progress == max) sweep = spanAngle - 4;
            else if (sweep > spanAngle - 4) sweep = spanAngle - 3;

            if (direction == 1) {
                sweep = -sweep;
            }

            // Rotating by the end angle minus 90 turns the canvas's +y axis toward the arc's end,
            // so the next translate moves the label along that ray.
            canvas.rotate(startAngle + sweep - 90);
            // The label is pulled in from the radius by the progress line width plus textOffset.
            canvas.translate(0, radius - progressLineWidth - textOffset);
            // The percentage is truncated, so progress 33.7 of 100 shows "33%".
            canvas.drawText(((int) (progress / max * 100)) + "%", 0, 0, textPaint);
            canvas.restore();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
}
