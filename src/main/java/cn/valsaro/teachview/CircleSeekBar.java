/*
 * Draws a circular dial that fills an arc as an angle grows, in one of three looks chosen by
 * status: a plain filled circle; a progress look with ring, direction image, arc and angle label;
 * and a finished look in success colours. setAngle clamps the target to 0..360 and animates angle
 * toward it, redrawing on each frame, and onDraw switches status to 2 as soon as angle reaches
 * 360. onMeasure forces a square, and updateSize derives every radius, width, font size and bitmap
 * size from the side length, so all drawing geometry is zero until the first size change. Colours
 * come from styled attributes with built-in defaults.
 */
package cn.valsaro.teachview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.valsaro.valsaro.R;

public class CircleSeekBar extends View {
    /**
     * Shared by every drawing step; onDraw sets colour, style and stroke width before each shape
     * because the previous step's settings persist.
     */
    protected Paint paint;
    /**
     * Holds the short start marker across the ring at the top of the circle, rebuilt at the start
     * of each onDraw.
     */
    protected Path path;
    /**
     * Bounds for drawArc, equal to the circle's box; created on the first non-zero size and reused
     * afterwards.
     */
    protected RectF arcRect;
    protected float radius;//画弧半径
    protected float textRadius;//角度文字到圆心的距离
    protected float angle;//从起始角度开始绘制到该角度的弧
    protected float startAngle;//开始角度，默认从正上方开始
    protected int bitmapSize;
    protected Bitmap clockwiseBitmap;//顺时针动态图
    protected Bitmap anticlockwiseBitmap;//逆时针动态图
    /**
     * Kept so a new target can cancel the running animation before replacing it.
     */
    protected ValueAnimator angleAnimator;

    /**
     * Stays null until a second animation replaces a first; a null interpolator makes
     * ValueAnimator use linear timing, so only the first animation runs linearly and later ones
     * decelerate.
     */
    protected TimeInterpolator interpolator;
    /**
     * Starts from the styled attribute, but updateSize overwrites it with a twenty-fifth of the
     * side.
     */
    private float strokeWidth;//绘制圆的线宽
    private float arcGap;//圆环距离
    private int centerX;//圆心x坐标
    private int centerY;//圆心y坐标
    private float textStrokeWidth;//字体粗细
    private float pathStrokeWidth;//起始线的笔画粗细
    private int textSize;//字体大小
    private int viewWidth;//控件宽度
    private int viewHeight;//控件高度
    /**
     * Set to 360 by init; animateToAngle clamps to it and onDraw treats reaching it as completion.
     */
    private int maxAngle;//控件支持滑动的最大角度
    private int pathColor;//起始线颜色
    private float bitmapOffset;//动态图移动
    private float thumbX;//文字相对圆心的x偏移
    private float thumbY;//文字相对圆心的y偏移
    private Context context;

    private int colorNormal;
    private final int colorBlueA = Color.parseColor("#FF7BB9FB");

    private int colorArc;
    private final int colorBlueB = Color.parseColor("#FF7BB9FB");

    //笔画颜色
    private int colorStroke;
    private final int colorSkyBlue = Color.parseColor("#FF99C9FC");

    //填充颜色
    private int colorFill;
    private final int colorIceBlue = Color.parseColor("#FFDBECFE");

    //文字颜色
    private int colorText;
    private final int colorDeepBlue = Color.parseColor("#FF1078E7");

    //成功时笔画颜色
    private int colorSuccessStroke;
    private final int colorGreen = Color.parseColor("#FF3DC233");

    //成功时填充颜色
    private int colorSuccessFill;
    private final int colorMintGreen = Color.parseColor("#FFDDF4DB");

    //起始角度线
    private final int colorNavyBlue = Color.parseColor("#FF0B4686");

    /**
     * With 0.3 and 0.4 the label circle lies one tenth of the side outside the arc; on a 500 px
     * view the arc radius is 150 and the label radius is 200.
     */
    final float radiusRatio = 0.3f;//绘制圆半径占空间部分
    final float textRadiusRatio = 0.4f;//拖动点到圆心的距离，占空间部分


    private int status = 0; //0表示正常，1表示正在滑动，2表示滑动完成
    private boolean clockWise = true;//顺时针旋转 true;逆时针旋转 false

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads values by position from the StepView2 styleable; each getColor falls back to the
        // matching constant above when that index is not set, and strokeWidth falls back to 10.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.StepView2, defStyleAttr, 0);

        colorNormal = attributes.getColor(1, colorBlueA);
        colorArc = attributes.getColor(0, colorBlueB);
        colorStroke = attributes.getColor(4, colorSkyBlue);
        colorFill = attributes.getColor(3, colorIceBlue);
        colorText = attributes.getColor(5, colorDeepBlue);
        colorSuccessStroke = attributes.getColor(8, colorGreen);
        colorSuccessFill = attributes.getColor(7, colorMintGreen);
        strokeWidth = attributes.getDimension(10, 10);
        attributes.recycle();
        init();
    }

    /**
     * Decodes both direction images at resource size; updateSize later replaces them with scaled
     * copies.
     */
    private void init() {
        angle = 0;
        maxAngle = 360;
        pathColor = colorNavyBlue;
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();
        clockwiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_clockwise);
        anticlockwiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_anticlockwise);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked on every frame, so an animation reaching 360 flips the look to finished without
        // the caller doing anything; status only changes through setStatus, whose invalidate
        // schedules one more frame.
        if (angle >= maxAngle) {
            setStatus(2);
        }
        // The marker spans the stroke's thickness at the top of the circle: on a 500 px view with
        // radius 150 and stroke 20 it runs from (250, 90) to (250, 110).
        path.reset();
        path.moveTo(centerX, centerY - radius - strokeWidth / 2);
        path.lineTo(centerX, centerY - radius + strokeWidth / 2);

        switch (status) {
            case 0://正常状态
                paint.setColor(colorArc);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, radius, paint);
                break;
            case 1:
                //画圆
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorFill);
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(colorStroke);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, radius, paint);

                //写文字
                paint.setColor(colorText);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textSize);

                if (clockWise) {//顺时针
                    //方位箭头
                    canvas.save();
                    // Translating by a quarter of the side and drawing the half-side bitmap at the
                    // origin centres it; on 500 px it covers 125 to 375 on both axes.
                    canvas.translate(bitmapOffset, bitmapOffset);
                    canvas.drawBitmap(clockwiseBitmap, 0, 0, null);//右上方的方位箭头
                    canvas.restore();

                    // Direction where the arc ends, from the x axis; with startAngle -90 and angle
                    // 90 this is 0 radians.
                    float indicatorRadian = (float) ((angle + startAngle) * 2 * 3.1415926 / 360);
                    // Still in STROKE style, so the arc takes the text colour and strokeWidth; the
                    // style only changes to FILL for the label.
                    canvas.drawArc(arcRect, startAngle, angle, false, paint);
                    paint.setColor(pathColor);
                    paint.setStrokeWidth(pathStrokeWidth);
                    canvas.drawPath(path, paint);

                    // Negating the angle matches the centerY - thumbY below: on 500 px, angle 90
                    // puts the label at (centerX + 200, centerY) and angle 180 at (centerX,
                    // centerY + 200).
                    thumbX = (float) (textRadius * Math.cos(-indicatorRadian));
                    thumbY = (float) (textRadius * Math.sin(-indicatorRadian));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(textStrokeWidth);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // Shifts the baseline by half the text height so the label is vertically
                    // centred on its point rather than sitting on it.
                    float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                    // The angle is truncated, not rounded, so 89.9 shows as 89 followed by the
                    // unit string.
                    canvas.drawText((int) angle + context.getString(R.string.unit_angle), centerX + thumbX, baseline + (centerY - thumbY), paint);//画出数字

                } else {//逆时针
                    canvas.save();
                    canvas.translate(bitmapOffset, bitmapOffset);
                    canvas.drawBitmap(anticlockwiseBitmap, 0, 0, null);//从右上角到  左下角
                    canvas.restore();

                    // Uses angle - startAngle with a positive sine: angle 90 gives 180 degrees,
                    // putting the label at (centerX - 200, centerY) on a 500 px view, the left
                    // side.
                    float indicatorRadian = (float) ((angle - startAngle) * 2 * 3.1415926 / 360);
                    // A negative sweep draws the arc counter-clockwise from the top.
                    canvas.drawArc(arcRect, startAngle, -angle, false, paint);
                    paint.setColor(pathColor);
                    paint.setStrokeWidth(pathStrokeWidth);
                    canvas.drawPath(path, paint);

                    thumbX = (float) (textRadius * Math.cos(indicatorRadian));
                    thumbY = (float) (textRadius * Math.sin(indicatorRadian));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(textStrokeWidth);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                    canvas.drawText((int) angle + context.getString(R.string.unit_angle), centerX + thumbX, baseline + (centerY - thumbY), paint);//画出数字
                }
                break;
            case 2: {//滑动到了最大值 展示结果状态
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorSuccessFill);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setColor(colorSuccessStroke);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setColor(pathColor);
                paint.setStrokeWidth(pathStrokeWidth);
                canvas.drawPath(path, paint);
                paint.setColor(colorSuccessStroke);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(textSize);
                paint.setStrokeWidth(textStrokeWidth);
                paint.setStyle(Paint.Style.FILL);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                // Always shows 360 whatever angle holds, centred on a point textRadius above the
                // centre, 50 px from the top of a 500 px view.
                canvas.drawText(360 + context.getString(R.string.unit_angle), centerX, baseline + centerY - textRadius, paint);//画出数字
            }
            break;
        }
    }

    /**
     * The change is animated rather than applied at once, so angle keeps the old value until
     * frames run.
     */
    public void setAngle(float angle) {
        animateToAngle(angle);
    }

    protected boolean animateToAngle(float angle) {
        boolean changed = false;

        // Clamps the target: 400 becomes 360 and -10 becomes 0.
        angle = Math.max(0, Math.min(maxAngle, angle));

        // When the clamped target equals the current angle, nothing is cancelled or started and
        // false is returned.
        if (angle != this.angle) {
            changed = true;
            if (angleAnimator != null) {
                angleAnimator.cancel();

                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
            }

            // Starts from the current angle, so a new target during an animation continues from
            // wherever the old one stopped rather than jumping.
            angleAnimator = ValueAnimator.ofFloat(this.angle, angle);
            angleAnimator.setDuration(200);
            angleAnimator.setInterpolator(interpolator);
            angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the value back and redraws; onDraw then decides whether
                    // 360 has been reached.
                    CircleSeekBar.this.angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });


            angleAnimator.start();
        }

        return changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squares the view using the smaller spec size whatever the measure mode; 600 by 400
        // becomes 400 by 400.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = widthSpecSize < heightSpecSize ? widthSpecSize : heightSpecSize;
        setMeasuredDimension(size, size);
    }

    protected void updateSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        // Zero sizes skip the update, keeping the earlier geometry.
        if (viewWidth > 0 && viewHeight > 0) {
            viewWidth = viewWidth < viewHeight ? viewWidth : viewHeight;
            viewHeight = viewWidth;
            // Arcs start at -90 degrees, the top, because canvas angles count clockwise from the
            // positive x axis.
            startAngle = -90;
            // Integer division happens before conversion to float: a 510 px side gives a stroke of
            // 20 rather than 20.4, a text size of 36 and a path stroke of 2.
            strokeWidth = viewWidth / 25;
            arcGap = viewWidth / 5;
            textStrokeWidth = viewWidth / 8;
            pathStrokeWidth = viewWidth / 200;
            textSize = viewWidth / 14;
            // A quarter-side offset with a half-side bitmap centres the direction image in the
            // view.
            bitmapOffset = viewWidth / 4;
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            radius = viewWidth * radiusRatio;
            textRadius = viewWidth * textRadiusRatio;

            if (arcRect == null) {
                arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            } else {
                arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            }

            bitmapSize = viewWidth / 2;
            // Scales whatever bitmap the field now holds, which after the first call is the
            // previous scaled copy rather than the decoded resource.
            clockwiseBitmap = Bitmap.createScaledBitmap(clockwiseBitmap, bitmapSize, bitmapSize, false);
            anticlockwiseBitmap = Bitmap.createScaledBitmap(anticlockwiseBitmap, bitmapSize, bitmapSize, false);
        }
    }

    /**
     * Any int is stored; onDraw draws nothing for values other than 0, 1 and 2.
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    /**
     * Takes effect on the next redraw, since no invalidate is called here.
     */
    public void setClockWise(boolean clockWise) {
        this.clockWise = clockWise;
    }
}
