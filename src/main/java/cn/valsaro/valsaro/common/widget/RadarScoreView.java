/*
 * Radar chart: concentric polygon rings on axisCount axes, and a filled polygon whose vertex on
 * each axis sits at that item's score over its max score. It also draws a centred total score and
 * a two-line label outside each axis. updateSize sets the geometry on measure and on size change.
 * draw shifts the origin to the view centre and paints grid, area, score and labels in that order,
 * so later layers cover earlier ones. Axis count, ring count, scale and text sizes come from
 * styled attributes read once in the constructor, which also creates one ScoreItem per axis.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.List;

public class RadarScoreView extends View {

    private int width;
    private int height;
    private Paint gridPaint;

    private float radius; //网格最大半径
    private int centerX;
    private int centerY;
    private float scale;//最大半径与视图短边一半的比值

    private String[] labels; //网格外部维度的文字集合
    private List<ScoreItem> items; //网格各个维度的数值
    private Paint areaPaint;
    private Paint scorePaint;
    private TextPaint labelPaint;
    private int axisCount = 5; //网格属性的数量
    private int ringCount = 5; //网格画环的数量
    /**
     * Starts from the default of 5 axes (72 degrees each). It is recomputed after
     * initAttributes reads axisCount.
     */
    private float angleStep = (float) (2 * Math.PI / axisCount); //分割后，各个网格之间的夹角
    private int[] scoreLevels = {70, 40, 60, 70, 80};
    private float[] maxValues = {100f, 100f, 100f, 100f, 100f};
    /**
     * Field initializers run after View's constructor has returned, so getContext() is already set
     * here.
     */
    private float labelOffset =  StringUtils.dpToPx(getContext(), 5);

    //默认的背景网格颜色
    private int gridColor = Color.parseColor("#30000000");
    //默认的分数区域颜色
    private int areaColor = Color.parseColor("#B20E272C");

    private float scoreTextSize = StringUtils.dpToPx(getContext(), 28);
    private float labelTextSize = StringUtils.dpToPx(getContext(), 13);
    private float pointRadius = 1.5f;
    private float score = 0;

    public RadarScoreView(Context context) {
        this(context, null, 0);
    }

    public RadarScoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The indices are positions in the RadarScore styleable array and must follow its
        // attribute order; each default applies when its attribute is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RadarScore, defStyle, 0);
        scale = typedArray.getFloat(2, 0.5f);
        axisCount = typedArray.getInteger(4, 5);
        // Recomputed because axisCount may differ from the default used in the field initializer.
        angleStep = (float) (2 * Math.PI / axisCount);
        labelTextSize = typedArray.getDimension(5, labelTextSize);
        scoreTextSize = typedArray.getDimension(3, scoreTextSize);
        ringCount = typedArray.getInteger(0, 5);
        labelOffset = typedArray.getDimension(1, labelOffset);
        typedArray.recycle();


        labels = new String[axisCount];
        items = new ArrayList();
        // items holds exactly axisCount entries, and the draw loops index it by axis.
        for (int i = 0; i < axisCount; i++) {
            items.add(new ScoreItem());
        }

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);

        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setColor(areaColor);
        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize(scoreTextSize);
        scorePaint.setColor(Color.WHITE);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setStyle(Paint.Style.FILL);

        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setStyle(Paint.Style.FILL);
        Typeface face = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        labelPaint.setTypeface(face);
    }

    private void drawGrid(Canvas canvas) {
        Path path = new Path();

        //每个环相交的半径
        float ringRadius = radius / (ringCount - 1);
        // Rings are spaced evenly from the centre out to radius: with radius 200 and ringCount 5
        // the step is 50, so rings sit at 0, 50, 100, 150 and 200, and the first collapses to the
        // centre point.
        for (int j = 0; j < ringCount; j++) {
            float currentRingRadius = ringRadius * j;
            path.reset();

            for (int i = 0; i < axisCount; i++) {
                // Angles are measured from straight down, because x uses sin and y uses cos on a
                // y-down canvas. The half-step offset with 5 axes puts axis 2 at 36 + 144 = 180
                // degrees, straight up.
                float cx = (float) (currentRingRadius * Math.sin(angleStep / 2 + angleStep * i));
                float cy = (float) (currentRingRadius * Math.cos(angleStep / 2 + angleStep * i));

                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            path.close();
            // 画环
            canvas.drawPath(path, gridPaint);
        }

    }

    private void drawArea(Canvas canvas) {

        Path path = new Path();
        for (int i = 0; i < axisCount; i++) {

            // The ratio places the vertex along its axis: a score of 60 out of 100 puts it at 0.6
            // of the radius.
            float scoreLengthRatio = items.get(i).getScore() / items.get(i).getMaxScore();
            float curValueCx = (float) (radius * Math.sin(angleStep / 2 + angleStep * i) * scoreLengthRatio);
            float curValueCy = (float) (radius * Math.cos(angleStep / 2 + angleStep * i) * scoreLengthRatio);
            if (i == 0) {
                path.moveTo(curValueCx, curValueCy);

            } else {
                path.lineTo(curValueCx, curValueCy);
            }

            // The field is in dp and is converted to pixels on each pass.
            float pointRadius = StringUtils.dpToPx(getContext(), this.pointRadius);
            // The dot centre lies at (radius - pointRadius) * ratio along the axis, slightly
            // inside the polygon vertex.
            float area = (radius - pointRadius) / radius;
            float stripeX = (float) (radius * Math.sin(angleStep / 2 + angleStep * i) * scoreLengthRatio * area);
            float stripeY = (float) (radius * Math.cos(angleStep / 2 + angleStep * i) * scoreLengthRatio * area);
            canvas.drawCircle(stripeX, stripeY, pointRadius, areaPaint);

        }
        path.close();

        // The same path is stroked and then filled; the style ends as FILL_AND_STROKE, which the
        // dots on the next draw use.
        areaPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, areaPaint);

        areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, areaPaint);
    }

    private void drawScore(Canvas canvas) {
        // The text is centred horizontally on the origin with its baseline half a text size below
        // it, which roughly centres it vertically; a float score of 0 prints as "0.0".
        canvas.drawText(score + "", 0, 0 + scoreTextSize / 2, scorePaint);
    }

    private void drawLabels(Canvas canvas) {

        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();

        float fontHeight = fontMetrics.descent - fontMetrics.ascent;

        for (int i = 0; i < axisCount; i++) {

            String label;
            ScoreItem model = items.get(i);

            float cx = (float) (radius * Math.sin(angleStep / 2 + angleStep * i));
            float cy = (float) (radius * Math.cos(angleStep / 2 + angleStep * i));

            // The line break makes StaticLayout render the label and the bracketed value on
            // separate lines.
            label = model.getLabel() + "\r\n(" + model.getValue() + model.getUnit() + ")";

            float textWidth = labelPaint.measureText(label);

            // getDesiredWidth returns the width of the widest paragraph, so neither line wraps.
            StaticLayout staticLayout = new StaticLayout(label, labelPaint, (int) (Math.ceil(StaticLayout.getDesiredWidth(label, labelPaint))), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

            int width = staticLayout.getWidth();
            int height = staticLayout.getHeight();

            float dx = 0;
            float dy = 0;

            LogUtils.debug("jdoe", "i = " + i + " x = " + cx + " y =" + cy);

            // cy <= 0 means the axis end is at or above the centre.
            if (cy <= 0) {

                // For odd axis counts this index is the axis that points straight up, for example
                // 5 / 2 = 2; its label is centred above the vertex.
                if (i == axisCount / 2) {

                    dx = width * -1 / 2;
                    dy = -height - labelOffset;

                } else if (cx > 0) {
                    // Upper labels on the right start labelOffset to the right of the vertex and
                    // are vertically centred on it.
                    dx = labelOffset;
                    dy = height * -1 / 2;
                } else if (cx < 0) {
                    // Upper labels on the left end labelOffset to the left of the vertex.
                    dx = labelOffset * -1 - width;
                    dy = height * -1 / 2;
                }
            } else {
                // Labels in the lower half are centred below the vertex.
                dx = width * -1 / 2;
                dy = labelOffset;
            }

            // save and restore keep each label's translation from carrying into the next one.
            canvas.save();
            canvas.translate(cx + dx, cy + dy);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    public void updateSize(int width, int height) {
        // min / 2 is integer division before scaling: 600 x 400 with scale 0.5 gives 400 / 2 * 0.5
        // = 100.
        this.radius = Math.min(width, height) / 2 * scale;
        this.width = width;
        this.height = height;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background from super.draw uses the view's own origin; all later drawing uses the
        // view center as its origin.
        super.draw(canvas);
        // The translation is not restored, so every helper below draws relative to the centre.
        canvas.translate(width / 2, height / 2);
        drawGrid(canvas);

        drawArea(canvas);

        drawScore(canvas);

        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the sizes offered by the measure specs; onSizeChanged later replaces them with the
        // settled size.
        updateSize(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

}
