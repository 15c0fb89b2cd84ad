/*
 * Draws only the pointer wedge of the base gauge, with no track or progress arcs, and only while
 * drawPointer is set. Its colour switches to warningColor once the progress angle reaches
 * warnThreshold; it compares the two directly instead of updating the warning flag.
 */
package cn.valsaro.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleProgressPointer extends CircleProgress{

    public CircleProgressPointer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CircleProgressPointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onDraw(Canvas canvas) {

        float progressAngle = spanAngle * progress / max;
        //根据进度计算指针角度

        if(drawPointer) {
            //只绘制指针
            paint.setStrokeWidth(pointerWidth);

            if (progressAngle >= warnThreshold) {
                paint.setColor(warningColor);
            } else {
                paint.setColor(pointerColor);
            }

            // Span 270, progress 50 of 100 and a gap of 1.35 start the wedge 133.65 degrees past
            // startAngle - 90, so it ends at the progress angle.
            float stAngle = (startAngle - 90) + progressAngle - intervalDegree;
            // Below one interval, the pointer is clamped to the arc start so it never begins
            // before the arc start.
            stAngle = (progressAngle < intervalDegree) ? (startAngle - 90) : stAngle;
            canvas.drawArc(pointerRect, stAngle, intervalDegree, false, paint);
        }
    }
    public float getIntervalDegree(){
        return intervalDegree;
    }




}
