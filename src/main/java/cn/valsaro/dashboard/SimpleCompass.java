/*
 * Draws a rotatable marker, by default the letter N and a filled triangle, both turned about the
 * view centre by degree. updateSize derives the glyph radius, text size and the distances of
 * triangle and text from the centre out of the shorter side, and clears the cached triangle so
 * onDraw rebuilds it at the new size. Setters store the value and invalidate; setDegree redraws
 * only when the angle changes.
 */
package cn.valsaro.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleCompass extends View {
    protected Path pointerPath;
    protected Paint paint;
    protected float centerX;
    protected float centerY;
    protected float radius;
    protected float pointerRadius;
    protected float textOffset;
    protected float degree;
    protected float textSize;
    protected String text;
    protected boolean drawText;
    /**
     * Divisor applied to the shorter side to get radius; 19 by default.
     */
    protected float sizeRatio;
    protected int color;
    /**
     * Value 1 places the triangle's centre at half the shorter side; any other value pulls it in
     * by half a radius.
     */
    protected int mode;

    public SimpleCompass(Context context) {
        super(context);
        initPaint(context, null);
    }

    public SimpleCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public SimpleCompass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(centerX, centerY);
        // drawText gates only the triangle; the label below is drawn on every pass.
        if (isDrawText()) {
            canvas.save();

            // Built from the radius at the first draw after each size update.
            // The apex is at -r/3, the base at +r/3 and the width is r.
            if (pointerPath == null) {
                pointerPath = new Path();
                pointerPath.moveTo(0, -radius / 3 * 1);
                pointerPath.lineTo(-radius / 2, radius / 3 * 1);
                pointerPath.lineTo(radius / 2, radius / 3 * 1);
                pointerPath.close();
            }

            canvas.rotate(degree);
            // After rotation the triangle moves up the rotated axis, so it travels on a circle of
            // pointerRadius around the centre.
            canvas.translate(0, -pointerRadius);
            canvas.drawPath(pointerPath, paint);
            canvas.restore();
        }

        // Text size is set on each draw because the same paint serves both triangle and text.
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.save();
        canvas.rotate(degree);
        canvas.translate(0, -textOffset);
        // x 0 with centre alignment centres the label on the rotated axis, and y 0 puts its
        // baseline textOffset above the centre.
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight give the last laid-out size, not the size being measured;
        // onSizeChanged follows with the new one.
        updateSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    private void updateSize(int width, int height) {
        int minSize = Math.min(width, height);
        // Integer division: a width of 201 gives centerX 100.
        centerX = width / 2;
        centerY = height / 2;
        radius = minSize / sizeRatio;
        textSize = radius;
        pointerPath = null;

        // With a shorter side of 380, radius is 20; mode 1 gives pointerRadius 190 and textOffset
        // 160, other modes give 180 and 146.
        if (mode == 1) {
            pointerRadius = minSize / 2f;
            textOffset = pointerRadius - radius * 1.5f;
        } else {
            pointerRadius = (minSize - radius) / 2f;
            textOffset = minSize / 2 - radius * 2.2f;
        }
    }

    private void initPaint(Context context, AttributeSet attrs) {
        sizeRatio = 19f;
        text = "N";
        drawText = true;

        degree = 0;
        mode = 1;
        color = Color.parseColor("#FFFFFFFF");

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public boolean isDrawText() {
        return drawText;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setDegree(float degree) {
        applyDegree(degree);
    }

    public float getDegree() {
        return degree;
    }

    protected boolean applyDegree(float degree) {
        boolean updateStatus = true;
        // Returns false and skips invalidate when the angle is unchanged.
        if (degree != this.degree) {
            this.degree = degree;
            invalidate();
        } else {
            updateStatus = false;
        }
        return updateStatus;
    }
}
