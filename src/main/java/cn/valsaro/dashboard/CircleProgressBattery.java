/*
 * Draws the arc as a battery level that fills counter-clockwise from the start angle, using
 * negative sweeps, and warns when the level angle is at or below warnThreshold, the reverse of the
 * base rule. With the pointer flag off, the default set in initAttrs, it draws a thin track and
 * level on the inner ring. With the flag on, it draws a thick level ring and, in style 0, a wide
 * glow band filled with radial gradients that take the place of the base sweep shaders.
 * updateLayout adds the band geometry and those gradients after the base layout.
 */
package cn.valsaro.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

public class CircleProgressBattery extends CircleProgress{

    /**
     * warnningColor is used while warning and normalColor otherwise; normalColorCamera replaces
     * normalColor for the thick ring in style 1.
     */
    protected int warnningColor;
    protected int normalColor;
    protected int normalColorCamera;
    protected int  savedProgressColor;

    protected RectF batteryRect;
    protected Shader batteryShader;

    protected float batteryStrokeWidth;

    /**
     * Copied into warnRatio in initAttrs; it is static, so changing it affects only views
     * initialised afterwards.
     */
    protected static float defaultWarnRatio=0.3f;
    /**
     * The base constructor runs the base's private initAttrs first, then this class's own
     * initAttrs runs, because a private method is not overridden.
     */
    public CircleProgressBattery(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);

    }

    public CircleProgressBattery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Level angle, swept negatively: span 270 with progress 25 of 100 gives 67.5 degrees
        // counter-clockwise from startAngle - 90.
        float progressAngle = spanAngle * progress / max;
        setWarning(progressAngle<=warnThreshold);

        if(isDrawPointer()) {
            paint.setShader(null);
            if(style ==0) {
                paint.setStrokeWidth(circleWidth);
                paint.setColor(progressColor);
                canvas.drawArc(outerRect, startAngle - 90, -spanAngle, false, paint);
            }else{
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(progressColor);
                canvas.drawArc(innerRect, startAngle - 90, -spanAngle, false, paint);
            }

            if (isWarning()) {
                paint.setColor(warnningColor);
            } else {
                if(style ==0) paint.setColor(normalColor);
                else               paint.setColor(normalColorCamera);
            }
            // Whatever the style, the level itself always uses the thick outer ring here.
            paint.setStrokeWidth(circleWidth);
            canvas.drawArc(outerRect, startAngle - 90, -progressAngle, false, paint);

            //绘制电池的渐变区域

            if(style ==0) {
                // The full-span band gets the faint batteryShader first, then its level part is
                // overdrawn with the warning or normal gradient.
                paint.setStrokeWidth(batteryStrokeWidth);
                paint.setShader(batteryShader);
                canvas.drawArc(batteryRect, startAngle - 90, -spanAngle, false, paint);


                if (isWarning()) {
                    paint.setShader(warnningShader);
                } else {
                    paint.setShader(normalShader);
                }
                canvas.drawArc(batteryRect, startAngle - 90, -progressAngle, false, paint);
            }

        }else{

            // Without the pointer flag only solid colours on the thin inner ring are drawn, and
            // normalColor is used in both styles.
            paint.setShader(null);

            paint.setStrokeWidth(strokeWidth);

            paint.setColor(progressColor);

            canvas.drawArc(innerRect, startAngle - 90, -spanAngle, false, paint);

            if (isWarning()) {
                paint.setColor(warnningColor);
            } else {
                paint.setColor(normalColor);
            }
            canvas.drawArc(innerRect, startAngle - 90, -progressAngle, false, paint);
        }


    }

    @Override
    protected void updateLayout(int w, int h) {
        // Must come first: it sets circleWidth and strokeWidth and rebuilds the sweep shaders,
        // which updateRadialShaders then replaces.
        super.updateLayout(w, h);

        int minEdge = Math.min(w, h);
        //电池绘制曲线
        batteryStrokeWidth=strokeWidth+circleWidth*5;
        // For a 640 px edge: 5 + 20 * 5 = 105 px wide, offset 52.5, rect 52.5..587.5, so the band
        // covers radii 215 to 320.
        float offset=batteryStrokeWidth/2;
        batteryRect.set(offset, offset, minEdge - offset, minEdge - offset);

        updateRadialShaders(w, h);
    }


    protected void updateRadialShaders(int w,int h)
    {
        int minEdge;
        // A zero size returns early and keeps the current shaders; RadialGradient rejects a radius
        // of 0.
        if(w>0  && h>0)
            minEdge=Math.min(w,h);
        else
            return;

        // Each gradient keeps its transparent first colour up to 40% of the radius and blends to
        // the last colour at the rim; MIRROR reflects it beyond that. The centre is h/3*2 in
        // integer math, for example 426 for h 640, below the view centre.
        float []positions={0.0f,0.4f,1.0f};
        normalShader= new RadialGradient(w/2,h/3*2,minEdge/2,
                new int[]{Color.parseColor("#0000FF52"), Color.parseColor("#0000FF52"), Color.parseColor("#8F00FF52")},
                positions, Shader.TileMode.MIRROR);

        warnningShader = new RadialGradient(w/2,h/3*2,minEdge/2,
                new int[]{Color.parseColor("#00FF5500"),  Color.parseColor("#00FF5500"),  Color.parseColor("#8FFF5500")},
                positions, Shader.TileMode.MIRROR);

        batteryShader = new RadialGradient(w/2,h/3*2,minEdge/2,
                new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), Color.parseColor("#2FFFFFFF")},
                positions, Shader.TileMode.MIRROR);



    }

    /**
     * Runs after the base initialisation, so these values override the base defaults; batteryRect
     * is created here, before updateLayout uses it.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
        warnRatio=defaultWarnRatio;
        //电量低于该比例时提示警告

        setDrawPointer(false);
        setProgressColor(Color.parseColor("#3FFFFFFF"));
        savedProgressColor=getProgressColor();

        normalColor = Color.parseColor("#FF00FF52");
        normalColorCamera= Color.parseColor("#FFFFFFFF");

        warnningColor = Color.parseColor("#FFFF5500");
        batteryRect=new RectF();
    }

    public int getWarnningColor() {
        return warnningColor;
    }
    public int getNormalColor() {
        return normalColor;
    }
    public int getNormalColorCamera() {
        return normalColorCamera;
    }

}
