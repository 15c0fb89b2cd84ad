/*
 * Draws an open ring as one stroked arc, by default starting at 135 degrees and sweeping 270
 * degrees clockwise so the gap sits at the bottom. init reads styled attributes or falls back to
 * fixed defaults, then builds the paint. onMeasure and onSizeChanged both call updateLayout, which
 * fits the circle inside padding and margin and sets the rectangle onDraw draws into. When
 * showDottedLine is set, a segment of dottedRadio times the span at the far end is drawn in its
 * own color. The warning flag switches the main color between the normal and warn colors.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;

public class CircleView extends View {

    /**
     * 默认正常状态
     */
    protected static final int DEFAULT_NORMAL_COLOR = Color.parseColor("#FF00B5E4");
    /**
     * 默认警告状态
     */
    protected static final int DEFAULT_WARN_COLOR = Color.parseColor("#FFFF5400");
    /**
     * 虚线的默认颜色
     */
    protected static final int DEFAULT_DOTTED_COLOR = Color.parseColor("#FFFF5400");

    /**
     * 画笔
     */
    protected Paint paint;
    /**
     * 外切矩形边框
     */
    protected RectF arcRect;
    /**
     * 虚线效果
     */
    protected DashPathEffect dashEffect;

    /**
     * Content size in pixels: the view size minus padding and twice the margin, refreshed by
     * updateLayout.
     */
    protected int innerWidth;
    protected int innerHeight;
    /**
     * Circle center in view coordinates; innerWidth / 2 is integer division, so an odd inner size
     * rounds the center down by half a pixel.
     */
    protected float centerX;
    protected float centerY;
    /**
     * Half the smaller inner side, also integer-divided; 0 until the first layout.
     */
    protected int radius;

    /** 默认的实线颜色值 */
    protected int colorNormal;
    /** 默认的警告颜色值 */
    protected int colorWarn;
    /** 默认的虚线颜色值 */
    protected int colorDottedLine;
    /** 是否显示了虚线颜色 */
    protected boolean showDottedLine;
    /** 虚线占比角度 */
    protected float dottedRadio;
    /** 记录虚线的角度，免得中间重复计算了 */
    protected float dottedSpan;
    /** 是否警告显示 */
    protected boolean warning;
    /** 外框圆环的起始角度 */
    protected float startAngle;
    /** 外框圆环的角度范围 */
    protected float spanAngle;
    /** 外框粗细 */
    protected float lineWidth;
    /** 是否指定了线宽 */
    protected boolean hasCustomLineWidth;
    /** 边距 */
    protected float margin;
    /** 外框颜色 */
    protected int currentColor;
    /** 正方向/逆方向 */
    protected int direction;
    /**
     * Padding cached by updateLayout on each layout pass.
     */
    protected int paddingLeftPx;
    protected int paddingRightPx;
    protected int paddingTopPx;
    protected int paddingBottomPx;
    /**
     * Size used when the parent's measure spec is unspecified, set in init to 75% of
     * StringUtils.getScreenWidth(context) for both sides, so the default view is square.
     */
    protected int defaultWidth;
    protected int defaultHeight;

    public CircleView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Example: width 440, no padding and margin 14 give innerWidth 412 and centerX 220, and
     * without a custom width lineWidth becomes 412 / 220, about 1.87.
     */
    protected void updateLayout(int width, int height) {
        paddingLeftPx = getPaddingLeft();
        paddingRightPx = getPaddingRight();
        paddingTopPx = getPaddingTop();
        paddingBottomPx = getPaddingBottom();
        innerWidth = width - paddingLeftPx - paddingRightPx - (int) (margin * 2);
        innerHeight = height - paddingTopPx - paddingBottomPx - (int) (margin * 2);
        centerX = paddingLeftPx + innerWidth / 2 + margin;
        centerY = paddingTopPx + innerHeight / 2 + margin;

        // 不指定线宽时，设置默认线宽为width/220;
        if (!hasCustomLineWidth) {
            lineWidth = innerWidth / 220f;
            paint.setStrokeWidth(lineWidth);
        }

        // A stroke is centered on its path, so insetting the rectangle by half the stroke keeps
        // the whole stroke inside a circle of this radius.
        radius = Math.min(innerWidth, innerHeight) / 2;
        arcRect.set(centerX - radius + lineWidth / 2,
                centerY - radius + lineWidth / 2,
                centerX + radius - lineWidth / 2,
                centerY + radius - lineWidth / 2);
    }

    /**
     * dottedSpan and currentColor are derived after both branches, so they always use the values
     * read here.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.CircleView, defStyleAttr, defStyleRes);
            try {
                // Android arc angles run clockwise from 3 o'clock, so 135 is lower left and a 270
                // sweep ends at 45, lower right.
                spanAngle = a.getFloat(R.styleable.CircleView_arc_spanAngle, 270);
                startAngle = a.getFloat(R.styleable.CircleView_arc_startAngle, 135);

                colorNormal = a.getColor(R.styleable.CircleView_arc_color_normal, DEFAULT_NORMAL_COLOR);
                colorWarn = a.getColor(R.styleable.CircleView_arc_color_warn, DEFAULT_WARN_COLOR);
                colorDottedLine = a.getColor(R.styleable.CircleView_dotted_line_color, DEFAULT_DOTTED_COLOR);
                dottedRadio = a.getFloat(R.styleable.CircleView_dotted_line_radio, 0.2f);
                showDottedLine = a.getBoolean(R.styleable.CircleView_show_dotted_line, false);
                // 0 draws clockwise; any other value makes onDraw sweep the same span
                // counter-clockwise.
                direction = a.getInt(R.styleable.CircleView_direction, 0);
                // -1 means no width was given; any dimension of 0 or more sets hasCustomLineWidth,
                // so updateLayout stops deriving the width.
                lineWidth = a.getDimension(R.styleable.CircleView_arc_line_width, -1);
                if(lineWidth >= 0) {
                    hasCustomLineWidth = true;
                }

                // getDimension returns pixels; without the attribute the margin is 14 pixels, not
                // 14 dp.
                margin = a.getDimension(R.styleable.CircleView_arc_margin, 14f);
            } finally {
                // The TypedArray is recycled even if a read throws.
                a.recycle();
            }
        } else {
            // Without attributes the same defaults apply, and direction keeps its field default of
            // 0.
            spanAngle = 270;
            startAngle = 135;
            colorNormal = DEFAULT_NORMAL_COLOR;
            colorWarn = DEFAULT_WARN_COLOR;
            colorDottedLine = DEFAULT_DOTTED_COLOR;
            dottedRadio = 0.2f;
            showDottedLine = false;
            lineWidth = -1;
            hasCustomLineWidth = false;
            margin = 14f;
        }
        currentColor = colorNormal;
        // Example: the default 0.2 of 270 degrees gives a 54 degree segment.
        dottedSpan = dottedRadio * spanAngle;

        // The paint has to exist before the first measure, because updateLayout sets its stroke
        // width.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(currentColor);
        if(hasCustomLineWidth) {
            paint.setStrokeWidth(lineWidth);
        }
        arcRect = new RectF();

        dashEffect = new DashPathEffect(new float[]{20, 10, 20, 10}, 1);

        defaultWidth = (int) (StringUtils.getScreenWidth(context) * 0.75f);
        defaultHeight = defaultWidth;
    }

    /*
     * 提供方法
     */
    public boolean isWarning() {
        return warning;
    }

    public int getColorDottedLine() {
        return colorDottedLine;
    }

    public int getColorNormal() {
        return colorNormal;
    }

    public int getColorWarn() {
        return colorWarn;
    }

    public float getDottedRadio() {
        return dottedRadio;
    }

    /**
     * Before the first layout this is -1 unless a width was set; afterwards it is the derived or
     * custom width.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /*
     * 重写父类
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colored segment takes the far end of the span and the solid arc the rest.
        if (showDottedLine) {
            if (direction == 0) {
                paint.setColor(currentColor);
                // 先画实线
                canvas.drawArc(arcRect, startAngle, spanAngle - dottedSpan, false, paint);

                // 最后画上虚线
                if (dottedSpan > 1) {
                    paint.setColor(colorDottedLine);
                    // Starts at the end of the span and sweeps back dottedSpan - 1 degrees,
                    // leaving a 1 degree gap; with defaults the solid arc covers 135 to 351 and
                    // this one 352 to 405 (45). The dottedSpan > 1 guard keeps this sweep
                    // positive.
                    canvas.drawArc(arcRect, startAngle + spanAngle, -(dottedSpan - 1), false, paint);
                }
            } else {
                paint.setColor(currentColor);
                // 先画实线
                canvas.drawArc(arcRect, startAngle, -(spanAngle - dottedSpan), false, paint);

                // 最后画上虚线
                if (dottedSpan > 1) {
                    paint.setColor(colorDottedLine);
                    // Mirror of the clockwise case: the solid arc runs counter-clockwise from
                    // startAngle, and this segment starts at the far end, startAngle - spanAngle,
                    // and sweeps clockwise toward it with the same 1 degree gap.
                    canvas.drawArc(arcRect, startAngle - spanAngle, dottedSpan - 1, false, paint);
                }
            }
        } else {
            // Without the segment, the full span is drawn in the current normal or warn color.
            paint.setColor(currentColor);
            if (direction == 0) {
                canvas.drawArc(arcRect, startAngle, spanAngle, false, paint);
            } else {
                canvas.drawArc(arcRect, startAngle, -spanAngle, false, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the default only for an unspecified spec and the spec size for
        // at-most or exact specs, so wrap_content takes all the space offered.
        int width = getDefaultSize(defaultWidth, widthMeasureSpec);
        int height = getDefaultSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Layout is refreshed here as well as in onSizeChanged, so the geometry is ready even
        // after a measure pass that changes no size.
        updateLayout(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    /*
     * 提供setter
     */

    public void setColorDottedLine(int colorDottedLine) {
        this.colorDottedLine = colorDottedLine;
        invalidate();
    }

    /**
     * The new color shows at once only outside warning; otherwise it is stored and
     * setWarning(false) brings it back.
     */
    public void setColorNormal(int colorNormal) {
        this.colorNormal = colorNormal;
        if (!warning) {
            currentColor = this.colorNormal;
            invalidate();
        }
    }

    /**
     * Mirror of setColorNormal for the warning state.
     */
    public void setColorWarn(int colorWarn) {
        this.colorWarn = colorWarn;
        if (warning) {
            currentColor = this.colorWarn;
            invalidate();
        }
    }

    /**
     * An equal value returns early without a redraw; dottedSpan is recomputed from the current
     * span.
     */
    public void setDottedRadio(float dottedRadio) {
        if (this.dottedRadio == dottedRadio) {
            return;
        }
        this.dottedRadio = dottedRadio;
        dottedSpan = this.dottedRadio * spanAngle;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        // As in init, only a width of 0 or more counts as custom. A -1 read from a view not yet
        // laid out leaves the automatic width in place.
        if (lineWidth >= 0) {
            hasCustomLineWidth = true;
        }
        // The rectangle is rebuilt from the last center and radius instead of running
        // updateLayout; before the first layout both are 0.
        paint.setStrokeWidth(this.lineWidth);
        arcRect.set(centerX - radius + this.lineWidth / 2,
                centerY - radius + this.lineWidth / 2,
                centerX + radius - this.lineWidth / 2,
                centerY + radius - this.lineWidth / 2);
        invalidate();
    }

    public void setShowDottedLine(boolean showDottedLine) {
        if (this.showDottedLine == showDottedLine) {
            return;
        }
        this.showDottedLine = showDottedLine;
        invalidate();
    }

    public void setSpanAngle(float spanAngle) {
        this.spanAngle = spanAngle;
        // 内部的虚线应该随着spanAngle而变化
        dottedSpan = dottedRadio * this.spanAngle;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     * Only a real change swaps currentColor and redraws.
     */
    public void setWarning(boolean warning) {
        if (this.warning == warning) {
            return;
        }
        this.warning = warning;
        currentColor = this.warning ? colorWarn : colorNormal;
        invalidate();
    }
}
