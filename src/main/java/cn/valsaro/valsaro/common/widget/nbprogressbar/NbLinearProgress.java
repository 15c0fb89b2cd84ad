/*
 * Draws a horizontal progress bar. It first paints a full-width rectangle in the unfinished color,
 * then a finished-color rectangle from the left edge whose width is proportional to progress. The
 * size comes from onSizeChanged, and the progress range and colors come from the NbProgressBar
 * base.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NbLinearProgress extends NbProgressBar {

    public NbLinearProgress(Context context) {
        super(context);
        initPaint(context, null, 0);
    }

    public NbLinearProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs, 0);
    }

    public NbLinearProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initPaint(context, attrs, defStyleAttr);
        // A fresh fill paint replaces whatever paint the base set up; the stroke width has no
        // effect on filled rectangles.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(unfinishedColor);
        paint.setStrokeWidth(unfinishedStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With min 0, max 100, current 25 and a 400 px width, the finished part is 25 × 400 / 100
        // = 100 px.
        float progressWidth = (currentProgress - minProgress) * viewWidth / ((maxProgress - minProgress));
        paint.setColor(unfinishedColor);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setColor(finishedColor);
        canvas.drawRect(0, 0, progressWidth, viewHeight, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure mode is ignored, so wrap_content takes the whole size the parent offers.
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps viewWidth and viewHeight in step with the laid-out size that onDraw uses.
        updateSize(w, h);
    }
}
