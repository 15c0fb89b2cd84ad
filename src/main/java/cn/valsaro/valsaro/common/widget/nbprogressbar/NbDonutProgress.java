/*
 * Draws a full background circle in backColor, then a progress arc from startAngle over it. Last
 * comes the prefix, whole progress value and suffix as one centered line, all through the
 * inherited paint, arcRect and textPaint.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.valsaro.valsaro.common.base.BaseApplication;

public class NbDonutProgress extends NbProgressBase {

    protected float sweepAngle;


    public NbDonutProgress(Context context) {
        super(context);
    }

    public NbDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbDonutProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backColor);
        paint.setStrokeWidth(backStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        switch (mode) {
            case 0:
                // Mode 0 maps min..max onto 0..360 degrees, so progress 25 of 0..100 gives 90;
                // mode 1 takes progress as degrees; other modes keep the last sweep.
                sweepAngle = (progress - min) * 360 / (max - min);
                break;
            case 1:
                sweepAngle = progress;
                break;
        }
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

        textPaint.setTypeface(BaseApplication.typeface);
        String text = getPrefixText() + (int) getProgress() + getSuffixText();
        if (!TextUtils.isEmpty(text)) {

            float textHeight = textPaint.ascent();
            float textWidth = textPaint.measureText(text);
            // ascent() is negative, so adding half of it moves the baseline down: height 200 and
            // ascent -30 give y 115.
            canvas.drawText(text, (getWidth() - textWidth) / 2, (getHeight() - textHeight) / 2, textPaint);
        }

    }


}
