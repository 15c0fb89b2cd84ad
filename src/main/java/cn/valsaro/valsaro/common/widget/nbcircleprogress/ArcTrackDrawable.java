/*
 * Draws one grey stroked arc as a track, 270 degrees starting at 135, so the gap sits at the
 * bottom; it replaces the parent's segment drawing entirely.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ArcTrackDrawable extends SegmentedRingDrawable {
    public static final int TRACK_COLOR = Color.parseColor("#FFEDEFEF");
    public static final int TRACK_BORDER_COLOR = Color.parseColor("#FFDBDFE0");
    protected float radius;
    protected float strokeWidth;

    public ArcTrackDrawable() {
        this.startAngle = 135;
        this.sweepAngle = 270;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void updateSize(int w, int h) {
        super.updateSize(w, h);
        radius = size / 2f;
        // At the default 500 px size, radius is 250 and the stroke is 250 / 3.5 ≈ 71.4 px.
        strokeWidth = radius / 3.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        updateSize(getIntrinsicWidth(), getIntrinsicHeight());
        paint.setColor(TRACK_COLOR);
        paint.setStrokeWidth(strokeWidth);
        // Insetting the oval by half the stroke keeps the thick line inside the intrinsic square.
        canvas.drawArc(new RectF(strokeWidth / 2f, strokeWidth / 2f, intrinsicWidth - strokeWidth / 2f, intrinsicHeight - strokeWidth / 2f), startAngle, sweepAngle, false, paint);
    }
}
