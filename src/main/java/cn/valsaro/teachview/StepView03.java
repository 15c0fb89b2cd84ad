/*
 * Draws a horizontal progress bar as rounded rectangles: a background fill, a border stroke, then
 * a fill whose length is progress's share of the min..max range. updateLayout sets the drawn
 * height to one fiftieth of the width. setProgress animates progress with a ValueAnimator whose
 * listener writes the field and redraws. initPaint starts max and min at 10 and 0, and the setters
 * keep max above min.
 */
package cn.valsaro.teachview;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class StepView03 extends View
{
    private Context context;

    private Paint paint;

    protected RectF bounds;

    private ValueAnimator animator;


    private int backgroundColor; // 底色
    private int borderColor; // 框线的颜色
    private int progressBarColor; // 进度的颜色


    private int viewWidth; // 当前视图的宽度
    private int viewHeight; // 当前视图的高

    // 定义状态
    private final int stateIdle = 0;
    private final int stateMoving = 1;
    private final int stateDone = 2;

    protected int max;
    protected int min;


    // 默认常数
    private final int fallbackMax = 10;
    private final int fallbackMin = 0;

    protected float progress;// 当前进度
    private float borderWidth; // 边框的宽度
    private float cornerRadius; // 填充时画笔的宽度
    protected float progressWidth; // 进度条 的长度

    // 颜色
    private final int colorBackground = Color.parseColor("#fff3f6f6");
    private final int colorBorder = Color.parseColor("#ffd1d1d1");
    private final int colorProgress = Color.parseColor("#ff007799");


    public StepView03(Context context)
    {
        this(context, null);
    }

    public StepView03(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StepView03(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StepView03, defStyle, 0);
        backgroundColor = a.getColor(0,colorBackground);
        borderColor = a.getColor(1,colorBorder);
        progressBarColor = a.getColor(2,colorProgress);
        borderWidth = a.getDimension(3,1);
        cornerRadius = a.getDimension(4,10);
        a.recycle();

        initPaint();
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        // movePro maps progress onto progressWidth, so min 0, max 10, progress 5 and progressWidth
        // 499 give 249.5. setMax and setMin keep max above min, which keeps the divisor nonzero.
        super.onDraw(canvas);
        // 通过当前的比率计算进度条的长度
        float movePro = (progress - min) * progressWidth / (max -min);
        // 1 绘制背景
        bounds.set(0, 0, progressWidth, viewHeight - borderWidth);
        // The background goes first so the border and progress paint over it. Integer halving of
        // viewHeight sets the corner radius, so a height of 10 gives 5 and fully round ends.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerRadius);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, viewHeight / 2, viewHeight / 2, paint); // 绘制背景
        // 绘制线框,画笔的设置线条的颜色和填充的是两个颜色
        paint.setColor(borderColor);// 设置颜色
        paint.setStyle(Paint.Style.STROKE); // 不填充
        paint.setStrokeWidth(borderWidth);// 设置边框的宽度
        canvas.drawRoundRect(bounds, (viewHeight - borderWidth) / 2, (viewHeight - borderWidth) / 2, paint); // 绘制边框
        paint.setStyle(Paint.Style.FILL); // 填充颜色
        // 2 绘制进度条
        bounds.set(0, 0, movePro, viewHeight - borderWidth);
        // The progress fill reuses bounds with its right edge at movePro and is drawn last so it
        // covers the background.
        paint.setStrokeWidth(cornerRadius);
        paint.setColor(progressBarColor); // 进度条的颜色
        canvas.drawRoundRect(bounds, viewHeight / 2, viewHeight / 2, paint); // 绘制进度条
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 短边取长边的1/50
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The shorter side becomes the longer one divided by 50, whatever the spec mode, so 500 by
        // 300 measures as 500 by 10.
        if (width >= height) {
            height = width / 50;
        } else {
            width = height / 50;
        }
        setMeasuredDimension(width,height);
    }

    /**
     * Also resets max and min to 10 and 0, so calling it again discards values set through the
     * setters.
     */
    public void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        max = fallbackMax ;
        min = fallbackMin ;
    }

    public void setMax(int newMax)
    {
        // Keeps the old max when the new one is not above min, so with min 0, setMax(0) leaves 10.
        // setMin mirrors this against max.
        this.max = (newMax <= min) ? max : newMax;
    }

    public int getMax(){
        return this.max ;
    }

    public void setMin(int newMin)
    {
        this.min = (newMin >= max) ? min : newMin;
    }

    public int getMin(){
        return this.min ;
    }

    public void setProgress(float newProgress,int duration){
        animateProgress(newProgress,duration) ;
    }

    public float getProgress(){
        return this.progress ;
    }

    protected boolean animateProgress(float newProgress, int duration)
    {
        boolean changed = false;
        // The clamped value is truncated to int to decide whether to animate; the animation itself
        // targets the clamped value without truncation. With
        // min 0 and max 10, 12.7 becomes 10, and no animation starts when that equals progress.
        int fixedNewProgress = (int) Math.max(min, Math.min(max, newProgress));
        if (fixedNewProgress != progress)
        {
            // cancel() stops the old animation at its current value rather than at its end, so the
            // new one starts from wherever progress is now.
            if (animator != null)
                animator.cancel();
            PropertyValuesHolder progressP = PropertyValuesHolder.ofFloat("progress", progress,
                    Math.max(min, Math.min(max, newProgress)));
            animator = ValueAnimator.ofPropertyValuesHolder(progressP);
            animator.addUpdateListener(new ProgressUpdateListener(this));
            animator.setDuration(duration);
            animator.start();
            changed = true;
        }
        return changed;
    }

    protected void updateLayout(int w, int h)
    {
        // With width 500, height 300 and borderWidth 1, progressWidth is 499 and viewHeight
        // becomes 500 / 50 = 10, whatever h is.
        viewWidth = w;
        viewHeight = h;
        progressWidth = viewWidth - borderWidth ;
        viewHeight = viewWidth / 50;
        int l = Math.min(w, h);
        // onDraw needs bounds, which only this method creates, and resets the rectangle on every
        // draw.
        if (bounds == null)
            bounds = new RectF(borderWidth / 2, borderWidth / 2, (viewWidth - borderWidth / 2), (viewHeight - borderWidth));
        else
            bounds.set(0, 0, progressWidth, viewHeight - borderWidth);

        invalidate();
    }

    // Sets progress to the animated "progress" value and redraws.
    static class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        private final StepView03 view;

        ProgressUpdateListener(StepView03 view)
        {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The key matches the "progress" holder from animateProgress, and ofFloat makes the
            // value a Float.
            view.progress = (Float) animation.getAnimatedValue("progress");
            view.invalidate();
        }
    }
}
