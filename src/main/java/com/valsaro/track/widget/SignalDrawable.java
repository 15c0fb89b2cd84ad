/*
 * Draws a row of vertical bars with round caps as a signal-strength icon. The constructor fixes
 * each bar's centre x and the overall size. setSignal, setColor and setEmptyColor change state and
 * invalidate, and draw paints the first signal bars in the filled colour and the rest in the empty
 * colour. The drawable's own alpha is applied on top of each colour's alpha at draw time.
 */
package com.valsaro.track.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import cn.valsaro.tools.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 信号强度图标，按信号量绘制圆头竖条
 */
public class SignalDrawable extends Drawable {

    private Paint paint;

    /**
     * Holds one entry per bar, created once in the constructor; draw reads exactly maxCount of
     * them, so the two sizes must match.
     */
    private List<SignalBar> barList;

    private int alpha = 255;
    private int height;
    private int color;//有信号的颜色
    private int emptyColor;//无信号的颜色
    private int totalWidth;

    /**
     * Number of filled bars; setSignal clamps values above maxCount, while zero or a negative
     * value leaves every bar empty.
     */
    private int signal; // 信号量0-3
    private int maxCount = BAR_COUNT;

    private static final int BAR_COUNT = 3;

    public SignalDrawable(int barWidth, int gap, int height, int color, int emptyColor, int barCount) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each bar takes one unit of width. Example: barWidth 2 and gap 5 give unit 7, bar centres
        // at 6, 13 and 20, and totalWidth 21 for three bars.
        int unit = barWidth + gap;
        totalWidth = unit * barCount;
        this.height = height;
        maxCount = barCount;
        double angle = Math.toRadians(30);
        int offsetX = gap + barWidth / 2;
        barList = new ArrayList<>(barCount);
        float cx = offsetX;
        for (int i = 0; i < barCount; i++) {
            SignalBar bar = new SignalBar();
            bar.x = cx;
            bar.y = 0f;
            cx += unit;
            barList.add(bar);
        }
        this.color = color;
        this.emptyColor = emptyColor;
        // The stroke width equals barWidth, so each line drawn at a bar's centre x comes out
        // barWidth wide.
        paint.setStrokeWidth(barWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static SignalDrawable createCommon(Context context, int count) {
        // The dp sizes are truncated to whole pixels when passed to the constructor.
        float barWidth = DisplayUtils.dp2px(2f);
        float gap = DisplayUtils.dp2px(5f);
        float height = DisplayUtils.dp2px(8f);
        int color = Color.parseColor("#C41F1F");
        int emptyColor = Color.parseColor("#4DFFFFFF");
        SignalDrawable drawable = new SignalDrawable((int) barWidth, (int) gap, (int) height, color, emptyColor, count);
        return drawable;
    }

    public void setSignal(int signal) {
        this.signal = Math.min(maxCount, signal);
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            SignalBar bar = barList.get(i);
            // Bar i is filled when i < signal; with signal 2 and three bars, bars 0 and 1 get
            // color and bar 2 gets emptyColor.
            if (i > signal - 1) {
                paint.setColor(emptyColor);
            } else {
                paint.setColor(color);
            }
            // setColor just reset the paint alpha to the colour's own alpha, which is scaled here
            // by the drawable alpha: colour alpha 200 at drawable alpha 128 gives 200*128/255 =
            // 100.
            paint.setAlpha(paint.getAlpha() * alpha / 255);
            canvas.drawLine(bar.x, bar.y, bar.x, height, paint);
        }
    }

    @Override
    public void setAlpha(int i) {
        alpha = i;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (paint.getColorFilter() != colorFilter) {
            paint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Opacity is judged from the drawable alpha alone, not from the bar colours.
        if (alpha == 0)
            return PixelFormat.TRANSPARENT;
        if (alpha == 255) {
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return totalWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private class SignalBar {
        float x;
        float y;
    }
}
