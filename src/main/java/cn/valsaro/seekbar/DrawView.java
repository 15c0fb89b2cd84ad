/*
 * Draws one stroked circle outline, white by default, at a fixed size taken from its own fields
 * rather than from the layout. initPaint sets the reported size from radius and size, and
 * onMeasure reports that size whatever the parent offers. onDraw moves the origin to (radius,
 * radius) and draws the oval around it. setCircleSize, setCircleColor and setCircleWidth change
 * the fields and the paint that the next measure and draw read.
 */
package cn.valsaro.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {

	public Paint paint;

	public int radius = 100;
	public int size = 100;
	public int measuredWidth;
	public int measuredHeight;

	private float strokeWidth = 0.5f;

	public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initPaint() {
		// With the defaults of 100 each, the view reports 200 x 200 pixels.
		measuredWidth = radius * 2;
		measuredHeight = size * 2;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.WHITE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // The parent's measure spec is discarded, so the size is always measuredWidth x
	    // measuredHeight.
	    setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the path, so shrinking by half its width keeps the outline
		// inside radius; radius 100 and stroke 0.5 give r = 99.75.
		float r = radius - paint.getStrokeWidth() * 0.5f;
		canvas.translate(radius, radius);
		canvas.drawOval(new RectF(-r, -r, r, r), paint);
	}

	
	public void setCircleSize(float size) {
		this.radius = (int) size;
		this.size = (int) size;
		
		// Size 20 with stroke 0.5 gives (0.5 + 20 + 1) * 2 = 43, cast to 43 pixels square.
		measuredWidth = (int) ((strokeWidth + size + 1) * 2);
		measuredHeight = measuredWidth;
	}
	
	
	public void setCircleColor(int color) {
		paint.setColor(color);
	}
	
	
	
	public void setCircleWidth(float width) {
		this.strokeWidth = width;
		paint.setStrokeWidth(strokeWidth);
	}
}
