package cn.valsaro.valsaro.business.find.nearby.baidu.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that can be rotated as a whole. The rotation is implemented by canvas translate and rotate.
 * Only right angle rotation is supported, and it's assumed that the layout will not be changed after the rotation is applied.
 */
public class RotationLayout extends FrameLayout {
    /**
     * Quarter turns clockwise, from 0 to 3.
     */
    private int rotation;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // No transform is needed, so children are drawn as laid out.
        if (rotation == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // The canvas is transformed before the children draw, so all of them come out rotated
        // together.
        if (rotation == 1) {
            // 90, clockwise
            canvas.translate(getWidth(), 0);
            canvas.rotate(90, getWidth() / 2, 0);
            canvas.translate(getHeight() / 2, getWidth() / 2);
        } else if (rotation == 2) {
            // 180
            canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        } else {
            // 270, clockwise
            canvas.translate(0, getHeight());
            canvas.rotate(270, getWidth() / 2, 0);
            canvas.translate(getHeight() / 2, -getWidth() / 2);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 and 270 degrees, the measured width and height are swapped so the parent reserves
        // the rotated box.
        if (rotation == 1 || rotation == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Provides the view rotation. Should be the positive view-bearing in degrees(clockwise).
     */
    public void setViewRotation(int rotationDegrees) {
        // Non-negative modulo
        rotationDegrees = (rotationDegrees + 360) % 360;
        // Partial turns are truncated. For example, -90 becomes 270 and then 3, and 100 becomes 1.
        this.rotation = rotationDegrees / 90;
    }

}
