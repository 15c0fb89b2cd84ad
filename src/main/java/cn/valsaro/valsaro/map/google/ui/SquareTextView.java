/*
 * Makes a text view square by growing the shorter measured side to the longer one, then shifting
 * all drawing by half the added space so the content sits centered in the enlarged box; onMeasure
 * must run before draw so the offsets are set.
 */
package cn.valsaro.valsaro.map.google.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {
	
	private int extraWidth = 0; 
	
	private int extraHeight = 0; 

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int finalW,finalH;
		finalW = finalH = Math.max(width, height);
		
		// Remember how much the shorter side grows so draw() can center the content
		if(width > height){
			this.extraHeight = width - height; 
			this.extraWidth = 0;
		}else{
			this.extraHeight = 0;;
			this.extraWidth = height - width; 
		}
		
		this.setMeasuredDimension(finalW, finalH);
		
	}

	@Override
	public void draw(Canvas canvas) {
		// For a 100x60 measurement extraHeight is 40, so content moves down 20 pixels; an odd
		// difference loses its half pixel to integer division.
		canvas.translate(this.extraWidth/2, this.extraHeight/2);
		
		super.draw(canvas);
		
	}

}
