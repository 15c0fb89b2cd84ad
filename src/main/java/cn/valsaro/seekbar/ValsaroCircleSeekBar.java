/*
 * Adds to the ring a progress arc that starts at twelve o'clock and sweeps clockwise in proportion
 * to progress / max. Its own init runs after the superclass has built the paint, and it reads max,
 * progress, type, both colours and both widths from XML attributes. updateSize extends the ring's
 * geometry with arcBounds, a square inset so the arc sits inside the ring. Values passed to the
 * setters go through updateProgress, which clamps progress to [0, max] and redraws only on a
 * change.
 */
package cn.valsaro.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.valsaro.valsaro.R;

/**
 * The ring from ValsaroCircle, plus a progress arc that is drawn only when type is 1.
 */
public class ValsaroCircleSeekBar extends ValsaroCircle {
	public  static final int DEFAULT_TRACK_COLOR = Color.parseColor("#FFFFFFFF");
	
	/**
	 * The default is 4 pixels, twice the ring's default width.
	 */
	protected float progressWidth = 2 * 2;
	
	protected int progressColor = DEFAULT_ACCENT_COLOR;

	protected float max;
	protected float progress;
	
	/**
	 * Only the value 1 enables the arc; any other value draws the plain ring.
	 */
	protected int type = 0;
	
	protected RectF arcBounds;
	
	public ValsaroCircleSeekBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ValsaroCircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ValsaroCircleSeekBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type == 1) {
			// Progress 25 of max 100 gives a 90 degree sweep, a quarter turn clockwise from the
			// -90 degree start at the top.
			float sweep = progress * 360f / max;
			
			paint.setColor(progressColor);
	        paint.setStrokeWidth(progressWidth);
			canvas.drawArc(arcBounds, -90, sweep, false, paint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void updateSize(int w, int h) {
		super.updateSize(w, h);
		
        // This local radius hides the inherited field, which keeps the ring's own radius. For a
        // 200 x 200 view with lineWidth 2 and progressWidth 4, it is 100 - 1 - 2 = 97.
        float radius = Math.min(w, h) / 2f - lineWidth / 2f - progressWidth / 2f;
        
        // The rectangle is made on the first size change and reused after that.
        if (arcBounds == null) {
        	arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        } else {
        	arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
	}
	
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		max = 100f;
		progress = 0;
		// This runs after ValsaroCircle has built the paint, so the colours read here only take
		// effect through onDraw.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ValsaroCircleSeekBar, defStyleAttr, 0);
		// Each attribute is read by its position in the styleable array, so the order of that
		// array decides which value goes to which field.
		max = a.getFloat(0, 100f);
		progress = a.getFloat(1, 0);

		type = a.getInt(4, 0);
		
		lineColor = a.getColor(5, DEFAULT_LINE_COLOR);
		progressColor = a.getColor(6, DEFAULT_ACCENT_COLOR);

		lineWidth = a.getDimension(2, 2);
		progressWidth = a.getDimension(3, 2 * 2);
		a.recycle();
	}


	public void setProgressLineColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}
	
	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressWidth(float progressWidth) {
		this.progressWidth = progressWidth;
		invalidate();
	}
	
	public float getProgressWidth() {
		return progressWidth;
	}
	
	public void setType(int type) {
		this.type = type;
		invalidate();
	}
	
	public int getType() {
		return type;
	}

	public void setProgress(float progress) {
		updateProgress(progress);
	}
	
	public float getProgress() {
        return progress;
	}

	public void setMax(float max) {
		// A max below 1 becomes 1. If the value does not change, progress is not clamped again.
		max = Math.max(max, 1);
		if (max != this.max) {
			this.max = max;
			updateProgress(progress);
		}
	}

	public float getMax() {
		return max;
	}

	protected boolean updateProgress(float progress) {
		// With max 100, an input of 150 becomes 100 and -5 becomes 0. The return value is true
		// only when the stored value changed.
		progress = Math.max(0, Math.min(max, progress));

		boolean changed = progress != this.progress;
		if (changed) {
			this.progress = progress;
			invalidate();
		}
		return changed;
	}
}
