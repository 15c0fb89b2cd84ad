/*
 * Draws a circular on-screen joystick and reports where its knob is pushed. Android hands each
 * touch to onTouchEvent, which handles release itself and then passes every event to a
 * GestureDetector. The detector's scroll callback starts a drag only if the gesture began within
 * activationRadius of the centre, moves knobPosition to the finger clamped to maxOffset, and
 * reports an angle and a 0–1 ratio. onSizeChanged runs computeLayout, which derives every radius
 * from the view size and the ratio fields, and onDraw reads those radii together with the shared
 * knobPosition and dragging fields. On release onStickUp gets the last angle and ratio and the
 * knob returns to the centre.
 */
package cn.valsaro.valsaro.common.widget.joystick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.valsaro.valsaro.R;

/**
 * The fields are declared at the bottom of the class. Field initializers run in declaration order
 * after the View super constructor returns and before the constructor body calls init.
 */
public class NbJoyStickMI extends View {
    private static final int WHITE = Color.parseColor("#FFFFFFFF");
    private Bitmap background;
    /**
     * Radius in pixels of the four marker dots.
     */
    protected float dotRadius;

    /**
     * Use this constructor to create this View from within your code.
     *
     * @param context Parent Context.
     */
    public NbJoyStickMI(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * This constructor is used when this View is created from the XML layout
     * file.
     *
     * @param context Parent Context.
     * @param attrs   XML attributes.
     */
    public NbJoyStickMI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NbJoyStickMI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NbJoyStickMI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the distance between two points
     */
    public float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    /**
     * Returns at most 1.0, the corresponding ratio of one point to the other
     * based on a maximum distance.
     */
    public float distanceRatio(float centerX, float centerY, float pointX, float pointY,
                               float maxDistance) {
        // Example: distance 33 with maxDistance 66 gives 0.5, and any distance past 66 gives 1.
        // With maxDistance 0 a positive distance gives 1, and two coincident points give NaN
        // (0/0).
        return Math.min(1.0f, distance(centerX, centerY, pointX, pointY) / maxDistance);
    }

    public float distance(Point a, Point b) {
        // Returns the direction from a to b in radians, as computed by angle, not a length. The
        // listeners receive this value as their degree argument.
        return angle(a.x, a.y, b.x, b.y);
    }

    public float distanceRatio(Point a, Point b, float maxDistance) {
        return distanceRatio(a.x, a.y, b.x, b.y, maxDistance);
    }

    /**
     * Returns the specified color with an alpha given by a float between
     * 0 and 1.
     */
    public int withAlpha(int color, float alpha) {
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        // Alpha is clamped to 0–1 and truncated to 0–255, e.g. 0.3 gives (int) 76.5 = 76.
        return Color.argb((int) (255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public Point movePoint(Point a, float distance, int towardX, int towardY) {
        // The result lies at the given distance from a along the direction toward the target,
        // truncated to ints. Example: a=(100,100), distance 66, toward (300,100) gives angle 0 and
        // the point (166,100).
        Float angle = angle(a.x, a.y, towardX, towardY);

        return new Point(
                a.x + (int) (distance * Math.cos(angle.doubleValue())),
                a.y + (int) (distance * Math.sin(angle.doubleValue())));

    }

    protected void computeLayout(int w, int h) {
        // The size is kept so that setRadioBackgroundStroke can rerun the layout without a new
        // size event.
        viewWidth = w;
        viewHeight = h;
        center.set(w / 2, h / 2);
        knobPosition.set(center.x, center.y);

        // onMeasure makes the view square, so w and h are normally equal. Otherwise the smaller
        // side bounds the circle, less the padding.
        if (w > h) {
            outerRadius = (int) (h / 2 - padding);
        } else {
            outerRadius = (int) (w / 2 - padding);
        }
        // The stroke width comes from the radius before it shrinks. The circle then shrinks by
        // half the stroke so that the stroke, which is centred on the circle, stays inside the
        // view. The compound assignment truncates to int.
        bgStrokeWidth = outerRadius * bgStrokeRatio;
        outerRadius -= bgStrokeWidth / 2f;
        // Worked example for 200x200, padding 0 and default ratios: outerRadius 100, bgStrokeWidth
        // 3, outerRadius (int) 98.5 = 98, knobRadius (int) 26.46 = 26, ringRadius (int) 29.4 = 29,
        // strokeWidth (int) 1.96 = 1.
        knobRadius = (int) (outerRadius * innerKnobRatio);
        ringRadius = (int) (outerRadius * ringRatio);
        strokeWidth = (int) (outerRadius * strokeRatio);
        // activeRadius is the radius of the glow drawn around the knob while dragging.
        activeRadius = (int) (ringRadius + padding);
        activationRadius = outerRadius;
        // Limits knob travel so the ring plus the background stroke stay inside the outer circle.
        // In the example this is (int)(98 - 29 - 3) = 66.
        maxOffset = (int) (activationRadius - ringRadius - bgStrokeWidth);
        dotOffset = outerRadius * dotOffsetRatio;

    }


    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        this.context = context;
        if (attrs != null) {
            // Values are read by index from the styleable array. Each default matches the value
            // used when no attributes are given.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NbJoyStickMI, defStyle, defStyleRes);
            try {
                innerKnobRatio = a.getFloat(7, 0.27f);
                ringRatio = a.getFloat(8, 0.30f);
                bgStrokeRatio = a.getFloat(1, 0.03f);
                dotOffsetRatio = a.getFloat(0, 0.03f);
                normalColor = a.getColor(4, WHITE);
                activeColor = a.getColor(10, WHITE);
                gradientColor = a.getColor(9, WHITE);
                backgroundColor = a.getColor(2, WHITE);
                padding = a.getDimension(3, 0f);
                // getDimension converts the attribute to pixels. The 6f default is returned
                // unchanged and so is used as pixels.
                dotRadius = a.getDimension(6, 6f);
                strokeRatio = a.getFloat(5, 0.02f);

            } finally {
                a.recycle();
            }
        } else {
            innerKnobRatio = 0.27f;
            ringRatio = 0.30f;
            bgStrokeRatio = 0.03f;
            dotOffsetRatio = 0.03f;
            dotRadius = 6f;
            normalColor = WHITE;
            activeColor = WHITE;
            gradientColor = WHITE;
            backgroundColor = WHITE;
            padding = 0f;
            strokeRatio = 0.02f;

            // defaultStyle is set only in this branch, so it stays false whenever attributes are
            // supplied.
            defaultStyle = true;
        }

        // The bitmap is decoded once for each instance.
        background = BitmapFactory.decodeResource(this.getResources(), R.drawable.nb_joy_stick_bg);
        touchEnabled = true;

        center = new Point();
        knobPosition = new Point();

        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);

        // gestureDetector already exists here because its field initializer ran before this
        // constructor body. With long press disabled, a finger held still and then dragged is
        // still reported as a scroll instead of entering long-press mode.
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Returns the angle between two points in radians
     */
    public float angle(float centerX, float centerY, float pointX, float pointY) {
        float adjacent = pointX - centerX;
        // Works from the cosine of the angle, adjacent side over distance, so the result is in
        // 0–π. Example: centre (100,100) and point (100,50) give acos(0/50) = π/2. When the two
        // points coincide the division is 0/0 and the result is NaN.
        float angle = (float) Math.acos(adjacent / distance(centerX, centerY, pointX, pointY));

        // Screen y grows downward, so points above the centre get a negative angle. The earlier
        // example becomes -π/2, the full range is -π to π, and 0 points right.
        if (pointY < centerY) {
            angle *= -1;
        }
        return angle;
    }

    /**
     * Returns true if touch interactions are enabled.
     */
    public boolean getTouchEnable() {
        return touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RadialGradient shader;
        // RadialGradient requires a positive radius. Before the first layout, when outerRadius is
        // 0, no shader is created and the disc is drawn without one, since the previous frame
        // cleared it.
        if (outerRadius > 0) {
            shader = new RadialGradient(center.x, center.y, outerRadius, new int[]{
                    withAlpha(0x00000000, 0f), withAlpha(0x00000000, 0.6f)}, null,
                    Shader.TileMode.CLAMP);
            basePaint.setShader(shader);
        }
        // Filled disc shaded from fully transparent black at the centre to 60% black at the rim.
        canvas.drawCircle(center.x, center.y, outerRadius, basePaint);
        basePaint.setShader(null);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(bgStrokeWidth);
        // Border ring of width bgStrokeWidth centred on outerRadius.
        basePaint.setColor(backgroundColor);
        canvas.drawCircle(center.x, center.y, outerRadius, basePaint);
        basePaint.setStrokeWidth(bgStrokeWidth * 2f / 3f);
        basePaint.setColor(withAlpha(0xFFFFFFFF, 0.3f));
        // Small ring at the centre with a radius of three stroke widths.
        canvas.drawCircle(center.x, center.y, bgStrokeWidth * 3, basePaint);
        // The style returns to FILL, which the next frame's first disc also relies on.
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(withAlpha(0xFFFFFFFF, 0.8f));
        // Four dots at the left, top, right and bottom, each dotOffset + padding in from the edge.
        // 2 * center.x mirrors the left position across the centre.
        canvas.drawCircle(dotOffset + padding, center.y, dotRadius, basePaint);
        canvas.drawCircle(center.x, dotOffset + padding, dotRadius, basePaint);
        canvas.drawCircle(2 * center.x - dotOffset - padding, center.y, dotRadius, basePaint);
        canvas.drawCircle(center.x, 2 * center.y - dotOffset - padding, dotRadius, basePaint);

        // The glow and the active colour are shown only while a drag is under way and touch is
        // enabled.
        if (dragging && touchEnabled) {
            knobPaint.setStyle(Paint.Style.FILL);
            shader = new RadialGradient(knobPosition.x, knobPosition.y,
                    activeRadius, new int[]{gradientColor,
                    withAlpha(gradientColor, 0.0f)}, null,
                    Shader.TileMode.CLAMP);
            knobPaint.setShader(shader);
            canvas.drawCircle(knobPosition.x, knobPosition.y, activeRadius, knobPaint);
            // The shader is cleared so that the knob fill below uses the plain activeColor.
            knobPaint.setShader(null);
            knobPaint.setColor(activeColor);
        } else {
            knobPaint.setColor(normalColor);
        }
        knobPaint.setStyle(Paint.Style.FILL);
        // The filled knob is drawn first and the stroked ring second, both on knobPosition.
        canvas.drawCircle(knobPosition.x, knobPosition.y, knobRadius, knobPaint);
        knobPaint.setStyle(Paint.Style.STROKE);
        knobPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(knobPosition.x, knobPosition.y, ringRadius, knobPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken regardless of spec mode, and the view is made square on the smaller one,
        // e.g. 300x500 gives 300x300.
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int size = measuredWidth < measuredHeight ? measuredWidth : measuredHeight;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Touch disabled don't handle any event
            return super.onTouchEvent(event);
        }
        // The mask strips the pointer-index bits so that actions from secondary pointers compare
        // by their base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Release is handled here because SimpleOnGestureListener offers no callback for the end
        // of a scroll. onStickUp gets the angle and ratio of the release point, then the knob is
        // recentred.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Only a gesture that actually started a drag reports onStickUp. A tap that never
            // scrolled produces no release callback.
            if (dragging) {
                dragging = false;
                if (listener != null) {
                    float angle = distance(center, knobPosition);
                    // The release ratio is measured against maxOffset, the same limit used while
                    // moving.
                    float distanceRatio = distanceRatio(center, knobPosition, maxOffset);
                    listener.onStickUp(angle, distanceRatio);
                }
                knobPosition.set(center.x, center.y);
                invalidate();
            }
        }
        // Every event, including the release, still reaches the detector. Because onDown returns
        // true, the detector returns true for ACTION_DOWN and the view keeps receiving the rest of
        // the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Sets the color for the base border of this Joystick.
     */
    public void setColorBackground(int color) {
        backgroundColor = color;
        invalidate();
    }

    /**
     * Sets the touch listener that will receive notifications.
     */
    public void setOnStickTouchListener(MiStickTouchListener listener) {
        this.listener = listener;
    }

    public void setRadioBackgroundStroke(float friction) {
        this.bgStrokeRatio = friction;
        // Before the first onSizeChanged the stored size is 0, so the recomputed radii are zero or
        // negative until real layout happens.
        computeLayout(viewWidth, viewHeight);
        invalidate();
    }

    /**
     * Enables or disables touch interactions with this joystick.
     */
    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
        invalidate();
    }

    /**
     * The detector's callbacks share center, knobPosition, dragging and listener with onTouchEvent
     * and onDraw.
     */
    private GestureDetector gestureDetector = new GestureDetector(this.context,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Each new gesture clears any drag state left over from the previous one.
                    if (dragging) {
                        dragging = false;
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    // Activation is tested against e1, the down event of the scroll. A gesture
                    // that starts outside activationRadius never drags, even if it later crosses
                    // the pad.
                    if (!dragging) {
                        float distance = distance(center.x, center.y, e1.getX(), e1.getY());
                        if (distance <= activationRadius) {
                            dragging = true;
                        }
                    }
                    if (dragging) {
                        float distance = distance(center.x, center.y, e2.getX(), e2.getY());
                        dragging = true;
                        // Inside maxOffset the knob follows the finger exactly. Beyond it,
                        // movePoint pins the knob on the maxOffset circle in the finger's
                        // direction.
                        if (distance <= maxOffset) {
                            knobPosition.set((int) e2.getX(), (int) e2.getY());
                        } else {
                            // Move in the same direction but limit the traveling distance
                            knobPosition = movePoint(center, maxOffset, (int) e2
                                    .getX(), (int) e2.getY());
                        }
                        if (listener != null) {
                            float angle = distance(center, knobPosition);
                            float ratio = distanceRatio(center, knobPosition, maxOffset);
                            /**
                             * 0-1表示发到的量，内层圈0，中间圈0.5，外层圈1
                             * */
                            listener.onStickMove(angle, ratio);
                        }
                        invalidate();
                    }
                    // The superclass implementation returns false.
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    // Acts only while dragging is set, and applies the same clamp and onStickMove
                    // report as onScroll, using the fling's end event e2.
                    if (dragging) {
                        float distance = distance(center.x, center.y, e2.getX(), e2.getY());
                        dragging = true;
                        // Move in the same direction but limit the traveling distance
                        if (distance <= maxOffset) {
                            knobPosition.set((int) e2.getX(), (int) e2.getY());
                        } else {
                            knobPosition = movePoint(center, maxOffset, (int) e2
                                    .getX(), (int) e2.getY());
                        }
                        if (listener != null) {
                            /**
                             * angle 输入坐标与X轴正方向的夹角
                             * distanceRatio 返回0-1的浮点数距离
                             * */
                            float angle = distance(center, knobPosition);
                            float ratio = distanceRatio(center, knobPosition, maxOffset);
                            /**
                             * 0-1表示发到的量，内层圈0，中间圈0.5，外层圈1
                             * */
                            listener.onStickMove(angle, ratio);
                        }
                        invalidate();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        // GestureDetector delivers onDoubleTap because SimpleOnGestureListener
                        // also implements OnDoubleTapListener.
                        listener.onDoubleTap2(e);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return super.onDoubleTapEvent(e);
                }
            });

    protected boolean defaultStyle;

    protected boolean touchEnabled;

    protected Point center, knobPosition;

    protected Paint knobPaint, basePaint;
    /**
     * May be null, and every callback site checks it before use.
     */
    protected MiStickTouchListener listener;
    /**
     * 控制比例大小
     * */
    protected float innerKnobRatio, ringRatio, bgStrokeRatio, dotOffsetRatio;
    protected int normalColor, activeColor, gradientColor, backgroundColor;
    protected float
            padding,
            bgStrokeWidth, dotOffset, strokeWidth;
    /**
     * Pixel values set by computeLayout. They are zero until the first size change.
     */
    protected int
            outerRadius, knobRadius,
            ringRadius, activeRadius,
            maxOffset, activationRadius;
    /**
     * Set by onScroll when a gesture starts inside activationRadius, and cleared by onDown and on
     * release.
     */
    protected boolean dragging;
    protected int viewWidth;
    protected int viewHeight;
    protected Context context;
    protected float strokeRatio;

    /**
     * degree is the radian value from angle, in -π to π. ratio is the knob's distance from the
     * centre over maxOffset, capped at 1.
     */
    public interface MiStickTouchListener {
        void onStickMove(float degree, float ratio);

        void onDoubleTap2(MotionEvent e);


        void onStickUp(float degree, float ratio);

    }
}
