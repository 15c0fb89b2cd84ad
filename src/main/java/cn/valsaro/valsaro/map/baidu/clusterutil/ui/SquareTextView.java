/*
 * Measures itself as a square whose side is the larger natural dimension. It then offsets drawing
 * so the content stays centred along the axis that was enlarged.
 */
package cn.valsaro.valsaro.map.baidu.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {
	private int excessWidth = 0;
	private int excessHeight = 0;

	public SquareTextView(Context context) {
		super(context);
	}

	public SquareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		int diameter = Math.max(w, h);

		// When width equals height, the else branch runs, both excess values are zero, and no
		// shift happens.
		if (w > h) {
			excessWidth = w - h;
			excessHeight = 0;
		} else {
			excessWidth = 0;
			excessHeight = h - w;
		}
		setMeasuredDimension(diameter, diameter);
	}

	@Override
	public void draw(Canvas canvas) {
		// For a natural size of 60x40, the view becomes 60x60 with excessWidth 20, so the canvas
		// moves down 10 pixels and not sideways. Integer division drops an odd pixel.
		canvas.translate(excessHeight / 2, excessWidth / 2);
		super.draw(canvas);
	}
}
