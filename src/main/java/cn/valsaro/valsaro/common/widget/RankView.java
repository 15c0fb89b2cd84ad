/*
 * Horizontal score scale: four adjoining gradient segments, each a quarter of the bar. Tick values
 * 40, 55, 70 and 85 sit under the start of each segment and 100 under the bar end. updateSize sets
 * padding, bar length and bar height from the view width, and draw paints the bars after the
 * normal background.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.libraries.util.StringUtils;

public class RankView extends View {

    private int width;
    private int height;
    private float barLength; // 进度条的长度（让左右有一定的 margin）
    private int barHeight;
    private Paint barPaint;
    private float padding;

    private Paint textPaint;

    private float textSize = StringUtils.dpToPx(getContext(), 10);

    private int centerX;
    private int centerY;

    public RankView(Context context) {
        this(context,  null, 0);
    }

    public RankView(Context context, @Nullable AttributeSet attrs) {
        this(context,  attrs, 0);
    }

    public RankView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);

        // This 5dp value becomes the stroke width in initPaints; updateSize later sets barHeight
        // to 3dp, which then only moves the y positions in drawBars.
        barHeight = (int)StringUtils.dpToPx(getContext(), 5);

        initPaints();
    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(barHeight);
        barPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#4C000000"));
        textPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBars(Canvas canvas) {

        // Half the bar height, truncated by integer division, is used as the y of each line and
        // each gradient.
        float barHeight = this.barHeight / 2;

        // Vertical gap from the bar to the baseline of the tick text.
        float textLength = (int)StringUtils.dpToPx(getContext(), 15);

        float startX = this.padding;
        float stopX = startX + barLength / 4;
        // The gradient spans exactly this segment, and CLAMP holds the end colours outside it.
        LinearGradient linearGradient = new LinearGradient(startX, barHeight, stopX,barHeight,Color.parseColor("#f4653b"),Color.parseColor("#e95055"), Shader.TileMode.CLAMP);
        barPaint.setShader(linearGradient);
        canvas.drawLine(startX, barHeight, stopX, barHeight, barPaint);
        // Subtracting half the text width centres the tick value on the segment's start.
        canvas.drawText("40", startX - textPaint.measureText("40") / 2, barHeight + this.barHeight / 2 + textLength, textPaint);

        // Each segment starts where the previous one ended: with width 400 px and padding 30 px,
        // barLength is 340 and segments start at 30, 115, 200 and 285.
        startX = stopX;
        stopX = startX + barLength / 4;

        linearGradient = new LinearGradient(startX, barHeight, stopX,barHeight,Color.parseColor("#f89d03"),Color.parseColor("#f67406"), Shader.TileMode.CLAMP);
        barPaint.setShader(linearGradient);
        canvas.drawLine(startX, barHeight, stopX, barHeight, barPaint);
        canvas.drawText("55", startX - textPaint.measureText("55") / 2, barHeight + this.barHeight / 2 + textLength, textPaint);

        startX = stopX;
        stopX = startX + barLength / 4;

        linearGradient = new LinearGradient(startX, barHeight, stopX,barHeight,Color.parseColor("#94d441"),Color.parseColor("#27b12c"), Shader.TileMode.CLAMP);
        barPaint.setShader(linearGradient);
        canvas.drawLine(startX, barHeight, stopX, barHeight, barPaint);
        canvas.drawText("70", startX - textPaint.measureText("70") / 2, barHeight + this.barHeight / 2 + textLength, textPaint);

        startX = stopX;
        stopX = startX + barLength / 4;

        linearGradient = new LinearGradient(startX, barHeight, stopX,barHeight,Color.parseColor("#02d3a8"),Color.parseColor("#02bcc4"), Shader.TileMode.CLAMP);
        barPaint.setShader(linearGradient);
        canvas.drawLine(startX, barHeight, stopX, barHeight, barPaint);
        canvas.drawText("85", startX - textPaint.measureText("85") / 2, barHeight + this.barHeight / 2 + textLength, textPaint);

        // The last tick sits at the bar's end, 370 in the same example.
        startX = this.padding + barLength;
        canvas.drawText("100", startX - textPaint.measureText("100") / 2, barHeight + this.barHeight / 2 + textLength, textPaint);
    }


    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        // 两边都留 10dp 的 margin
        this.padding = (int)StringUtils.dpToPx(getContext(), 10);
        this.barHeight = (int)StringUtils.dpToPx(getContext(), 3);

        // Until updateSize runs these fields are zero, so every segment collapses at x 0.
        barLength = this.width - this.padding * 2;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Bars are drawn after super.draw so they sit over the background.
        drawBars(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }
}
