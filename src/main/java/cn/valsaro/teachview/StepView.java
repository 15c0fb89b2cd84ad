/*
 * Draws a ring with a knob inside it and moves the knob according to signed x and y inputs passed
 * to moveKnob. updateLayout derives the center, ring radius, stroke width and travelRadius from
 * the view size. moveKnob clamps each axis, removes a dead zone, scales the remainder onto
 * travelRadius and pulls diagonals back inside that circle. While enabled, a result exactly at the
 * center switches to the done state; any other result is animated by a ValueAnimator whose
 * listener writes knobPoint and redraws. Each constructor calls readAttributes first, because it
 * creates the paint and knobPoint that updateLayout needs.
 */
package cn.valsaro.teachview;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class StepView extends View {

	// 定义状态
	private final int idleState = 0;
	private final int movingState = 1;
	private final int doneState = 2;

	// 死区与最大位移的默认值
	private final int durationFast = 300;// 横向死区
	private final int durationSlow = 500;// 纵向死区
	private final int durationMove = 1300;// 最大位移x
	private final int durationReturn = 1500;// 最大位移y

	private final int noValue = -1;

	// 画笔填充色
	private final int colorTransparent = Color.parseColor("#00000000");
	private final int colorShadow = Color.parseColor("#33000000");
	private final int colorShadowLight = Color.parseColor("#0C000000");

	private final int colorTransparentAlt = Color.parseColor("#00000000");

	private final int colorActive = Color.parseColor("#FF5ACB52");
	private final int colorActiveStroke = Color.parseColor("#FF5ACB52");

	private int textColor; // 提示文字颜色
	private String hint;
	private float radius; // 圆圈的半径
	private float strokeWidth;// 圆环的宽度

	private int centerX; // 圆中心在x轴上的坐标
	private int centerY; // 圆中心在y轴上的坐标

	private int maxX; // 最大的x坐标，左右的临界值
	private int maxY; // 最大的y坐标，上下的临界值
	private int deadZoneX;// 横坐标死区,默认值300
	private int deadZoneY;// 纵坐标死区,默认值500

	private final float alphaRatio = 0.5f;// 透明度比率，未使用
	private int ringColor; // 圆环颜色
	private int ringStrokeColor; // 圆环的颜色(边框)
	private int bgColor; // 背景颜色

	private int defaultColor; // 设置一个默认的颜色

	private int activeColor; // 在静止以外的颜色

	private int activeStrokeColor; // 静止以外的颜色

	private int fillColor;

	private int currentColor; // 当前颜色

	/**
	 * Holds idle (0), moving (1) or done (2). It is idle at construction and after disabling,
	 * moving after enabling from idle or after an enabled off-center input, and done after a
	 * centered input.
	 */
	private int state;
	private boolean enabled;

	private Paint paint;
	Point knobPoint;
	private Point touchPoint;

	/**
	 * How far the knob center may move from the view center: half the shorter side minus the ring
	 * radius, never below 0.
	 */
	private float travelRadius; // 两次半径的差

	private ValueAnimator animator;

	public StepView( Context context ) {
		super( context );

		readAttributes( null, 0 );
	}

	public StepView( Context context, AttributeSet attrs ) {
		super( context, attrs );

		readAttributes( attrs, 0 );
	}

	public StepView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );

		readAttributes( attrs, defStyle );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );

		// One stroke width serves both circles, and each state switches color and style between
		// the outline and the fill. Idle and done draw the knob at the center; only the moving
		// state draws it at knobPoint.
		paint.setStrokeWidth( strokeWidth );

		// draw knob
		switch ( state ) {
		case idleState:
			paint.setColor( colorShadow );
			paint.setStyle( Paint.Style.STROKE );
			canvas.drawCircle( centerX, centerY, radius, paint );
			paint.setColor( colorShadowLight );
			paint.setStyle( Paint.Style.FILL );
			// The fill radius is reduced by half the stroke so the fill meets the inner edge of
			// the ring, since a stroke straddles its path.
			canvas.drawCircle( centerX, centerY, radius - strokeWidth / 2, paint );
			break;
		case movingState:
			paint.setColor( colorShadow );
			paint.setStyle( Paint.Style.STROKE ); // 空心，边框
			canvas.drawCircle( centerX, centerY, radius, paint );
			paint.setColor( colorShadowLight );
			paint.setStyle( Paint.Style.FILL );
			canvas.drawCircle( knobPoint.x, knobPoint.y, radius - strokeWidth / 2, paint );
			break;
		case doneState:
			paint.setColor( colorShadow );
			paint.setStyle( Paint.Style.STROKE ); // 空心
			canvas.drawCircle( centerX, centerY, radius, paint );
			paint.setColor( colorShadowLight );
			paint.setStyle( Paint.Style.FILL );
			canvas.drawCircle( centerX, centerY, radius - strokeWidth / 2, paint );
		default:
			break;
		}
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );
		updateLayout( w, h );
	}

	@Override
	protected synchronized void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// 强制改View为以最小的那个值为边长的正方形
		int width = MeasureSpec.getSize( widthMeasureSpec );
		int height = MeasureSpec.getSize( heightMeasureSpec );
		// Measures again with the smaller spec on both axes, so exact specs of 600 by 400 measure
		// as 400 by 400.
		if ( width > height ) {
			super.onMeasure( heightMeasureSpec, heightMeasureSpec );
		} else {
			super.onMeasure( widthMeasureSpec, widthMeasureSpec );
		}
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if ( w != getWidth() || h != getHeight() ) {
			updateLayout( w, h );
		}
	}

	protected void updateLayout( int w, int h ) {
		centerX = w / 2;
		centerY = h / 2;

		int l = Math.min( w, h );
		radius = l * 0.25f;
		strokeWidth = radius * 0.025f;

		// l / 2 is integer division. At 400 by 400 this gives radius 100 and travelRadius 200 -
		// 100 = 100, while at l = 1 it gives 0 - 0.25, which the check below turns into 0.
		travelRadius = l / 2 - radius;

		// 处理最小的半径情况
		if ( travelRadius < 0 ) {
			travelRadius = 0;
		}

		paint.setStrokeWidth( strokeWidth );

		knobPoint.set( centerX, centerY );

		invalidate();
	}

	private void readAttributes( AttributeSet attrs, int defStyle ) {
		TypedArray a = getContext().obtainStyledAttributes( attrs, R.styleable.StepView, defStyle, 0 );
		// text properties
		hint = a.getString( 10 );
		textColor = a.getColor( 9, -1 );

		// drawing properties
		ringColor = a.getColor( 0, colorTransparent );
		ringStrokeColor = a.getColor( 1, colorShadow );
		bgColor = a.getColor( 3, colorShadowLight );
		defaultColor = a.getColor( 4, colorTransparentAlt );
		activeColor = a.getColor( 6, colorActive );
		activeStrokeColor = a.getColor( 7, colorActiveStroke );

		currentColor = defaultColor;

		fillColor = withAlpha( ringColor, .5f );

		a.recycle();

		paint = new Paint();
		paint.setAntiAlias( true );

		// behavioral properties
		state = idleState;

		knobPoint = new Point();
		touchPoint = new Point();

		// drag
		maxX = durationMove; // 1300
		maxY = durationReturn; // 1500

		deadZoneX = durationFast; // 300
		deadZoneY = durationSlow; // 500
	}

	/**
	 * Scales only the alpha channel and truncates the result, so alpha 255 with ratio 0.5 gives
	 * 127.
	 */
	private int withAlpha( int color, float ratio ) {
		int alpha = (int)( Color.alpha( color ) * ratio );
		int r = Color.red( color );
		int g = Color.green( color );
		int b = Color.blue( color );
		return Color.argb( alpha, r, g, b );
	}

	private float distance( float x1, float y1, float x2, float y2 ) {
		return (float)Math.sqrt( Math.pow( (double)( x1 - x2 ), 2 ) + Math.pow( (double)( y1 - y2 ), 2 ) );
	}

	/**
	 * acos gives 0 to π from the x difference alone, and negating it when the second point is
	 * higher (smaller y) extends the range to -π..π in screen coordinates. moveKnob calls this
	 * only when the distance exceeds travelRadius, so the divisor is nonzero.
	 */
	private float angleBetween( float x1, float y1, float x2, float y2 ) {
		float xx = x2 - x1;
		float yy = y2 - y1;
		float distance = (float)Math.sqrt( xx * xx + yy * yy );
		float angle = (float)Math.acos( xx / distance );
		if ( y2 < y1 ) {
			angle = -angle;
		}
		return angle;
	}

	private Point pointOnCircle( int x1, int y1, int x2, int y2, float offset ) {
		float angle = angleBetween( x1, y1, x2, y2 );
		return new Point( (int)( offset * Math.cos( angle ) ) + x1, (int)( offset * Math.sin( angle ) ) + y1 );
	}

	// 主要控制滑动的核心方法
	public void moveKnob( int left, int top, int duration ) {
		// 将参数分别赋值给不同的变量
		int x = left;
		int y = top;

		// The unclamped input is kept as the touch point; the offsets below use the clamped values.
		touchPoint.set( left, top ); // 保存参数作为实际触摸点

		// Worked example at 400 by 400 (travelRadius 100): moveKnob(800, -1500, d) stays inside
		// the clamp. moveX is 500, so deltaX = 500*100/1000 = 50; moveY is 1000, so deltaY = -100.
		// The raw target (250,100) lies 111.8 from the center, so pointOnCircle pulls it to
		// (244,111).
		if ( x > maxX ) { // 限制x的范围
			x = maxX;
		} else if ( x < -maxX ) {
			x = -maxX;
		}

		if ( y > maxY ) { // 同理限制y的范围
			y = maxY;
		} else if ( y < -maxY ) {
			y = -maxY;
		}

		int knobX = centerX;
		int knobY = centerY;

		// Left/Right, 计算x坐标的变化
		int moveX = Math.abs( x ) - deadZoneX; // 机器死区为300,触动量
		// Inputs within ±deadZoneX leave x at the center. Beyond that, the span up to maxX maps
		// linearly onto 0..travelRadius.
		if ( moveX < 0 ) {
			moveX = 0;
		}

		int deltaX = (int)( moveX * travelRadius / ( maxX - deadZoneX ) );
		if ( x <= 0 ) {
			deltaX = -deltaX;
		}

		knobX = centerX + deltaX; // 改变后的重点x,相对中心点变化了

		// Forward/Backward, 计算y坐标的变化
		int moveY = Math.abs( y ) - deadZoneY; // 机器死区为500，触动量
		if ( moveY < 0 ) {
			moveY = 0;
		}

		int deltaY = (int)( moveY * travelRadius / ( maxY - deadZoneY ) );
		if ( y <= 0 ) {
			deltaY = -deltaY;
		}

		knobY = centerY + deltaY; // 改变后的重点y,相对中心点变化了

		Point newPos;

		// Clamping each axis on its own allows a diagonal of up to about 1.41 times travelRadius,
		// so the combined offset is projected back onto the travel circle.
		if ( distance( centerX, centerY, knobX, knobY ) > travelRadius ) {// 变化的量比半径还要大
			newPos = pointOnCircle( centerX, centerY, knobX, knobY, travelRadius );
		} else {
			newPos = new Point( knobX, knobY );
		}

		// When disabled, only touchPoint changes; the knob and state stay as they are.
		if ( enabled ) {
			if ( isAtCenter( newPos ) ) {
				// 居中的状态
				if ( state != doneState ) {
					// Cancelling keeps the old animation's listener from moving the knob off
					// center after entering done. Further centered inputs while already done
					// change nothing.
					if ( animator != null && animator.isRunning() ) {
						animator.cancel();
					}
					state = doneState;
					knobPoint.set( newPos.x, newPos.y );
					invalidate();
				}
			} else {
				state = movingState;
				if ( newPos != null ) {

					// end the current animation
					if ( animator != null && animator.isRunning() ) {
						// end() jumps the old animation to its final value, so the holders below
						// start from the previous target.
						animator.end();
					}

					PropertyValuesHolder xAxis = PropertyValuesHolder.ofInt( "x-axis", knobPoint.x, newPos.x );
					PropertyValuesHolder yAxis = PropertyValuesHolder.ofInt( "y-axis", knobPoint.y, newPos.y );
					animator = ValueAnimator.ofPropertyValuesHolder( xAxis, yAxis );

					animator.addUpdateListener( new KnobUpdateListener( this ) );

					animator.setDuration( duration );
					animator.start();
				}
			}
		}

	}

	/**
	 * True only when state is not idle and |x| equals centerX and |y| equals centerY. Inputs
	 * inside both dead zones produce exactly the center.
	 */
	private boolean isAtCenter( Point p ) {
		if ( p != null && state != idleState ) {
			if ( Math.abs( p.x ) == centerX && Math.abs( p.y ) == centerY ) {
				return true;
			}
		}
		return false;
	}

	public boolean isDone() {
		return ( state == doneState );
	}

	public void setEnable( boolean enable ) {
		// Passing the current value does nothing, and enabling from moving or done keeps that
		// state.
		if ( enabled != enable ) {
			enabled = enable;
			// Enabling from idle moves to the moving state, and disabling always returns to idle.
			// Only disabling redraws.
			if ( enabled && state == idleState ) {
				state = movingState;
			} else if ( !enabled ) {
				if ( state != idleState ) {
					state = idleState;
					invalidate();
				}
			}
		}
	}

	public boolean getEnable() {
		return enabled;
	}

	// Moves the knob along the animated "x-axis"/"y-axis" values and redraws.
	static class KnobUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private final StepView view;

		KnobUpdateListener( StepView view ) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate( ValueAnimator animation ) {
			// The keys must match the "x-axis" and "y-axis" holders built in moveKnob, and the
			// values are Integer because those holders use ofInt.
			view.knobPoint.set( (Integer) animation.getAnimatedValue( "x-axis" ), (Integer) animation.getAnimatedValue( "y-axis" ) );
			view.invalidate();
		}
	}

}
