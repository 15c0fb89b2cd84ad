/*
 * Shows the battery level as a small triangular marker at the level angle plus two labels: a fixed
 * 0% at the arc start and the current percentage at the far end of the span. Everything is placed
 * relative to a canvas origin moved to the view centre. It replaces the inherited arcs entirely
 * but keeps the warning rule and colours of CircleProgressBattery. updateLayout derives the marker
 * and label sizes from circleWidth and clears the cached triangle path so it is rebuilt at the new
 * size.
 */
package cn.valsaro.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

public class CircleProgressText extends CircleProgressBattery {




    /**
     * <p>文字圆弧大小</p>
     */
    protected float textRadius;
    protected float zeroLabelOffset;
    protected float labelAngleOffset;
    protected float triangleSize;
    protected float triangleOffset;

    /**
     * Built lazily in onDraw and set back to null by updateLayout.
     */
    protected Path pointerPath;

    public CircleProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CircleProgressText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float progressAngle = spanAngle * progress / max;
        setWarning(progressAngle<=warnThreshold);

        canvas.translate(centerX,centerY);
        paint.setStyle(Paint.Style.FILL);

        float labelRadius = textRadius;
        if(isDrawPointer()){
            //绘制三角形
            if (isWarning()) {
                paint.setColor(warnningColor);
            } else {
                if(style ==0)
                    paint.setColor(normalColor);
                else
                    paint.setColor(normalColorCamera);
            }

            canvas.save();
            if(pointerPath == null) {
                pointerPath = new Path();
                // The tip is at the origin and the base lies 2/3 of triangleSize further along +x,
                // so after the rotation and outward shift the tip points toward the centre.
                pointerPath.lineTo((triangleSize * 2 )/3, -triangleSize/2);
                pointerPath.lineTo((triangleSize * 2 )/3, triangleSize/2);
                pointerPath.close();
            }
            // Rotates counter-clockwise from the start by the level, like the battery arcs; the
            // translation along the rotated x axis puts the tip triangleOffset from the centre,
            // 310 px for a 640 px view.
            canvas.rotate(startAngle - 90 - progressAngle);

            canvas.translate(triangleOffset, 0);
            canvas.drawPath(pointerPath, paint);


            canvas.restore();

        }else{
            // Without the marker the labels move half a ring width outward, for example from 270
            // to 280 for a 640 px view.
            labelRadius +=circleWidth/2;
        }

        paint.setColor(getTextColor());
        paint.setTextSize(circleWidth);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // Rotating by the angle minus 180 and then moving along +y places the text at canvas angle
        // startAngle - 90 - zeroLabelOffset; the text is drawn rotated with that frame.
        canvas.rotate(startAngle -180- zeroLabelOffset);
        canvas.translate(0,labelRadius);
        canvas.drawText("0%",0,0,paint);
        canvas.restore();

        canvas.save();
        canvas.rotate(startAngle -180- spanAngle +labelAngleOffset);
        canvas.translate(0,labelRadius);
        // The percentage truncates: progress 37.9 of max 100 shows 37%.
        canvas.drawText((int)(progress/max*100)+"%",0,0,paint);
        canvas.restore();
    }

    @Override
    protected void updateLayout(int w, int h) {

        super.updateLayout(w, h);
        zeroLabelOffset=circleWidth/4;
        labelAngleOffset=circleWidth/3;
        triangleSize = circleWidth;
        triangleOffset = (viewWidth - triangleSize) / 2f;

        // viewWidth / 2 is integer division; 640 px with circleWidth 20 gives 320 - 20 - 30 = 270.
        textRadius = viewWidth / 2 - triangleSize - circleWidth * 3/2f;
        // 注意:绘制时画布原点会平移到圆心

        pointerPath =null;
    }

    protected int getTextColor()
    {
        // Keeps the track colour's RGB and sets its alpha to 0x8f.
        int  iProgressColor=getProgressColor();
        int  r=  Color.red(iProgressColor);
        int  b=  Color.blue(iProgressColor);
        int  g= Color.green(iProgressColor);
        return  Color.argb(0x8f,r,g,b);

    }

    public float getTextRadius(){
        return textRadius;
    }

    /**
     * This value holds only until the next updateLayout recomputes it.
     */
    public void setTextRadius(float _radius){
        textRadius =_radius;
        invalidate();
    }
}
