/*
 * Draws the image and, when tipVisibility is 1, a filled red anti-aliased circle on top at (tipX,
 * tipY) with radius tipRadius. Position and radius come from the setters or from
 * updateTipPosition. Only the attribute constructors read visibility from the styleable. Each
 * constructor schedules message 100 for its handler callback 100 ms after creation.
 */
package cn.valsaro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.valsaro.valsaro.R;

public class BadgeImageView extends ImageView {
    private int tipRadius;
    /**
     * 1 draws the circle and any other value hides it. With the one-argument constructor it stays
     * 0 until setTipVisibility is called.
     */
    private int tipVisibility;
    private int tipX;
    private int tipY;
    private Handler handler;

    public BadgeImageView(Context context) {
        super(context);
        this.handler = new Handler(new BadgeHandlerCallback(this));
        this.handler.sendEmptyMessageDelayed(100, 100L);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(new BadgeHandlerCallback(this));
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BadgeImageView, defStyleAttr, 0);
        // Reads index 0 of the BadgeImageView styleable, defaulting to 0, which is hidden.
        this.tipVisibility = array.getInt(0, 0);
        array.recycle();
        this.handler.sendEmptyMessageDelayed(100, 100L);
    }

    public void setTipPosition(int x, int y) {
        this.tipX = x;
        this.tipY = y;
        this.invalidate();
    }

    public void setTipRadius(int radius) {
        this.tipRadius = radius;
        this.invalidate();
    }

    public void setTipVisibility(int visibility) {
        this.tipVisibility = visibility;
        this.invalidate();
    }

    // Places the tip at the top-right corner inside the padding, with no radius yet.
    public void updateTipPosition() {
        this.tipX = this.getWidth() - this.getPaddingRight();
        this.tipY = this.getPaddingTop();
        // Unlike the setters, this does not invalidate, so the change appears only at the next
        // redraw. Before layout getWidth is 0, which puts tipX at minus the right padding.
        this.tipRadius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.tipVisibility == 1) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(this.tipX, this.tipY, this.tipRadius, paint);
        }

    }
}
