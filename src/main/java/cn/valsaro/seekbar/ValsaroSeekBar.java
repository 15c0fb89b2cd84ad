/*
 * A horizontal seek bar with integer progress. It draws a filled line to the left of a ring-shaped
 * thumb and a track line to its right, and it follows touch. updateLayout derives all geometry
 * from the view size: line width, thumb radius, the usable bar length, and pixel points for min,
 * max and the thumb. init calls it with a default size, and each size change calls it again. Touch
 * keeps thumbPoint between minPoint and maxPoint and turns its x back into progress in
 * updateProgressFromPoint, which notifies the listener. The programmatic setters go through
 * updateProgress, which clamps the value and moves the thumb without notifying.
 */
package cn.valsaro.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.valsaro.util.DensityUtil;
import cn.valsaro.valsaro.R;

public class ValsaroSeekBar extends View {
	protected static final int DEFAULT_DISABLED_COLOR = Color.parseColor("#3F00FFFF");
	protected static final int DEFAULT_RIGHT_COLOR = Color.parseColor("#40FFFFFF");
	protected static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF00FFFF");
	protected static final int DEFAULT_THUMB_COLOR = Color.parseColor("#FF00FFFF");
	
	/**
	 * When the view is disabled, this colour replaces the fill, thumb and track colours.
	 */
	protected int disabledColor;
	protected int trackColor;
	protected int progressColor;
	protected int thumbColor;
	
	protected int max;
	protected int min;

	protected float radius;
	protected float lineWidth;
	protected float barLength;
	
	protected float viewWidth;
	protected float viewHeight;
	
	/**
	 * Set by an ACTION_DOWN inside the view and cleared by UP or CANCEL. Only while it is set do
	 * MOVE and UP change progress.
	 */
	protected boolean tracking;
	
	protected int progress;
	protected Point minPoint;
	protected Point maxPoint;
	protected Point thumbPoint;

	protected Paint paint;
	
	/**
	 * Each callback receives null in place of the SeekBar argument.
	 */
	protected SeekBar.OnSeekBarChangeListener seekListener;
	
	public ValsaroSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init(context, attrs, defStyleAttr);
	}
	
	public ValsaroSeekBar(Context context) {
		super(context);
		
		init(context, null, 0);
	}
	
	
	public ValsaroSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ValsaroSeekBar, defStyleAttr, 0);
		
		max = a.getInteger(R.styleable.ValsaroSeekBar_max, 100);
		min = a.getInteger(R.styleable.ValsaroSeekBar_min, 0);

		disabledColor = a.getColor(R.styleable.ValsaroSeekBar_disabledColor, DEFAULT_DISABLED_COLOR);
		trackColor = a.getColor(R.styleable.ValsaroSeekBar_trackColor, DEFAULT_RIGHT_COLOR);
		thumbColor = a.getColor(R.styleable.ValsaroSeekBar_thumbColor, DEFAULT_THUMB_COLOR);
		progressColor = a.getColor(R.styleable.ValsaroSeekBar_thumbColor, DEFAULT_PROGRESS_COLOR);
		a.recycle();

		// Any attribute pair with max <= min falls back to 0..100, so (max - min) is positive for
		// every later division.
		if (max <= min){
			max = 100;
			min = 0;
		}
		
		// A default layout of 100dp x 10dp gives the points and bar length usable values before
		// the first onSizeChanged.
		updateLayout((int) DensityUtil.dipToPx(context, 100), (int) DensityUtil.dipToPx(context, 10));

        progress = 0;
        
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override   
	public boolean onTouchEvent(MotionEvent event) {  
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only on an enabled view with the touch strictly inside its bounds. x
			// is clamped to the span from minPoint to maxPoint, and y stays at the vertical
			// centre.
			if (isEnabled() && isInside(event.getX(), event.getY()))  {
				tracking = true;
				float x = event.getX();
				if (x < minPoint.x) {
					thumbPoint.set(minPoint.x, minPoint.y);
				} else if (x > maxPoint.x) {
					thumbPoint.set(maxPoint.x, maxPoint.y);
				} else {
					thumbPoint.set((int)event.getX(), (int)(viewHeight / 2));
				}
				if (seekListener != null) {
					// The start callback fires before the first progress update of the gesture.
					seekListener.onStartTrackingTouch(null);
				}
				updateProgressFromPoint(thumbPoint);
        	} 
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				float x = event.getX();
				if (x < minPoint.x) {
					thumbPoint.set(minPoint.x, minPoint.y);
				} else if (x > maxPoint.x) {
					thumbPoint.set(maxPoint.x, maxPoint.y);
				} else {
					thumbPoint.set((int)event.getX(), (int)(viewHeight / 2));
				}
				updateProgressFromPoint(thumbPoint);
        	} 
			break;
		case MotionEvent.ACTION_UP:
			if(tracking) {
				float x = event.getX();
				if (x < minPoint.x) {
					thumbPoint.set(minPoint.x, minPoint.y);
				} else if (x > maxPoint.x) {
					thumbPoint.set(maxPoint.x, maxPoint.y);
				} else {
					thumbPoint.set((int)event.getX(), (int)(viewHeight / 2));
				}
	        	// Tracking is cleared and the final position applied before the stop callback
	        	// fires.
	        	tracking = false;
	        	updateProgressFromPoint(thumbPoint);
	        	
	        	if (seekListener != null) {
					seekListener.onStopTrackingTouch(null);
				}
        	}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				// A cancel ends tracking without moving the thumb, so progress keeps the last MOVE
				// value.
				tracking = false;
				if (seekListener != null) {
					seekListener.onStopTrackingTouch(null);
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every event, even a DOWN outside the view or on a disabled view,
		// keeps the rest of the gesture coming here.
		return true;  
	}  


	@Override  
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);
		
		// p is the fill length in pixels; progress 50 on 0..100 with barLength 260 gives p = 130.
		float p = (progress - min) * barLength / (max - min);
       
		paint.setStrokeWidth(lineWidth);
		// At p = 0 no fill line is drawn, only the thumb and the track.
		if (p > 0) {
			if (isEnabled()) {
				paint.setColor(progressColor);
			} else {
				paint.setColor(disabledColor);
			}
				canvas.drawLine(0, viewHeight / 2, p, viewHeight / 2, paint);
		} 
		
		if (isEnabled()) {
			paint.setColor(progressColor);
		} else {
			paint.setColor(disabledColor);
		}
		// The thumb's centre lies at radius + lineWidth / 2 + p, which equals minPoint.x when p is
		// 0.
		canvas.drawCircle(radius + p + lineWidth / 2, thumbPoint.y, radius, paint);
		
		if (isEnabled()) {
			paint.setColor(trackColor);
		} else {
			paint.setColor(disabledColor);
		}
		
			// The track runs from the thumb's right edge (centre + radius + lineWidth / 2) to the
			// right edge of the view.
			canvas.drawLine(radius + p + radius + lineWidth, viewHeight / 2, viewWidth, viewHeight / 2, paint);
		
	}  

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		updateLayout(w, h);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
	}

	protected void updateLayout(int w, int h) {
		viewWidth = w;
		viewHeight = h;
        // The cast makes the division integer division. A 300 x 40 view gives lineWidth 2, radius
        // (40 - 2) / 2 = 19 and barLength 300 - 38 - 2 = 260.
        lineWidth = (int) Math.min(viewWidth, viewHeight) / 15;
        radius = (Math.min(viewWidth, viewHeight) - lineWidth) / 2f;
        // barLength equals maxPoint.x - minPoint.x, the distance the thumb's centre can travel.
        barLength = viewWidth - radius * 2 - lineWidth;
		
		float p = (progress - min) * barLength / (max - min);
		// All three points are made on the first call, from init, and are reused on later resizes.
		if (thumbPoint == null) {
			thumbPoint = new Point((int)(p  + radius + lineWidth / 2), (int)(viewHeight / 2));
		} else {
			thumbPoint.set((int)(p  + radius + lineWidth / 2), (int)(viewHeight / 2));
		}
		
		if (minPoint == null) {
			minPoint = new Point((int)(radius + lineWidth / 2), (int)(viewHeight / 2));
		} else {
			minPoint.set((int)(radius + lineWidth / 2), (int)(viewHeight / 2));
		}
		
		if (maxPoint == null) {
			maxPoint = new Point((int)(viewWidth - radius - lineWidth / 2), (int)(viewHeight / 2));
		} else {
			maxPoint.set((int)(viewWidth - radius - lineWidth / 2), (int)(viewHeight / 2));
		}
	}
	
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekListener = listener;
	}
	
	/**
	 * Sets the maximum value for the progress bar.
	 * @param max The max value for the progress bar.
	 */
	public void setMax(float max) {
		// Max is truncated to int, so 50.7 becomes 50. A value that does not exceed min is ignored.
		max = Math.max(max, min);
		if ((int)max > min && (int)max != this.max) {
			this.max = (int)max;
			updateProgress(progress);
		}
	}
	
	/**
	 * Gets the max value for this progress bar.
	 * @return The max value for this progress bar
	 */
	public float getMax() {
		return max;
	}
	
	
	public void setMin(float min) {
		// The value is truncated to int, and the current progress is clamped again against the new
		// range.
		if ((int)min != this.min) {
			this.min = (int)min;
			updateProgress(progress);
		}
	}
	
	public float getMin() {
		return min;
	}
	
	
	/**
	 * Sets the progress for this progress bar.
	 * @param progress The progress for this progress bar.
	 */
	public void setProgress(float progress) {
		updateProgress(progress);
	}
	
	public float getProgress() {
        return progress;
	}

	
	protected boolean updateProgress(float progress) {
		// The value is clamped first and then truncated: 42.9 becomes 42, and 150 on 0..100
		// becomes 100. No listener is told.
		int clamped = (int) Math.max(min, Math.min(max, progress));

		boolean changed = clamped != this.progress;
		if (changed) {
			this.progress = clamped;

			float p = (this.progress - min) * barLength / (max - min);
			if (thumbPoint == null) {
				thumbPoint = new Point((int)(p  + radius + lineWidth / 2), (int)viewHeight / 2);
			} else {
				thumbPoint.set((int)(p  + radius + lineWidth / 2), (int)viewHeight / 2);
			}
			
			invalidate();
		}
		
		return changed;
	}
	
	
	
	// Maps the thumb's x position back onto the [min, max] range.
	protected boolean updateProgressFromPoint(Point point) {
		// With minPoint.x 19, barLength 260 and range 0..100, x = 149 gives 130 * 100 / 260 + 0 =
		// 50. The result is truncated toward zero, and the listener fires only when the integer
		// value changes.
		int progress = (int)((point.x - minPoint.x) * (max - min) / barLength + min);
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
			
			if (seekListener != null) {
				// This reports as from the user, since the call is driven by touch.
				seekListener.onProgressChanged(null, (int)this.getProgress(), true);
			}
		}
		
		return true;
	}

	
	private boolean isInside(float x, float y) {
		// Both comparisons are strict, so a touch exactly on the view's edge does not start
		// tracking.
		return x > 0 && x < viewWidth && y > 0 && y < viewHeight;
	}
	
}
