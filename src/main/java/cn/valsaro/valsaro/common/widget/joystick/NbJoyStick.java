package cn.valsaro.valsaro.common.widget.joystick;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valsaro.valsaro.R;

/**
 * Circular joystick drawn as a base disc with a knob. The knob follows touch, or moveKnob() while
 * touch is disabled, and a StickTouchListener receives the angle in radians plus a 0–1 distance
 * ratio.
 */
public class NbJoyStick extends View {
    private static final int WHITE = Color.parseColor("#FFFFFFFF");
    /**
     * 是否响应触摸，关闭后可通过 moveKnob 移动内圈
     */
    protected boolean touchEnabled;
    /**
     * 面板中心位置
     */
    protected Point center;
    /**
     * 内圈当前位置
     */
    protected Point knobPosition;
    /**
     * 摇杆内圈的画笔
     */
    protected Paint knobPaint;
    /**
     * 摇杆外圈的画笔
     */
    protected Paint basePaint;


    /**
     * 摇杆比例
     */
    protected float radiusRatio;
    /**
     * 内圈颜色
     */
    protected int knobColor;
    /**
     * 外圈颜色
     */
    protected int baseColor;
    // 外圈大小
    protected int radius;
    // 内圈中心移动的最大范围
    protected int moveRadius;
    // 外圈大小
    protected int outerRadius;
    // 内圈大小
    protected int knobRadius;
    // 是否渐变
    protected boolean useGradient;

    /**
     * True from an ACTION_DOWN inside radius until ACTION_UP or ACTION_CANCEL. MOVE events are
     * ignored while this is false.
     */
    protected boolean pressed;

    protected StickTouchListener listener;

    /**
     * Class constructor taking only a context. Use this constructor to create
     * {@link NbJoyStick} objects from your own code.
     */
    public NbJoyStick(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * Class constructor taking a context and an attribute set. This constructor
     * is used by the layout engine to construct a {@link NbJoyStick} from a set
     * of XML attributes.
     *
     * @param context an implementation of Context
     * @param attrs   an AttributeSet from the XML
     */
    public NbJoyStick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    /**
     * Class constructor taking a context, an attribute set, and a default
     * style attribute. This constructor is used by the layout engine to
     * construct a {@link NbJoyStick} from a set of XML attributes.
     *
     * @param context      an implementation of Context
     * @param attrs        an AttributeSet from the XML
     * @param defStyleAttr an attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public NbJoyStick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Class constructor taking a context, an attribute set, and a default
     * style attribute. This constructor is used by the layout engine to
     * construct a {@link NbJoyStick} from a set of XML attributes.
     *
     * @param context      an implementation of Context
     * @param attrs        an AttributeSet from the XML
     * @param defStyleAttr an attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  a resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    @TargetApi(21)
    public NbJoyStick(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the distance between two points
     */
    public float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    /**
     * Returns at most 1.0, the corresponding ratio of one point to the other
     * based on a maximum distance.
     */
    public float distanceRatio(float centerX, float centerY, float pointX, float pointY,
                               float maxDistance) {
        // Example: with maxDistance 65, a point 32.5 px away gives 0.5 and a point 130 px away is
        // capped at 1.0. A maxDistance of 0 gives 1.0 for distinct points and NaN for equal ones.
        return Math.min(1.0f, distance(centerX, centerY, pointX, pointY) / maxDistance);
    }

    /**
     * Despite the name, this returns angle(a, b) in radians, not a length. The touch handlers
     * report this value as the stick angle.
     */
    public float distance(Point a, Point b) {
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

        // Example: alpha 0.4 gives (int) 102.0 = 102. Out-of-range alpha is clamped first, and RGB
        // is kept.
        return Color.argb((int) (255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns the point `distance` away from a, in the direction of (towardX, towardY). Example: a
     * = (100,100), toward (200,100), distance 65 gives (165,100). Coordinates are truncated toward
     * zero. If toward equals a, the angle is NaN, (int) NaN is 0, and a's coordinates come back.
     */
    public Point movePoint(Point a, float distance, int towardX, int towardY) {
        Float angle = angle(a.x, a.y, towardX, towardY);

        return new Point(
                a.x + (int) (distance * Math.cos(angle.doubleValue())),
                a.y + (int) (distance * Math.sin(angle.doubleValue())));

    }

    /**
     * Only acts while touch is disabled. The offset is a vector scaled to at most unit length,
     * then to moveRadius. Example: moveRadius 65 and offset (1,1) has length 1.414, so fix is
     * 45.96 and the knob lands at center + (45,45). Offset (0.5,0) gives center + (32,0).
     */
    public void moveKnob(float offsetX, float offsetY) {
        if (touchEnabled) {
            return;
        }
        double angle = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        double fix = moveRadius;
        if (angle > 1) {
            fix /= angle;
        }
        int x = (int) (offsetX * fix);
        int y = (int) (offsetY * fix);
        knobPosition.set(center.x + x, center.y + y);
        invalidate();
    }

    /**
     * radius is half the shorter side. Example: 300×200 gives radius 100, knobRadius 35 at ratio
     * 0.35 and moveRadius 65, so the knob edge stays inside the base. The knob is recentred on
     * every call.
     */
    protected void computeLayout(int w, int h) {
        center.set(w / 2, h / 2);
        knobPosition.set(center.x, center.y);

        if (w > h) {
            radius = h / 2;
        } else {
            radius = w / 2;
        }

        outerRadius = radius;
        knobRadius = (int) (outerRadius * radiusRatio);
        radius = outerRadius;
        moveRadius = radius - knobRadius;

    }


    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        if (attrs != null) {
            // Raw indices 0–3 address R.styleable.NbJoyStick by position, so they must follow its
            // attribute order. baseColor falls back to knobColor here, but to WHITE when there are
            // no attrs.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NbJoyStick, defStyle, defStyleRes);
            try {
                radiusRatio = a.getFloat(3, 0.35f);
                knobColor = a.getColor(2, WHITE);
                baseColor = a.getColor(0, knobColor);
                useGradient = a.getBoolean(1, true);
            } finally {
                // A TypedArray must be recycled after reading. The finally block also covers a
                // getter that throws.
                a.recycle();
            }
        } else {
            radiusRatio = 0.35f;
            knobColor = WHITE;
            baseColor = WHITE;
            useGradient = true;
        }

        touchEnabled = true;

        center = new Point();
        knobPosition = new Point();

        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);


    }

    /**
     * Returns the angle between two points in radians
     */
    public float angle(float centerX, float centerY, float pointX, float pointY) {
        float adjacent = pointX - centerX;
        // acos gives 0..π and is negated when the point is above the centre (smaller screen y).
        // The result is therefore in -π..π, with 0 pointing right and positive values pointing
        // down. Equal points give 0/0, so the result is NaN.
        float angle = (float) Math.acos(adjacent / distance(centerX, centerY, pointX, pointY));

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

        // While pressed or driven by moveKnob, the knob takes its full colour and the base
        // gradient shifts with it.
        if (pressed || !touchEnabled) {
            knobPaint.setColor(knobColor);

            if (useGradient) {
                // Example: knob centred gives 1.0, knob at moveRadius gives 0.8. The fully opaque
                // stop pulls inward as the knob moves out.
                float ratio = 0.8f + 0.2f * (1 - distanceRatio(center, knobPosition, moveRadius));
                // The gradient centre sits a quarter of the knob offset on the opposite side, with
                // radius 1.5 × outerRadius. It is transparent up to stop 0.5, fully baseColor at
                // `ratio`, and clamped beyond.
                shader = new RadialGradient(center.x - (knobPosition.x - center.x) / 4,
                        center.y - (knobPosition.y - center.y) / 4,
                        outerRadius + (outerRadius / 2), new int[]{withAlpha(baseColor, 0.0f), withAlpha(baseColor, 0.0f), baseColor},
                        new float[]{0.0f, 0.5f, ratio}, Shader.TileMode.CLAMP);
                basePaint.setShader(shader);
            } else {
                basePaint.setColor(baseColor);
                basePaint.setShader(null);

            }
        } else {
            // Idle state: the knob is at 40% alpha, and the base runs from transparent at the
            // centre to 20% alpha at outerRadius.
            knobPaint.setColor(withAlpha(knobColor, 0.4f));

            if (useGradient) {
                shader = new RadialGradient(center.x, center.y, outerRadius,
                        withAlpha(baseColor, 0.0f), withAlpha(baseColor, 0.2f), Shader.TileMode.CLAMP);
                basePaint.setShader(shader);
            } else {
                basePaint.setShader(null);
                basePaint.setColor(baseColor);
            }
        }
        canvas.drawCircle(center.x, center.y, outerRadius, basePaint);
        canvas.drawCircle(knobPosition.x, knobPosition.y, knobRadius, knobPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth()/getHeight() hold the size from the last layout, so they are 0 on the first
        // measure. onSizeChanged recomputes with the new size.
        computeLayout(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so standard View handling still applies. Its result is what gets
        // returned for events not handled here.
        boolean ret = super.onTouchEvent(event);

        if (!touchEnabled) {
            // Touch disabled don't handle any event
            return ret;
        }
        // ACTION_MASK strips the pointer index bits. Secondary-pointer actions reach default and
        // are not handled.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float distance = distance(center.x, center.y, event.getX(), event.getY());
                // A down outside the base returns super's result. Unless the view itself consumed
                // the down, the rest of that gesture is not delivered here.
                if (distance <= radius) {
                    // Pressed
                    pressed = true;
                    // Inside moveRadius the knob sits under the finger. Outside it, the knob is
                    // placed on the moveRadius circle in the same direction, so it never leaves
                    // the base.
                    if (distance <= moveRadius) {
                        knobPosition.set((int) event.getX(), (int) event.getY());
                    } else {
                        knobPosition = movePoint(center, moveRadius, (int) event
                                .getX(), (int) event.getY());
                    }

                    if (listener != null) {
                        float angle = distance(center, knobPosition);
                        float ratio = distanceRatio(center, knobPosition, moveRadius);

                        listener.onStickDown(angle, ratio);
                    }
                } else {
                    // Dont handle event
                    return ret;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (pressed) {
                    // Reset in center
                    pressed = false;
                    // onStickUp gets the angle and ratio of the release point, then the knob is
                    // recentred.
                    if (listener != null) {
                        // angle 输入坐标与X轴正方向的夹角
                        float angle = distance(center, knobPosition);
                        // 返回0-1的浮点数距离
                        float distanceRatio = distanceRatio(center, knobPosition, moveRadius);
                        listener.onStickUp(angle, distanceRatio);
                    }
                    knobPosition.set(center.x, center.y);
                } else {
                    return ret;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (pressed) {
                    float distance = distance(center.x, center.y, event.getX(), event.getY());
                    pressed = true;
                    if (distance <= moveRadius) {
                        knobPosition.set((int) event.getX(), (int) event.getY());
                    } else {
                        // Move in the same direction but limit the traveling distance
                        knobPosition = movePoint(center, moveRadius, (int) event
                                .getX(), (int) event.getY());
                    }
                    if (listener != null) {
                        float angle = distance(center, knobPosition);
                        float ratio = distanceRatio(center, knobPosition, moveRadius);
                        /**
                         * 0-1表示发到的量，内层圈0，中间圈0.5，外层圈1
                         * */
                        listener.onStickMove(angle, ratio);
                    }
                } else {
                    return ret;
                }
                break;
            }
            default:
                return ret;
        }

        // Reached only for handled events; the view redraws and consumes them.
        invalidate();

        return true;
    }

    /**
     * Sets the touch listener that will receive notifications.
     */
    public void setOnStickTouchListener(StickTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Enables or disables touch interactions with this joystick. Once touch
     * interactions are disabled the joystick knob can be moved using the
     * {@link #moveKnob(float, float)} method.
     */
    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;

        invalidate();
    }

    /**
     * `degree` carries the radians from angle(), and `length` carries the 0–1 distance ratio.
     */
    public interface StickTouchListener {
        void onStickDown(float degree, float length);

        void onStickMove(float degree, float length);

        void onStickUp(float degree, float length);
    }
}
