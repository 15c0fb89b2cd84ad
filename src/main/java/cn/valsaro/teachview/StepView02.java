/*
 * Extends ValsaroCircle with a progress arc. The constructor sets defaults, init overrides them
 * from the StepView02 styleable, updateSize fits a square arcRect around the superclass center,
 * and setAngle clamps the sweep and redraws. onDraw lets the superclass draw first, then paints
 * the arc or full circle in progressColor on top.
 */
package cn.valsaro.teachview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.valsaro.valsaro.R;
import cn.valsaro.seekbar.ValsaroCircle;

/**
 * Progress ring built on ValsaroCircle. Status 1 draws an arc of `progress` degrees from the top;
 * status 2 draws the full circle; any other status draws only what the superclass draws.
 */
public class StepView02 extends ValsaroCircle
{

	public static final int TRACK_COLOR = Color.parseColor("#FFD1D1D1");
	public static final int PROGRESS_COLOR = Color.parseColor("#FF007799");
	protected RectF arcRect;
	protected float progress;
	protected float maxAngle;
	protected float startAngle;
	protected float strokeWidth ;
	protected int progressColor;

	final float radiusRatio = 0.35f; // 比率半径

	private Context context;
	private boolean clockwise;
	private int status;


	public StepView02(Context context){
		this(context,null) ;
	}
	public StepView02(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public StepView02(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// In Canvas.drawArc, -90 degrees is the top of the circle.
		startAngle = -90; // 开始位置
		strokeWidth = 4f;
		progressColor = PROGRESS_COLOR; //前景圆弧的颜色
		clockwise = true;
		status = 1;
		this.context = context;
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr)
	{
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.StepView02, defStyleAttr, 0);
		// The indices are positions in the StepView02 styleable. maxAngle caps setProgressValue
		// and defaults to 360.
		maxAngle = a.getFloat(0, 360.0f);
		progress = a.getFloat(1, 0);

		lineColor = a.getColor(5, TRACK_COLOR);
		progressColor = a.getColor(6,
				PROGRESS_COLOR);
		lineWidth = a.getDimension(
				2, 2);
		strokeWidth = a.getDimension(
				3, 4);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.setColor(progressColor);
		paint.setStrokeWidth(strokeWidth);
		switch (status){
			case 1:
				// Positive sweeps turn clockwise, so the anticlockwise case negates progress.
				if(clockwise){
					canvas.drawArc(arcRect, startAngle, progress, false, paint);
				}else {
					canvas.drawArc(arcRect, startAngle, -progress, false, paint);
				}
				break;
			case 2:
				canvas.drawCircle(centerX, centerY, radius, paint);
				break;
			default:break;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void updateSize(int w, int h)
	{
		super.updateSize(w, h);

		width = w;
		height = h;

		// A 300 by 200 size becomes side 200 and radius 70, giving an arcRect 140 pixels wide
		// around (centerX, centerY). The status-1 branch of onDraw needs arcRect, which only this
		// method creates.
		if (width >= height)
		{
			width = height;
		} else
		{
			height = width;
		}

		radius = width * radiusRatio;
		if (arcRect == null)
		{
			arcRect = new RectF(
					centerX - radius,
					centerY - radius,
					centerX + radius,
					centerY + radius
			);
		} else
		{
			arcRect.set(
					centerX - radius,
					centerY - radius,
					centerX + radius,
					centerY + radius
			);
		}


	}


	/**
	 * 自定义的设置角度方法
	 * @param angle 角度
     */
	public void setAngle(float angle){
		setProgressValue(angle) ;
	}

	protected boolean setProgressValue(float value)
	{

		boolean changed = false;
		// Clamps into 0..maxAngle, so with the default 360, an input of 400 becomes 360 and -10
		// becomes 0. An unchanged value skips the redraw and returns false.
		float realVal = Math.max(0,Math.min(maxAngle,value));
		if (realVal != progress)
		{
			progress = realVal;
			changed = true;
			invalidate();
		}

		return changed;
	}

	@Override
	public void setRadius(float radius)
	{
		super.setRadius(radius);
	}

	@Override
	public float getRadius()
	{
		return super.getRadius();
	}

	@Override
	public void setLineWidth(float lineWidth)
	{
		super.setLineWidth(lineWidth);
	}

	@Override
	public float getLineWidth() {
		return super.getLineWidth();
	}

	@Override
	public void setLineColor(int lineColor)
	{
		super.setLineColor(lineColor);
	}

	@Override
	public int getLineColor()
	{
		return super.getLineColor();
	}

	public void setClockWise(boolean clockwise){
		// Does not redraw; the new direction shows on the next draw.
		this.clockwise = clockwise ;
	}

	public void setStatus(int status){
		this.status = status ;
		invalidate();
	}

	public float getProgress(){
		return progress ;
	}

}
