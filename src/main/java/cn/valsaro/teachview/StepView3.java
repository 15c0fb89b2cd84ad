/*
 * Draws a step indicator in one of three looks, picked by the integer state field: a filled circle
 * with a centred label, a horizontal rounded bar whose darker fill grows with progress between a
 * min and max value, or a green circle with a completion label. All geometry comes from the view
 * size in layoutSize, which runs on every size change and measure. Colours and labels come from
 * styled attributes read once during construction. setEnable switches between circle and bar by
 * starting a one-second ValueAnimator that interpolates width, height and an alpha value, and
 * keeps state at 3 while it runs.
 */
package cn.valsaro.teachview;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

public class StepView3 extends View {
    /**
     * Ratio constants that layoutSize multiplies by the smaller view side, the radius or the view
     * width to get sizes.
     */
    private final float halfRatio = 0.5F;
    private final float radiusRatio = 0.3F;
    private final float strokeRatio = 0.05F;
    private final float innerRadiusRatio = 0.7F;
    private final float widthRatio = 0.6F;
    private final float lowAlphaRatio = 0.2F;
    private final float textSizeRatio = 0.32F;
    /**
     * State codes; onDraw switches on the matching literals 0 to 3 rather than on these names, so
     * the two must be kept in step.
     */
    private final int stateDefault = 0;
    private final int stateRange = 1;
    private final int stateComplete = 2;
    private final int stateAnimate = 3;
    private final int defaultMax = 10;
    private final int defaultMin = 0;
    private final int noValue = -1;
    /**
     * Default colours used as fallbacks when the matching styled attribute is absent.
     */
    private final int colorBlue = Color.parseColor("#FF7BB9FB");
    private final int colorBlueActive = Color.parseColor("#FF7BB9FB");
    private final int colorBlueLine = Color.parseColor("#FF7BB9FB");
    final int colorBlueFaded = Color.parseColor("#C07BB9FB");
    private final int colorBlueStroke = Color.parseColor("#FF7BB9FB");
    private final int colorGreen = Color.parseColor("#FF5ACB52");
    private final int colorGreenStroke = Color.parseColor("#FF5ACB52");
    private final float defaultTextSize = 30.0F;
    int state;
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private float radius;
    private float innerRadius;
    private float scaledWidth;
    private float textSize;
    private float textWidth;
    private float textBottom;
    private int maxValue;
    int minValue;
    private String centerText;
    private String completeText;
    private int textColor;
    private int hintTextColor;
    private int colorShadow;
    private int colorCircle;
    private int colorSecondary;
    int colorRangeFill;
    private int colorRangeStroke;
    /**
     * Colours for the progress part of the bar, drawn over the range bar; the fill is
     * semi-transparent so the stroke reads as the edge.
     */
    private int colorTrackFill = Color.parseColor("#660F78E7");
    private int colorTrackStroke = Color.parseColor("#FF0F78E7");
    private int colorCompleteCircle;
    private int colorCompleteStroke;
    private int savedStrokeColor;
    /**
     * Package-visible, like state and progress, so other classes in the package can write them;
     * onDraw reads both to size the bar in states 1 and 3.
     */
    float barHeight;
    float barWidth;
    private float strokeWidth;
    float progress;
    private ValueAnimator animator;
    private Paint paint;
    private TextPaint textPaint;
    private RectF rect = new RectF();
    private Context context;

    /**
     * Static bridge that lets other classes in the package call the private withAlpha on a given
     * view.
     */
    static int access$2800(StepView3 view, int i, float f) {

        return view.withAlpha(i, f);
    }

    /**
     * Reads attributes with no default style; rect comes from its field initializer.
     */
    public StepView3(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        this.readAttributes(attrs, 0);
    }

    public StepView3(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.rect = new RectF();
        this.context = context;
        this.readAttributes(attrs, defStyleAttr);
    }

    /**
     * Recomputes all geometry whenever the view gets a new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        this.layoutSize(w, h);
    }

    /**
     * getWidth and getHeight give the size from the last layout, not the newly measured one, so
     * before the first layout this passes zeros and onSizeChanged supplies the real size later.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.layoutSize(this.getWidth(), this.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        float textX;
        switch (this.state) {
            case 0:
                this.paint.setColor(this.colorCircle);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float)this.centerX, (float)this.centerY, this.radius, this.paint);
                // The label is drawn left-aligned starting half its width left of centre, so it
                // ends up centred horizontally; adding the font's bottom metric to centerY sets
                // the baseline.
                this.textWidth = this.textPaint.measureText(this.centerText);
                this.textBottom = this.textPaint.getFontMetrics().bottom;
                this.textPaint.setColor(Color.WHITE);
                canvas.drawText(this.centerText, (float)this.centerX - this.textWidth / 2.0F, (float)this.centerY + this.textBottom, this.textPaint);
                break;
            case 1:
                // textX here holds half the bar height, which is the radius of both rounded caps.
                textX = this.barHeight / 2.0F;
                // Centres of the left and right caps; e.g. centerX 200, barWidth 240, barHeight 40
                // gives textX 20, circleX 100 and circleXMax 280.
                float circleX = (float)this.centerX - this.barWidth / 2.0F + textX;
                float circleXMax = (float)this.centerX + this.barWidth / 2.0F - textX;
                float circleY = (float)this.centerY;
                // The whole range bar is painted first as the background; the progress shape is
                // then drawn over it.
                this.rect.set((float)this.centerX - this.barWidth / 2.0F, (float)this.centerY - textX, (float)this.centerX + this.barWidth / 2.0F, (float)this.centerY + textX);
                this.paint.setColor(this.colorRangeFill);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(this.rect, textX, textX, this.paint);
                this.paint.setColor(this.colorRangeStroke);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                canvas.drawRoundRect(this.rect, textX, textX, this.paint);
                // Length of the filled part of the bar
                float rangeCurrent = this.progress * this.barWidth / (float)(this.maxValue - this.minValue);
                float anglePath;
                float angle;
                Path pathF;
                // Chooses how to draw the fill by where it ends: inside the left cap, inside the
                // right cap, exactly at full width, or anywhere else. With max 10, min 0, barWidth
                // 240 and progress 5, rangeCurrent is 120 and takes the last branch. Progress is
                // not offset by minValue before the division.
                if (rangeCurrent <= textX) {

                    // Fill ends inside the left rounded cap
                    angle = (float)(Math.asin((double)((textX - rangeCurrent) / textX)) * 180.0D / Math.PI);
                    anglePath = 90.0F + angle;
                    angle = 180.0F - angle * 2.0F;
                    this.rect.set(circleX - textX, circleY - textX, circleX + textX, textX + circleY);
                    this.paint.setColor(this.colorTrackFill);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawArc(this.rect, anglePath, angle, false, this.paint);
                    this.paint.setColor(this.colorTrackStroke);
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setStrokeWidth(this.strokeWidth);
                    canvas.drawArc(this.rect, anglePath, angle, false, this.paint);
                } else if (rangeCurrent > this.barWidth - textX && rangeCurrent < this.barWidth) {

                    // Fill reaches into the right rounded cap
                    angle = (float)Math.asin((double)((rangeCurrent + textX - this.barWidth) / textX));
                    anglePath = (float)(180.0F * angle / Math.PI);
                    // Reused to hold half the chord height at the fill end, r times cos(angle),
                    // about 17.32 in the example above.
                    angle = (float)((double)textX * Math.cos((double)angle));
                    // distanceX is the x of the fill end, the left bar edge plus L.
                    float distanceX = (float)this.centerX + rangeCurrent - this.barWidth / 2.0F;
                    pathF = new Path();
                    Path pathFLine = new Path();
                    // pathF collects the filled shape and pathFLine only the outline, so the
                    // stroke has no vertical edge at the fill end.
                    this.rect.set(circleX - textX, circleY - textX, circleX + textX, circleY + textX);
                    pathF.addArc(this.rect, 90.0F, 180.0F);
                    pathFLine.addArc(this.rect, 90.0F, 180.0F);
                    this.rect.set(circleX, circleY - textX, circleXMax, circleY + textX);
                    pathF.addRect(this.rect, Path.Direction.CW);
                    Path pathRect = new Path();
                    pathRect.moveTo(circleX, circleY - textX);
                    pathRect.lineTo(circleXMax, circleY - textX);
                    pathFLine.addPath(pathRect);
                    pathRect.reset();
                    pathRect.moveTo(circleX, circleY + textX);
                    pathRect.lineTo(circleXMax, textX + circleY);
                    pathFLine.addPath(pathRect);
                    this.rect.set(circleXMax - textX, circleY - textX, circleXMax + textX, circleY + textX);
                    // Two arcs of anglePath degrees each cover the top and bottom slices of the
                    // right cap, from the vertical through the cap centre to the chord ends.
                    pathF.addArc(this.rect, -90.0F, anglePath);
                    pathF.addArc(this.rect, 90.0F - anglePath, anglePath);
                    pathRect.reset();
                    // Triangles from the cap centre line to the chord ends close the gap between
                    // the arcs and the straight part so the fill reaches the chord at distanceX.
                    pathRect.moveTo(circleXMax, (float)this.centerY);
                    pathRect.lineTo(circleXMax, (float)this.centerY - textX);
                    pathRect.lineTo(distanceX, (float)this.centerY - angle);
                    pathRect.close();
                    pathF.addPath(pathRect);
                    pathRect.reset();
                    pathRect.moveTo(circleXMax, (float)this.centerY);
                    pathRect.lineTo(circleXMax, textX + (float)this.centerY);
                    pathRect.lineTo(distanceX, (float)this.centerY + angle);
                    pathRect.close();
                    pathF.addPath(pathRect);
                    pathFLine.addArc(this.rect, -90.0F, anglePath);
                    pathFLine.addArc(this.rect, 90.0F - anglePath, anglePath);
                    pathRect.reset();
                    pathRect.moveTo(circleXMax, (float)this.centerY);
                    pathRect.lineTo(distanceX, (float)this.centerY - angle);
                    pathRect.lineTo(distanceX, (float)this.centerY + angle);
                    pathRect.close();
                    pathF.addPath(pathRect);

                    this.paint.setColor(this.colorTrackFill);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(pathF, this.paint);
                    this.paint.setColor(this.colorTrackStroke);
                    this.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(pathFLine, this.paint);
                } else if (rangeCurrent == this.barWidth) {

                    // Bar completely filled
                    this.rect.set((float)this.centerX - this.barWidth / 2.0F, (float)this.centerY - textX, (float)this.centerX + this.barWidth / 2.0F, (float)this.centerY + textX);
                    this.paint.setColor(this.colorRangeFill);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(this.rect, textX, textX, this.paint);
                    this.paint.setColor(this.colorRangeStroke);
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setStrokeWidth(this.strokeWidth);
                    canvas.drawRoundRect(this.rect, textX, textX, this.paint);
                } else {

                    // Straight-section fill: the left half circle plus a rectangle from the left
                    // cap centre to the fill end. The outline is that arc plus the top and bottom
                    // lines, with the right end left open.
                    pathF = new Path();
                    Path pathFLine = new Path();
                    this.rect.set(circleX - textX, circleY - textX, circleX + textX, circleY + textX);
                    pathF.addArc(this.rect, 90.0F, 180.0F);
                    pathFLine.addArc(this.rect, 90.0F, 180.0F);
                    rect.set(circleX, circleY - textX, rangeCurrent + centerX - barWidth / 2, circleY + textX);
                    pathF.addRect(rect, Path.Direction.CW);
                    Path pathRect = new Path();
                    pathRect.moveTo(circleX, circleY - textX);
                    pathRect.lineTo(rangeCurrent + centerX - barWidth / 2, circleY - textX);
                    pathFLine.addPath(pathRect);
                    pathRect.reset();
                    pathRect.moveTo(circleX, circleY + textX);
                    pathRect.lineTo(rangeCurrent + centerX - barWidth / 2, textX + circleY);
                    pathFLine.addPath(pathRect);
                    this.paint.setColor(this.colorTrackFill);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(pathF, this.paint);
                    this.paint.setColor(this.colorTrackStroke);
                    this.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(pathFLine, this.paint);
                }

                // The end labels "0m" and "10m" are fixed strings drawn 10 pixels outside each bar
                // end, whatever minValue and maxValue are.
                this.textBottom = this.textPaint.getFontMetrics().bottom;
                this.textPaint.setColor(this.colorTrackStroke);
                this.textWidth = this.textPaint.measureText("0m");
                // Subtracting the label width right-aligns "0m" against the gap before the left
                // end.
                canvas.drawText("0m", (float)this.centerX - this.barWidth / 2.0F - this.textWidth - 10.0F, (float)this.centerY + this.textBottom, this.textPaint);
                this.textWidth = this.textPaint.measureText("10m");
                canvas.drawText("10m", (float)this.centerX + this.barWidth / 2.0F + 10.0F, (float)this.centerY + this.textBottom, this.textPaint);
                break;
            // Same layout as state 0, but with the completion colour and completeText.
            case 2:
                this.paint.setColor(this.colorCompleteCircle);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float)this.centerX, (float)this.centerY, this.radius, this.paint);
                this.textWidth = this.textPaint.measureText(this.completeText);
                this.textBottom = this.textPaint.getFontMetrics().bottom;
                this.textPaint.setColor(Color.WHITE);
                canvas.drawText(this.completeText, (float)this.centerX - this.textWidth / 2.0F, (float)this.centerY + this.textBottom, this.textPaint);
                break;
            // Animating state draws only the range bar at the current barWidth and barHeight, with
            // no progress fill and no labels.
            case 3:
                textX = this.barHeight / 2.0F;
                circleX = (float)this.centerX - this.barWidth / 2.0F + textX;
                circleXMax = (float)this.centerX + this.barWidth / 2.0F - textX;
                circleY = (float)this.centerY;
                this.rect.set((float)this.centerX - this.barWidth / 2.0F, (float)this.centerY - textX, (float)this.centerX + this.barWidth / 2.0F, (float)this.centerY + textX);
                this.paint.setColor(this.colorRangeFill);
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(this.rect, textX, textX, this.paint);
                this.paint.setColor(this.colorRangeStroke);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                canvas.drawRoundRect(this.rect, textX, textX, this.paint);
        }

    }

    /**
     * Derives every size from the view dimensions. For 400 by 200: centre (200, 100), radius 60,
     * innerRadius 42, scaledWidth 240, strokeWidth 3, textSize 19.2. The text paint is then
     * updated and a redraw requested.
     */
    protected void layoutSize(int width, int height) {

        this.viewWidth = width;
        this.viewHeight = height;
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.radius = (float)Math.min(width, height) * this.radiusRatio;
        this.innerRadius = this.radius * this.innerRadiusRatio;
        this.scaledWidth = (float)this.viewWidth * this.widthRatio;
        this.strokeWidth = this.radius * this.strokeRatio;
        this.textSize = this.radius * this.textSizeRatio;
        this.updateTextPaint();
        this.invalidate();
    }

    /**
     * Indices are positions in the StepView3 styleable array; 11 and 12 are the two labels, with
     * string resources as fallback, and the others are colours with the defaults above.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {

        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.StepView3, defStyleAttr, 0);
        if (a.hasValue(11)) {

            this.centerText = a.getString(11);
        } else {

            this.centerText = this.context.getString(R.string.activate_step_1_get_up);
        }

        if (a.hasValue(12)) {

            this.completeText = a.getString(12);
        } else {

            this.completeText = this.context.getString(R.string.complete);
        }

        this.hintTextColor = a.getColor(9, Color.WHITE);
        this.textColor = a.getColor(10, this.colorBlue);
        this.colorCircle = a.getColor(0, this.colorBlueActive);
        this.colorSecondary = a.getColor(1, this.colorBlueLine);
        this.colorRangeFill = a.getColor(3, this.colorBlueFaded);
        this.colorRangeStroke = a.getColor(4, this.colorBlueStroke);
        this.colorCompleteCircle = a.getColor(6, this.colorGreen);
        this.colorCompleteStroke = a.getColor(7, this.colorGreenStroke);
        // The TypedArray is recycled only after every read; reading from it afterwards is not
        // allowed.
        a.recycle();
        // paint is created only here, so onDraw depends on construction through one of these
        // constructors.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.state = 0;
        // Starts in the circle state with range 0 to 10 and a fixed text size of 30 until the
        // first layoutSize replaces it.
        this.savedStrokeColor = this.colorRangeStroke;
        this.colorShadow = this.withAlpha(this.colorCircle, 0.5F);
        this.maxValue = 10;
        this.minValue = 0;
        this.textSize = 30.0F;
        this.updateTextPaint();
    }

    /**
     * Creates the text paint once and reapplies flags, left alignment, size and colour on each
     * call; onDraw later sets its own text colour for each state.
     */
    private void updateTextPaint() {

        if (this.textPaint == null) {

            this.textPaint = new TextPaint();
        }

        this.textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(this.textColor);
    }

    /**
     * Scales the colour's existing alpha instead of replacing it; e.g. alpha 255 times 0.5 gives
     * (int)127.5 = 127.
     */
    private int withAlpha(int color, float alpha) {

        return Color.argb((int)((float)Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Only state 0 grows into the bar and only state 1 shrinks back; calls in state 2 or 3, or
     * repeated calls, do nothing.
     */
    public void setEnable(boolean enable) {

        if (enable && this.state == 0) {

            this.startGrowAnimation();
        } else if (!enable && this.state == 1) {

            this.startShrinkAnimation();
        }

    }

    /**
     * Keeps max strictly above min so the division in onDraw is never by zero; with min 0,
     * setMax(0) is silently ignored.
     */
    public void setMax(int max) {

        if (max > this.minValue) {

            this.maxValue = max;
        }

    }

    public int getMax() {

        return this.maxValue;
    }

    /**
     * Mirror rule to setMax: min must stay strictly below max, otherwise the value is dropped.
     */
    public void setMin(int min) {

        if (min < this.maxValue) {

            this.minValue = min;
        }

    }

    public int getMin() {

        return this.minValue;
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * A running animation leaves state at 3, so a request during any running animation returns
     * early. A running animator in another state is cancelled before the new one starts.
     */
    public void startGrowAnimation() {

        if (this.animator != null && this.animator.isRunning()) {

            if (this.state == 3) {

                return;
            }

            this.animator.cancel();
        }

        this.state = 3;
        // Over 1000 ms, width goes from the circle diameter to scaledWidth, height from the
        // diameter down to innerRadius, and "aphla" from 1 to 0.2; each name is the key under
        // which the animator exposes its value.
        this.animator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("width", 2.0F * this.radius, this.scaledWidth), PropertyValuesHolder.ofFloat("height", 2.0F * this.radius, this.innerRadius), PropertyValuesHolder.ofFloat("aphla", 1.0F, 0.2F)});
        this.animator.addUpdateListener(new PowerUpdateListener(this));
        this.animator.addListener(new ShowUpdateListener(this));
        this.animator.setDuration(1000L);
        this.animator.start();
    }

    public void startShrinkAnimation() {

        if (this.animator != null && this.animator.isRunning()) {

            if (this.state == 3) {

                return;
            }

            this.animator.cancel();
        }

        this.state = 3;
        // Reverse of the grow animation: width and height return to the circle diameter and
        // "aphla" rises from 0.2 back to 1, with a different pair of listeners.
        this.animator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("width", this.scaledWidth, 2.0F * this.radius), PropertyValuesHolder.ofFloat("height", this.innerRadius, 2.0F * this.radius), PropertyValuesHolder.ofFloat("aphla", 0.2F, 1.0F)});
        this.animator.addUpdateListener(new PointerShowListener(this));
        this.animator.addListener(new PointerHideListener(this));
        this.animator.setDuration(1000L);
        this.animator.start();
    }




}
