/*
 * Custom joystick-style view: a ring with a filled centre disc, plus a ball that follows input
 * offsets passed to dragTo. dragTo turns an offset into a target inside a circle of radius
 * arcRadius around the centre. It then either animates the ball there with a ValueAnimator or,
 * when the target is the centre itself, switches to the done state. isReached reports that state,
 * and markComplete replaces the drawing with a completion bitmap. updateLayout, called from
 * onSizeChanged, sets the geometry that dragTo and onDraw share, and setEnable(true) must have
 * been called before dragTo moves the ball.
 */
package cn.valsaro.valsaro.common.teachview;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class StepView1 extends View {
    private final float ratio = 0.5f;
    // 状态
    private final int idleState = 0; // 闲置状态
    private final int activeState = 1; // 活动状态
    private final int doneState = 2; // 完成状态
    private final int completeState = 3; //显示完成图片
    private final int shortDuration = 300;
    private final int mediumDuration = 500;
    private final int longDuration = 1300;
    private final int longerDuration = 1500;
    private final int unsetValue = -1;
    private final int transparent = Color.parseColor("#00000000"); //透明
    private final int grayColor = Color.parseColor("#CCCCCC"); //灰色
    private final int shadowColorValue = Color.parseColor("#0C000000");  //阴影色
    private final int borderColor = Color.parseColor("#CCCCCC"); //边框
    private final int lightGrayColor = Color.parseColor("#FFC6C6C6"); //外框内底色
    private final int blueColor = Color.parseColor("#FF0098EF");
    private final int clearAltColor = Color.parseColor("#00000000"); //透明
    private final int blueAccentColor = Color.parseColor("#FF0098EF");
    private int unsetColor;
    private int clearColor;
    private int normalColor; //闲置时外框色
    private int activeColor; //滑球颜色
    private int inactiveColor;
    private int lineColor; //外框色
    private int fillColor; //内底色
    private int shadowColor; //阴影色
    private int doneColor; //完成色
    private int currentLineColor;
    /**
     * Decoded once per view in readAttributes and drawn only in the complete state, scaled to the
     * square.
     */
    private Bitmap completeBitmap;

    /**
     * Hold the squared size computed by updateLayout, not the raw view size; onDraw uses them as
     * the bitmap's bounds.
     */
    protected int viewWidth;
    protected int viewHeight;
    private int centerX;
    private int centerY;

    private float outerRadius;
    private float innerRadius;
    private float strokeWidth;
    private float arcRadius;

    private boolean enabled; // 当前可用
    private int longerDelay;
    private int mediumDelay;

    private int longDelay;
    private int shortDelay;

    private int state; //当前状态

    /**
     * Kept so that the next drag can end or cancel the previous animation before starting another.
     */
    private ValueAnimator animator;
    private Point pointer;
    /**
     * Records the raw, unclamped input of the last dragTo call.
     */
    private Point touchPoint;
    private Paint paint;


    public StepView1(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public StepView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public StepView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * 两点间的距离
     */
    private float distance(float startX, float startY, float endX, float endY) {
        // Plain Euclidean distance; dragTo compares it with arcRadius to decide whether to pull
        // the target back onto the circle.
        float xDiff = startX - endX;
        float yDiff = startY - endY;
        return (float) Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
    }

    /**
     * 获取圆弧上的点
     */
    private Point pointOnArc(int startX, int startY, int endX, int endY, float r) {
        // Returns the point r pixels from start in the direction of end, with the offsets
        // truncated toward zero. For example, start (125, 125), end (200, 125) and r 50 give angle
        // 0 and the point (175, 125).
        float angle = angleBetween(startX, startY, endX, endY);
        int x1 = (int) (r * Math.cos(angle));
        int y1 = (int) (r * Math.sin(angle));
        return new Point(startX + x1, startY + y1);
    }

    /**
     * 两点间的夹角(反余弦求得)
     */

    private float angleBetween(float startX, float startY, float endX, float endY) {
        // acos yields 0 to pi, so the sign comes from the y comparison. Because screen y grows
        // downward, an end point above start gives a negative angle, covering the full circle.
        // Start and end must differ, since a zero length makes xDiff / length NaN; dragTo only
        // calls this when the distance exceeds arcRadius, which is never negative.
        float xDiff = endX - startX;
        float yDiff = endY - startY;
        float length = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        float angle = (float) Math.acos(xDiff / length);
        if (endY < startY) {
            angle = -angle;
        }
        return angle;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Reads the same StepView styleable as StepView but maps indices to colours differently,
        // so one attribute can set different colours in the two views; index 6, for example, is
        // activeColor there and normalColor here.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StepView, defStyle, 0);
        // unsetValue -1 as a colour is opaque white.
        this.unsetColor = array.getColor(0, this.unsetValue);
        this.clearColor = array.getColor(5, this.transparent);
        this.normalColor = array.getColor(6, this.grayColor);
        this.shadowColor = array.getColor(8, this.shadowColorValue);
        this.lineColor = array.getColor(9, this.borderColor);
        this.fillColor = array.getColor(1, this.lightGrayColor);
        this.activeColor = array.getColor(11, this.blueColor);
        this.inactiveColor = array.getColor(2, this.clearAltColor);
        this.doneColor = array.getColor(3, this.blueAccentColor);

        this.completeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nb_teach_get_off_complete);

        this.currentLineColor = this.lineColor;
        array.recycle();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.state = this.idleState;
        this.pointer = new Point();
        this.touchPoint = new Point();

        this.longDelay = longDuration;
        this.longerDelay = longerDuration;
        this.shortDelay = shortDuration;
        this.mediumDelay = mediumDuration;
    }

    /**
     * 小球是否位于中心
     */

    private boolean isAtTarget(Point target) {
        // True only once the view has left idle and the target equals the centre exactly in
        // integer pixels; the coordinates are compared by absolute value.
        return target != null
                && this.state != this.idleState
                && Math.abs(target.x) == this.centerX
                && Math.abs(target.y) == this.centerY;
    }

    /**
     * Shrinks the longer side to match the shorter so all geometry fits a square. Example: 300 by
     * 250 gives side 250, centre (125, 125), stroke 3.125 and outer radius 123.4375, which keeps
     * the stroke inside the bounds. It also gives inner radius 49.375 and arcRadius 74.0625, the
     * farthest the ball's centre may move.
     */
    protected void updateLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        int minSize;
        if (this.viewWidth >= this.viewHeight) {
            minSize = this.viewHeight;
            this.viewWidth = minSize;
        } else {
            minSize = this.viewWidth;
            this.viewHeight = minSize;
        }
        this.centerX = this.viewWidth / 2;
        this.centerY = this.viewHeight / 2;
        this.strokeWidth = this.viewWidth / 2 * .025f;
        this.outerRadius = this.viewWidth / 2 - this.strokeWidth / 2;
        this.innerRadius = this.outerRadius * .4f;
        this.arcRadius = this.outerRadius - this.innerRadius;
        if (this.arcRadius < 0) this.arcRadius = 0;

        this.paint.setStrokeWidth(strokeWidth);
        // Puts the ball back at the centre on every size change.
        this.pointer.set(this.centerX, this.centerY);
        invalidate();
    }

    /**
     * Here the delay fields are input ranges, not times. On x the offset is clamped to plus or
     * minus 1300. Offsets up to 300 cause no movement, and 300 to 1300 maps linearly onto
     * arcRadius: x 800 with arcRadius 118.5 moves the ball 59 pixels. On y the dead zone is 500
     * and the full range 1500, taken from the clamped y.
     */
    public void dragTo(int x, int y, int duration) {
        // Stored before clamping, so it keeps the caller's raw values.
        this.touchPoint.set(x, y);

        if (x > this.longDelay) {
            x = this.longDelay;
        } else if (x < -this.longDelay) {
            x = -this.longDelay;
        }
        if (y > this.longerDelay) {
            y = this.longerDelay;
        } else if (y < -this.longerDelay) {
            y = -this.longerDelay;
        }

        //摇杆小球坐标
        int targetX;
        int targetY;

        // The offset minus the dead zone. Multiplying by arcRadius makes the expression a float,
        // and the cast truncates the result.
        int xNum = Math.abs(x) - this.shortDelay;
        if (xNum < 0) {
            xNum = 0;
        }
        int xChange = (int) (xNum
                * this.arcRadius
                / (this.longDelay - this.shortDelay));
        if (x <= 0) {
            xChange = -xChange;
        }
        targetX = this.centerX + xChange;
        // A y example with the 250 side above: y = -1000 gives yNum 500 and yChange 500 * 74.0625
        // / 1000 = 37, negated to -37, so targetY is 88.
        int yNum = Math.abs(y) - this.mediumDelay;
        if (yNum < 0) {
            yNum = 0;
        }
        int yChange = (int)
                (yNum * this.arcRadius
                        / (this.longerDelay - this.mediumDelay));
        if (y <= 0) {
            yChange = -yChange;
        }
        targetY = this.centerY + yChange;

        // 超出可移动半径时落在圆周上
        Point targetPoint;
        // x and y are mapped independently, so a diagonal can go past arcRadius. For example, x
        // 1300 and y 1500 both map to 74, about 104.7 from the centre, and pointOnArc pulls that
        // back to (177, 177) on the circle.
        if (distance(this.centerX, this.centerY, targetX, targetY) > this.arcRadius) {
            targetPoint = pointOnArc(this.centerX, this.centerY, targetX, targetY, this.arcRadius);
        } else {
            targetPoint = new Point(targetX, targetY);
        }

        // When disabled, the input is recorded in touchPoint, but the state and the ball are left
        // as they are.
        if (this.enabled) {
            // A target exactly at the centre ends the drag: a running animation is cancelled, the
            // ball snaps there and the state becomes done. This also happens from the complete
            // state, since only done is excluded, and further centred drags while done change
            // nothing.
            if (isAtTarget(targetPoint)) {
                if (this.state != this.doneState) {
                    if (this.animator != null && this.animator.isRunning()) {
                        this.animator.cancel();
                    }
                    this.state = this.doneState;
                    this.pointer.set(targetPoint.x, targetPoint.y);
                    invalidate();
                }
            } else {
                // Any off-centre target returns the view to active, including from done.
                this.state = this.activeState;//灰底+滑球
                if (targetPoint != null) {
                    // end() jumps the previous animation to its final value, so the ball starts
                    // the new animation from the last target rather than from mid-flight.
                    if (this.animator != null && this.animator.isRunning()) {
                        this.animator.end();
                    }
                    // Two named int holders animate x and y together; the names only key the
                    // values read back in the listener.
                    this.animator = ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofInt("x-axis", this.pointer.x, targetPoint.x),
                            PropertyValuesHolder.ofInt("y-axis", this.pointer.y, targetPoint.y));

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Runs on every frame; writing pointer and invalidating is what moves
                            // the ball.
                            int xVal = (Integer) animation.getAnimatedValue("x-axis");
                            int yVal = (Integer) animation.getAnimatedValue("y-axis");
                            pointer.set(xVal, yVal);
                            invalidate();
                        }
                    });
                    // duration is in milliseconds, the unit ValueAnimator uses.
                    animator.setDuration(duration);
                    this.animator.start();

                }
            }

        }
    }

    /**
     * 是否处于完成状态
     */
    public boolean isReached() {
        // True only while the last centred drag holds; an off-centre drag, markComplete or
        // disabling the view makes it false.
        return this.state == this.doneState;
    }

    /**
     * 显示完成图片
     */
    public void markComplete() {
        // Sets the state whether or not the view is enabled; a later centred drag while enabled
        // turns it back into done.
        this.state = this.completeState;
        invalidate();
    }

    public boolean getEnable() {
        return this.enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth(strokeWidth);

        // Idle and done fall through to the shared ring drawn below and differ only in colour;
        // active and complete draw their own shapes and return.
        switch (this.state) {
            case idleState:
                this.paint.setColor(this.normalColor);
                break;
            case activeState:
                //line
                this.paint.setColor(this.lineColor);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.paint);
                //circle
                this.paint.setColor(this.fillColor);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.paint);

                //ball
                if (this.pointer.x == this.centerX && this.pointer.y == this.centerY) {
                    return;
                }
                this.paint.setColor(this.activeColor);
                canvas.drawCircle(this.pointer.x, this.pointer.y, this.innerRadius, this.paint);
                return;
            case doneState:
                this.paint.setColor(this.doneColor);
                break;
            case completeState:
                // The bitmap is scaled into the square from updateLayout, and a new Rect is
                // created on each draw.
                canvas.drawBitmap(completeBitmap, null, new Rect(0, 0, viewWidth, viewHeight), null);
                return;
            default:
                return;
        }
        // The style is set here because an earlier active draw leaves the paint in FILL.
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.paint);
    }



    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minWidth = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller of the two offered sizes for both sides, ignoring the spec modes: a 400
        // by 300 offer measures as 300 by 300.
        int minSize = minWidth >= minHeight ? minHeight : minWidth;
        setMeasuredDimension(minSize, minSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry is computed here, from the final size, rather than in onMeasure; until this
        // first runs, every radius is 0.
        updateLayout(w, h);
    }

    /**
     * Same transitions as StepView. Enabling moves only idle to active. Disabling returns done,
     * active or complete to idle and redraws.
     */
    public void setEnable(boolean enable) {
        if (this.enabled != enable) {
            this.enabled = enable;
            if (this.enabled && this.state == this.idleState) {
                this.state = this.activeState;
            } else if (!this.enabled && this.state != this.idleState) {
                this.state = this.idleState;
                invalidate();
            }
        }
    }

}
