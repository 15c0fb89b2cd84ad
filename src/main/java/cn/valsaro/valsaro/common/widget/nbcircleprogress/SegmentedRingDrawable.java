/*
 * Draws a ring of small radial rectangles (dashes) into one cached Path and fills it with a single
 * color. The lengths that depend on size come from the smaller intrinsic dimension. The path is
 * rebuilt only after the size or start offset changes, because both null it; color changes just
 * repaint. Subclasses can change the start and sweep angles or override drawPath and draw.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SegmentedRingDrawable extends Drawable {
    protected float thicknessRatio;
    protected float widthDivisor;
    /**
     * Dashes are spread evenly over sweepAngle; 200 over 360 degrees gives a 1.8 degree step.
     */
    protected int segmentCount;
    /**
     * Gap in pixels between the square's edge and the outer end of each dash.
     */
    protected float startOffset;
    protected float startAngle;
    protected float sweepAngle;
    protected int color;

    private int[] gradientColors;
    private float[] gradientPositions;

    protected Paint paint;
    protected int intrinsicWidth;
    protected int intrinsicHeight;
    protected float size;
    protected float dashLength;
    protected float dashWidth;
    protected Path path;
    protected Matrix matrix;

    public SegmentedRingDrawable() {
        size = 0;
        segmentCount = 200;
        init();
    }

    private void init() {
        thicknessRatio = 0.06f;
        widthDivisor = 25;
        startOffset = 0;
        startAngle = 0;
        sweepAngle = 360;
        color = Color.parseColor("#FF0FAAE6");
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        intrinsicWidth = 500;
        intrinsicHeight = 500;
        gradientColors = new int[]{Color.parseColor("#00435965"), Color.parseColor("#00435965"), Color.parseColor("#FF435965")};
        gradientPositions = new float[]{0f, 0.2f, 1f};
        setStartOffset(3);
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
        // Clearing the path forces draw to rebuild it with the new offset.
        path = null;
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    protected void updateSize(int w, int h) {
        int min = Math.min(w, h);
        if (((float) min) != size) {
            size = min;
            // Integer division happens first: at 500 px, 500 / 2 = 250 times 0.06 gives a 15 px
            // dash, and the width is 500 / 8 = 62, then 62 / 25 = 2.48 px.
            dashLength = min / 2 * this.thicknessRatio;
            dashWidth = min / 8 / this.widthDivisor;
            path = null;
        }
    }

    public void drawPath(Canvas canvas) {
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        final int w = getIntrinsicWidth(), h = getIntrinsicHeight();
        updateSize(w, h);
        float a = sweepAngle / ((float) segmentCount);
        if (path == null) {

            path = new Path();
            // Each pass rotates everything added so far by one step, then adds a fresh dash at
            // twelve o'clock, so the first dash ends up rotated the most.
            for (int n = 0; n < segmentCount; n++) {
                matrix.setRotate(a, w / 2, h / 2);
                path.transform(matrix);
                path.addRect((w - dashWidth) / 2f, startOffset, (w + dashWidth) / 2f, dashLength + startOffset, Path.Direction.CCW);
            }
            // This final turn places the dashes at startAngle + a through startAngle +
            // segmentCount × a.
            matrix.setRotate(startAngle + a, w / 2, h / 2);
            path.transform(matrix);
            path.close();
        }
        canvas.save();
        drawPath(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return 500;
    }

    @Override
    public int getMinimumWidth() {
        return 500;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
