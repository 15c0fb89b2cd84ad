/*
 * Draws a gauge-style arc progress view made of a track arc, a gradient-filled progress arc and an
 * optional wide pointer wedge, with a small angular gap between them. updateLayout derives the
 * geometry (arc rectangles and stroke widths) from the shorter view edge; onSizeChanged and
 * onMeasure both call it, and it then rebuilds the sweep gradients around the view centre. Most
 * setters store or clamp a value and call invalidate. onDraw recomputes the progress angle and the
 * warning flag on every pass from spanAngle, progress and max. All drawing reuses one Paint, so
 * each step sets its shader, colour and stroke width before it draws.
 */
package cn.valsaro.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class CircleProgress extends View {

    /**
     * Shared by every draw call here and in the subclasses; shader, colour and stroke width carry
     * over between calls, so each drawing step sets what it needs or clears the shader first.
     */
    protected Paint paint;

    /**
     * <p>起始角度，以Y轴正方向为基准</p>
     * <p>负数表示逆时针，正数表示顺时针</p>
     */
    protected float startAngle;
    /**
     * <p>组件宽度</p>
     * <p>注意:该组件的控件高度必须等于宽度</p>
     */
    protected int viewWidth;
    /**
     * <p>空间高度</p>
     * <p>注意:该组件的控件高度必须等于宽度</p>
     */
    protected int viewHeight;
    /**
     * <p>圆弧控件圆心坐标</p>
     */
    protected float centerX, centerY;

    /**
     * <p>指针宽度</p>
     */
    protected float pointerWidth;

    /**
     * Equals the radius of pointerRect's centre line, (minEdge - pointerWidth) / 2; for a 640 px
     * edge this is 227.
     */
    protected float pointerOffset;

    /**
     * <p>指针绘制控件</p>
     */
    protected RectF pointerRect;


    /**
     * <p>圆形轮廓宽度</p>
     */
    protected float circleWidth;

    /**
     * <p>外部绘制区域</p>
     */
    protected RectF outerRect;

    /**
     * <p>间隔角度</p>
     */
    protected float intervalDegree;

    /**
     * <p>内部满弧的绘制区域</p>
     */
    protected RectF innerRect;


    /**
     * <p>满弧画笔宽度</p>
     */
    protected float strokeWidth;

    /**
     * <p>指针的画笔宽度</p>
     */
    protected float pointerStroke;

    /**
     * <p>警告比例</p>
     */
    protected float warnRatio;
    /**
     * <p>警告状态的角度阈值</p>
     */
    protected float warnThreshold;

    /**
     * <p>最大值</p>
     */
    protected float max;

    /**
     * <p>当前进度</p>
     */
    protected float progress;
    /**
     * <p>是否处于警告状态</p>
     */
    protected boolean warning;

    /**
     * progressColor paints the unfilled remainder arc; in style 0 the pointer uses warningColor
     * while warning and pointerColor otherwise.
     */
    protected int progressColor;
    protected int warningColor;
    protected int pointerColor;

    /**
     * <p>警告状态渐变配置</p>
     */
    protected Shader warnningShader;
    /**
     * <p>正常状态的渐变配置</p>
     */
    protected Shader normalShader;


    /**
     * <p>是否绘制指针</p>
     */
    protected boolean drawPointer;

    /**
     * 环形样式
     * 0:环柱样式
     * 1：环形样式
     * */
    protected int  style;

    /**
     * Pointer colour in style 1, used whether or not the view is warning.
     */
    protected int secondaryColor;

    /**
     * 环形样式的渲染
     */
    protected Shader ringShader;

    /**
     * 旋转矩阵
     */
    protected Matrix matrix= new Matrix();


    //角度范围变化
    protected float spanAngle;

    /**
     * Both constructors read attributes through the private initAttrs; because it is private, a
     * subclass method with the same name does not replace this call.
     */
    public CircleProgress(Context context, AttributeSet attrs) {

        super(context, attrs);

        initAttrs(context, attrs);

    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    /**
     * Canvas angles start at three o'clock and grow clockwise, so startAngle - 90 turns the Y-axis
     * based start into a canvas angle; with startAngle -135 and spanAngle 270 the arc runs
     * clockwise from 135 to 405 degrees.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress as an angle: span 270, progress 50 and max 100 give 135 degrees; max is kept at
        // least 1 by initAttrs and setMax.
        float degreeStep=(spanAngle)*progress/max;
        // Warning turns on once the angle reaches warnThreshold, for example 243 degrees with span
        // 270 and ratio 0.9.
        setWarning(degreeStep>=warnThreshold);
        // A shader overrides the paint colour, so it is cleared before the solid-colour arcs.
        paint.setShader(null);

        //绘制进度之外的剩余弧线
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);

        // The remainder starts one gap after the progress end; continuing the 135-degree example
        // with a gap of 1.35, it sweeps 270 - 135 - 1.35 = 133.65. Near full progress the sweep
        // would go negative, hence the clamp to 0.
        float endAngle = spanAngle -degreeStep-intervalDegree;
        if(endAngle<0) endAngle=0;
        canvas.drawArc(innerRect, (startAngle -90)+degreeStep+intervalDegree, endAngle, false, paint);


        // The pointer is an arc only intervalDegree long, stroked with the wide pointerWidth so it
        // shows as a wedge; for a 640 px edge it covers radii 134 to 320 from the centre.
        if(drawPointer){
            paint.setStrokeWidth(pointerWidth);
            if(style ==0) {
                if (isWarning()) {
                    paint.setColor(warningColor);
                } else {
                    paint.setColor(pointerColor);
                }
            }else{
                paint.setColor(secondaryColor);
            }
            // The pointer sits one gap behind the progress end. Below two gaps of progress it is
            // pinned one gap after the arc start, which is the same position the formula gives at
            // exactly two gaps.
            float stAngle= (startAngle -90)+degreeStep-intervalDegree;

            stAngle=(degreeStep<2*intervalDegree)?(startAngle -90)+intervalDegree:stAngle;
            canvas.drawArc(pointerRect, stAngle, intervalDegree, false, paint);
        }

        // Warning colours apply in both styles; otherwise style 0 uses normalShader and style 1
        // uses ringShader.
        if(isWarning()){
            paint.setShader(warnningShader);
        }else{
            if(style ==0)
            paint.setShader(normalShader);
            else
            paint.setShader(ringShader);
        }

        // The progress arc starts one gap after the arc start and sweeps degreeStep -
        // intervalDegree. Raising degreeStep to at least one gap keeps that sweep at zero or more,
        // so near-zero progress draws an empty arc.
        float stPos = (startAngle -90)+intervalDegree;
        degreeStep=(degreeStep<intervalDegree)?intervalDegree:degreeStep;
        // With the pointer the progress arc uses the thick outer ring; without it, it uses the
        // thin inner ring shared with the remainder arc.
        if(drawPointer){
            paint.setStrokeWidth(circleWidth);
            canvas.drawArc(outerRect, stPos, degreeStep-intervalDegree, false, paint);
        }else{
            paint.setStrokeWidth(strokeWidth);
            canvas.drawArc(innerRect, stPos, degreeStep-intervalDegree, false, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateLayout(w, h);

    }

    /**
     * Squares the view by measuring both dimensions with the smaller spec size; the rectangles in
     * updateLayout run from 0 to the shorter edge and are centred only on a square view.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        // getWidth and getHeight report the size from the last layout, so they are 0 before the
        // first one; onSizeChanged later supplies the laid-out size.
        updateLayout(getWidth(), getHeight());
    }

    /**
     * <p>初始化自定义属性</p>
     *
     * @param context 上下文内容
     * @param attrs   自定义组件属性内容
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        outerRect = new RectF();
        innerRect = new RectF();
        pointerRect = new RectF();

        progressColor = Color.parseColor("#FFFFFFFF");
        pointerColor = Color.parseColor("#FF01DCF2");
        warningColor = Color.parseColor("#FFFF5500");

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(progressColor);


        // Built now so the shaders exist before any layout; startAngle and the view size are still
        // 0 here, so updateLayout replaces them.
        updateSweepShaders();
        warning = false;
        warnRatio = 0.9f;
        pointerStroke = 4;
        drawPointer = true;
        style=0;
        secondaryColor=Color.parseColor("#8FFFFFFF");
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgress, 0, 0);

        try {
            // 属性索引：0 最大值，1 进度，2 角度范围，3 起始角度
            max = Math.max(ta.getFloat(0, 100), 1);
            // Clamped into [0, max], so this read must stay after max is set.
            progress = Math.max(Math.min(ta.getFloat(1, 0), max), 0);
            float tmpSpan=ta.getFloat(2,270);
            // Only a span in (0, 360] is taken; otherwise spanAngle and intervalDegree stay 0. The
            // gap is 1/200 of the span, for example 1.35 degrees for 270.
            if(tmpSpan>0 && tmpSpan<=360){
                spanAngle =tmpSpan;
                intervalDegree = spanAngle /200;
            }

            warnThreshold =   spanAngle *warnRatio;

            startAngle = ta.getFloat(3, -135);



        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            ta.recycle();
        }
    }

    public void setDrawPointer(boolean drawPointer) {
        this.drawPointer = drawPointer;
        invalidate();
    }

    public boolean isDrawPointer() {
        return drawPointer;
    }
    /**
     * <p>更新布局内容</p>
     *
     * @param w 当前View宽度
     * @param h 当前View高度
     */
    protected void updateLayout(int w, int h) {
        viewWidth = w;
        viewHeight = h;

        centerX = w / 2;
        centerY = h / 2;

        int minEdge = Math.min(w, h);

        // Integer division: a 640 px edge gives circleWidth 20 and an outer rect inset by 10
        // (10..630), then strokeWidth 5 and an inner rect inset by 17.5 (17.5..622.5).
        circleWidth = minEdge / 32;

        outerRect.set(circleWidth / 2, circleWidth / 2, minEdge - circleWidth / 2, minEdge - circleWidth / 2);

        strokeWidth = circleWidth/4;

        innerRect.set(circleWidth - strokeWidth/2, circleWidth - strokeWidth/2, minEdge - circleWidth + strokeWidth/2, minEdge - circleWidth + strokeWidth/2);

        // Integer arithmetic: 640 * 7 / 24 = 186. The pointer rect is inset by half of that (93),
        // so the stroke fills a 186 px band inward from the rim.
        pointerWidth = minEdge * 7/24;
        pointerOffset = (minEdge - pointerWidth) / 2;

        pointerRect.set(pointerWidth / 2, pointerWidth / 2, minEdge - pointerWidth / 2, minEdge - pointerWidth / 2);

        updateSweepShaders();
    }


    /**
     * <p>更新渐变梯度绘制配置，主要根据绘图区域的改变重新更新绘图配置</p>
     */
    protected void updateSweepShaders() {
        // Rotating by startAngle - 90 about the centre moves the gradient's first colour from the
        // canvas 0-degree direction to the arc start.
        matrix.setRotate(startAngle-90,viewWidth/2,viewHeight/2);
        // With null positions the colours spread evenly over the full 360 degrees, so the gradient
        // does not depend on spanAngle; only a change of start angle or size alters it.
        normalShader = new SweepGradient(viewWidth / 2,
                viewHeight / 2,
                new int[]{Color.parseColor("#4F00FFFF"),  Color.parseColor("#E000FFFF"),  Color.parseColor("#F000FFFF"),  Color.parseColor("#FF00FFFF"),  Color.parseColor("#FF00FFFF")},
                null);

        warnningShader = new SweepGradient(viewWidth / 2,
                viewHeight / 2,
                new int[]{Color.parseColor("#4Fff5500"), Color.parseColor("#E0ff5500"), Color.parseColor("#F0ff5500"), Color.parseColor("#F8ff5500"), Color.parseColor("#FFff5500")},
                null);

        ringShader = new SweepGradient(viewWidth/2,
                viewHeight/2,
                new int[]{Color.parseColor("#4FFFFFFF"),  Color.parseColor("#A0FFFFFF"),  Color.parseColor("#F0FFFFFF"),  Color.parseColor("#FFFFFFFF"),  Color.parseColor("#FFFFFFFF")},
                null);

        normalShader.setLocalMatrix(matrix);
        warnningShader.setLocalMatrix(matrix);
        ringShader.setLocalMatrix(matrix);

    }

    /**
     * 进度的宽度
     */
    public float getCircleWidth(){
        return circleWidth;
    }

    /**
     * Only 0 and 1 are accepted; any other value returns without changing the style or redrawing.
     */
    public void setStyle(int _style){
        if( _style >=0 && _style <=1)
        style = _style;
        else
        return;
        invalidate();

    }

    public int getStyle(){
        return style;
    }

    /**
     * <p>设置起始角度</p>
     *
     * @param startAngle 起始角度
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        // The start angle sets the shader rotation, so the gradients are rebuilt before the
        // redraw.
        updateSweepShaders();
        invalidate();
    }

    /**
     * <p>设置的绘制角度</p>
     *
     * @param _spanAngle 绘制角度
     */
    public void setSpanAngle(float _spanAngle) {
        spanAngle =_spanAngle;
        // The derived values follow the span: 180 degrees with ratio 0.9 gives a threshold of 162
        // and a gap of 0.9.
        warnThreshold =   spanAngle *warnRatio;
        intervalDegree = spanAngle/200;
        invalidate();
    }


    /**
     * <p>设置正常状态的渐变绘图配置</p>
     *
     * @param normalShader 渐变器（SweepGradient）
     */
    public void setNormalShader(Shader normalShader) {
        this.normalShader = normalShader;
        invalidate();
    }

    /**
     * <p>设置警告状态的渐变器</p>
     *
     * @param warnningShader 新建的渲染其（SweepGradient）
     */
    public void setWarnningShader(Shader warnningShader) {
        this.warnningShader = warnningShader;
        invalidate();
    }

    /**
     * <p>设置进度条背景颜色</p>
     *
     * @param progressColor 进度条背景颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        paint.setColor(this.progressColor);
        invalidate();
    }
    public int getProgressColor() {
        return progressColor;
    }
    public void setPointerColor(int pointerColor) {
        this.pointerColor= pointerColor;
        invalidate();
    }
    public int getPointerColor() {
        return pointerColor;
    }

    /**
     * <p>获取当前警告的情况</p>
     *
     * @return 警告状态，true代表警告状态，false代表非警告状态
     */
    public boolean isWarning() {
        return warning;
    }

    /**
     * <p>设置警告状态</p>
     */
    protected void setWarning(boolean warning) {
        this.warning = warning;
    }

    public void setWarnRadio(float warnRadio) {
        // Only ratios strictly between 0 and 1 are accepted. The threshold is updated at once, but
        // no redraw is requested.
        if (warnRadio > 0 && warnRadio < 1) {
            this.warnRatio = warnRadio;
            this.warnThreshold = spanAngle *warnRatio;
        }
    }

    /**
     * <p>设置当前进度</p>
     *
     * @param progress 当前进度
     */
    public void setProgress(float progress) {
        updateProgress(progress);
    }

    /**
     * <p>获取当前进度</p>
     *
     * @return 当前进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * <p>设置最大值</p>
     *
     * @param max 最大值内容
     */
    public void setMax(float max) {
        // max stays at least 1, and progress is clamped again against the new max; progress 80
        // with a new max of 50 becomes 50.
        float tMax = Math.max(max, 1);
        if (tMax != this.max) {
            this.max = tMax;
            updateProgress(progress);
            invalidate();
        }
    }

    /**
     * <p>获取最大值</p>
     *
     * @return 最大值
     */
    public float getMax() {
        return max;
    }

    /**
     * <p>更新进度内容</p>
     *
     * @param progress 新的进度值
     * @return 更新成功为ture，新进度值与旧的进度值相同时为false
     */
    protected boolean updateProgress(float progress) {
        // Clamps to [0, max] and redraws only when the value changes; setProgress(150) with max
        // 100 stores 100, and repeating the call returns false.
        float p = Math.max(0, Math.min(max, progress));
        if (p != this.progress) {
            this.progress = p;
            invalidate();
            return true;
        }
        return false;
    }

}
