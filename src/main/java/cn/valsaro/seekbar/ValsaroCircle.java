/*
 * Draws one stroked ring centred in the view, with a radius that fits the view's shorter side.
 * onSizeChanged passes the new size to updateSize, which stores the dimensions, the centre and the
 * radius that onDraw uses. onDraw applies lineColor and lineWidth to the shared paint before every
 * draw, because subclasses recolour and resize that same paint in their own drawing. Each setter
 * updates both the field and the paint and then calls invalidate.
 */
package cn.valsaro.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ValsaroCircle extends View {
	public static final int DEFAULT_LINE_COLOR = Color.parseColor("#30FFFFFF");
	public static final int DEFAULT_ACCENT_COLOR = Color.parseColor("#FF01DCF2");
	
	protected float radius;
	
	/**
	 * Stroke width in pixels, because it goes straight to Paint.setStrokeWidth.
	 */
	protected float lineWidth = 2;
	
	protected int lineColor = DEFAULT_LINE_COLOR;
	

	protected Paint paint;
	protected float width;
	protected float height;
	protected float centerX;
	protected float centerY;

	public ValsaroCircle(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ValsaroCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ValsaroCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Subclasses leave the shared paint set to their own colour and width, so both are set
		// again before each draw.
		paint.setColor(lineColor);

        paint.setStrokeWidth(lineWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		updateSize(w, h);
	}

	
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		// A fully transparent background, so only the ring is visible.
		setBackgroundColor(Color.parseColor("#00000000"));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
	}
	
	protected void updateSize(int w, int h) {
		width = w;
		height = h;
		
		centerX = width / 2f;
		centerY = height / 2f;
		
        // A 200 x 100 view with lineWidth 2 gives a radius of 48, and the stroke's outer edge then
        // lies at 49.
        radius =  Math.min(w, h) / 2f - lineWidth;
	}
	
	/**
	 * The next size change overwrites this value through updateSize.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = (lineWidth);
		paint.setStrokeWidth(this.lineWidth);
		invalidate();
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = (lineColor);
		paint.setColor(this.lineColor);
		invalidate();
	}

	public int getLineColor() {
		return lineColor;
	}
}
