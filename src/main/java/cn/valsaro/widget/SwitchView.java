/*
 * Draws a pill-shaped on/off switch with a filled circular thumb and an outline whose colour
 * depends on type. onMeasure and updateSizes both keep a 1.8:1 width-to-height ratio, and every
 * radius and offset comes from the resulting height. Touch events update downX, touchX and
 * dragging. onDraw picks one of four thumb placements from those fields plus animating and
 * checked. A release sets checked from where it ended after a drag, or flips it after a tap, and
 * reports the value to the listener if one is set.
 */
package cn.valsaro.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.valsaro.valsaro.R;
import cn.valsaro.util.DensityUtil;

public class SwitchView extends View {
    /**
     * This is the thumb centre that onDraw uses while animating is true.
     */
    float thumbX;
    protected float viewHeight;
    protected float viewWidth;
    protected static final int DEFAULT_OFF_BORDER_COLOR = Color.parseColor("#28000000");
    protected static final int DEFAULT_ON_BORDER_COLOR = Color.parseColor("#28FFFFFF");
    protected static final int DEFAULT_ON_COLOR = Color.parseColor("#FFFF6A0E");
    protected static final int DEFAULT_OFF_COLOR = Color.parseColor("#FFDCDCDC");
    protected int offBorderColor;
    protected int onBorderColor;
    protected int offColor;
    protected int onColor;
    protected float thumbRadius;
    protected float strokeWidth;
    /**
     * thumbMinX is the thumb centre in the off position, and viewWidth - thumbMinX is the mirrored
     * on position.
     */
    protected float thumbMinX;
    protected Paint paint;
    /**
     * The x of the latest press. During a drag it picks the thumb colour: the off colour if the
     * press began in the left half, the on colour if it began in the right.
     */
    private float downX = 0.0F;
    private int moveDistance = 0;
    private boolean checked = false;
    private boolean dragging = false;
    private float touchX = 0.0F;
    private OnChangeListener listener = null;
    boolean animating = false;
    /**
     * 0 draws the outline in offBorderColor, and any other value in onBorderColor.
     */
    private int type = 0;

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttrs(context, attrs, defStyleAttr);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyleAttr, 0);
        this.offBorderColor = array.getColor(0, DEFAULT_OFF_BORDER_COLOR);
        this.onBorderColor = array.getColor(1, DEFAULT_ON_BORDER_COLOR);
        // Index 2 is the on thumb colour and index 3 the off one. An unset attribute falls back to
        // its DEFAULT_ constant.
        this.offColor = array.getColor(3, DEFAULT_OFF_COLOR);
        this.onColor = array.getColor(2, DEFAULT_ON_COLOR);
        array.recycle();
        // A starting size of 60 by 30 dp gives the sizes usable values before layout, and
        // onSizeChanged replaces them with the real size.
        this.updateSizes((int) DensityUtil.dpToPx(context, 60.0F), (int) DensityUtil.dpToPx(context, 30.0F));
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.updateSizes(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the spec sizes are used, whatever the measure mode. Example: 300 by 100 becomes 180
        // by 100, and 100 by 100 becomes 100 by 55.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keep a 1.8:1 aspect ratio within the available space.
        if (width >= height * 1.8F) {
            width = (int) (height * 1.8F);
        } else {
            height = (int) (width / 1.8F);
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        if (this.type == 0) {
            this.paint.setColor(this.offBorderColor);
        } else {
            this.paint.setColor(this.onBorderColor);
        }

        // The outline is inset by the stroke on each side, and a corner radius of half the height
        // minus the stroke rounds the ends fully. At 162 by 90 px it spans 3 to 159 by 3 to 87
        // with radius 42.
        canvas.drawRoundRect(new RectF(this.strokeWidth, this.strokeWidth, this.viewWidth - this.strokeWidth, this.viewHeight - this.strokeWidth), this.viewHeight / 2.0F - this.strokeWidth, this.viewHeight / 2.0F - this.strokeWidth, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        float thumbCenterX = this.touchX;
        float cy = this.viewHeight / 2.0F;
        // A press exactly at the midpoint matches neither drag branch, so the thumb keeps its rest
        // or animated position during that drag.
        if (this.dragging && this.downX < this.viewWidth / 2.0F) {
            if (thumbCenterX < this.thumbMinX) {
                thumbCenterX = this.thumbMinX;
            } else if (thumbCenterX > this.viewWidth - this.thumbMinX) {
                thumbCenterX = this.viewWidth - this.thumbMinX;
            }

            this.paint.setColor(this.offColor);
            canvas.drawCircle(thumbCenterX, cy, this.thumbRadius, this.paint);
        } else if (this.dragging && this.downX > this.viewWidth / 2.0F) {
            if (thumbCenterX < this.thumbMinX) {
                thumbCenterX = this.thumbMinX;
            } else if (thumbCenterX > this.viewWidth - this.thumbMinX) {
                thumbCenterX = this.viewWidth - this.thumbMinX;
            }

            this.paint.setColor(this.onColor);
            canvas.drawCircle(thumbCenterX, cy, this.thumbRadius, this.paint);
        } else if (this.animating) {
            // checked has already been flipped when a tap starts the animation, so the moving
            // thumb keeps the colour of the state it is leaving.
            if (this.checked) {
                this.paint.setColor(this.offColor);
                canvas.drawCircle(this.thumbX, cy, this.thumbRadius, this.paint);
            } else {
                this.paint.setColor(this.onColor);
                canvas.drawCircle(this.thumbX, cy, this.thumbRadius, this.paint);
            }
        } else if (this.checked) {
            this.paint.setColor(this.onColor);
            canvas.drawCircle(this.viewWidth - this.thumbMinX, this.viewHeight / 2.0F, this.thumbRadius, this.paint);
        } else {
            this.paint.setColor(this.offColor);
            canvas.drawCircle(this.thumbMinX, cy, this.thumbRadius, this.paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press clears any drag flag left from the previous gesture.
                this.dragging = false;
                this.touchX = event.getX();
                this.downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                this.touchX = event.getX();
                if (this.dragging) {
                    // After a drag, the half where the finger lifts decides the state, with no
                    // animation.
                    if (this.touchX > this.viewWidth / 2.0F) {
                        this.checked = true;
                    } else {
                        this.checked = false;
                    }

                    if (this.listener != null) {
                        this.listener.onChanged(this.checked);
                    }
                } else {
                    // A tap toggles the state. The slide runs only when a listener is set;
                    // otherwise the thumb jumps to its new end at the redraw below.
                    this.checked = !this.checked;
                    if (this.listener != null) {
                        this.animateTo(this.checked);
                        this.listener.onChanged(this.checked);
                    }
                }

                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchX = (int) event.getX();
                // Once the finger is more than 3 px from the press, dragging stays true until UP,
                // CANCEL or the next DOWN.
                this.moveDistance = (int) Math.abs(this.touchX - this.downX);
                if (this.moveDistance > 3) {
                    this.dragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without changing checked.
                this.dragging = false;
                break;
            default:
                break;
        }

        this.invalidate();
        // Returning true for every action keeps MOVE and UP events arriving after DOWN.
        return true;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        // Sets the state without animating and without calling the listener.
        this.checked = checked;
        this.invalidate();
    }

    public void animateTo(boolean checked) {
        // Setting animating makes onDraw use thumbX. The 200 ms linear animator runs between the
        // two rest centres, for example 45 to 117 at a height of 90.
        this.animating = true;
        ValueAnimator animator;
        if (checked) {
            animator = ValueAnimator.ofFloat(this.thumbMinX, this.viewWidth - this.thumbMinX);
        } else {
            animator = ValueAnimator.ofFloat(this.viewWidth - this.thumbMinX, this.thumbMinX);
        }

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200L);
        animator.addUpdateListener(new SwitchUpdateListener(this));
        animator.addListener(new SwitchAnimationListener(this));
        animator.start();
    }

    protected void updateSizes(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Non-positive sizes leave the previous radius, stroke and thumbMinX in place.
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            // Example: 180 by 90 px gives a width of 162, thumb radius 30, stroke 3 and thumbMinX
            // 45, while 100 by 80 gives a height of 55.56.
            if (this.viewWidth >= this.viewHeight * 1.8F) {
                this.viewWidth = this.viewHeight * 1.8F;
            } else {
                this.viewHeight = width / 1.8F;
            }

            this.thumbRadius = this.viewHeight / 3.0F;
            this.strokeWidth = this.viewHeight / 30.0F;
            this.thumbMinX = this.viewHeight / 2.0F;
        }
    }

    public void setType(int type) {
        this.type = type;
        this.invalidate();
    }

    /**
     * Receives the new checked value on a touch release; setChecked does not call it.
     */
    public interface OnChangeListener {
        void onChanged(boolean checked);
    }
}
