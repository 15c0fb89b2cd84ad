/*
 * Builds a layered circular gauge. A FrameLayout stacks ring, pointer, battery and text progress
 * views, three image layers for the scale, a grey outer arc and a coloured outer arc, and a lock
 * icon on top. Construction reads max, progress, span and start angle from styled attributes,
 * builds the children, lays every arc out from the shared angles, then builds the show and hide
 * animator sets. The lock state drives the strip: locking hides the outer layers and plays the
 * hide set, and unlocking plays the show set. Progress and power changes are clamped and animated
 * over 200 ms, while max and warn-ratio changes that arrive during a show or hide animation are
 * deferred through the handler.
 */
package cn.valsaro.dashboard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;

public class DashBoardView extends FrameLayout {

    /**
     * One FrameLayout.LayoutParams instance is shared by every full-size child, so the margin
     * update in updateMargins moves all of them at once; the lock row is added without it.
     */
    protected LayoutParams layoutParams;
    protected CircleProgress ringDrawable;//已行驶速度颜色圈
    protected CircleProgressPointer pointerDrawable;
    protected CircleProgressBattery batteryDrawable;//电量/油表
    protected CircleProgressText textDrawable;
    protected ImageView scaleView;//刻度
    protected ImageView powerView;//外侧灰色
    protected ImageView progressView;//外侧颜色圈
    protected ImageView lockIcon;
    protected ScaleArcDrawable scaleDrawable;//刻度
    protected ArcProgressDrawable powerDrawable;//外侧灰色
    protected ArcProgressDrawable progressDrawable;//外侧颜色圈
    /**
     * Created lazily on the second progress or power animation, then shared by both animators;
     * until then setInterpolator receives null, which ValueAnimator treats as linear.
     */
    protected TimeInterpolator interpolator;

    protected int margin;//空格
    protected int padding;
    protected float startDegree; //开始角度
    protected float spanDegree; //展开角度
    protected float max; //最大进度
    protected float progress;//当前行进的进度

    protected float powerMax;
    protected float powerProgress;

    protected ValueAnimator progressAnimator;
    protected ValueAnimator powerAnimator;
    protected boolean stripShow;//显示进度条
    protected boolean locked;
    protected AnimatorSet showAnimator; //显示过度动画
    protected AnimatorSet hideAnimator; //隐藏
    /**
     * These hold the latest max and warn ratio requested while an animation was running; a later
     * request overwrites an earlier one before its delayed message arrives.
     */
    protected float pendingMax;
    protected float pendingWarnRadio;
    private int style;
    /**
     * Receives the delayed messages 2 and 3 posted by setMax and setWarnRadio; each constructor
     * creates it before initAttributes runs.
     */
    protected Handler handler;

    /**
     * Default for both the progress max and the power max.
     */
    protected final float maxValue = 100;
    public DashBoardView(Context context) {
        super(context);
        handler = new Handler(new HandlerCallback(this));
        initAttributes(context, null);
    }

    public DashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(new HandlerCallback(this));
        initAttributes(context, attrs);
    }

    public DashBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(new HandlerCallback(this));
        initAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMargins(w, h);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMargins(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    private void updateMargins(int width, int height) {
        // A sixth of the shorter side becomes the margin on every side, e.g. 600 x 900 gives 100.
        padding = Math.min(width, height) / 6;
        layoutParams.setMargins(padding, padding, padding, padding);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        padding =0;
        margin = 50;

        powerMax = maxValue;
        powerProgress = 0;

        style = 0;

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.DashBoardView, 0, 0);//取出每个值
        try {
            // Attribute index 0 is the max, floored at 1 so a zero or negative value never reaches
            // the drawables; index 1 is the progress, clamped into [0, max].
            max = Math.max(typedArray.getFloat(
                    0, maxValue), 1);
            progress = Math.max(Math.min(
                    typedArray.getFloat(1, 0),
                    max), 0);

            float degree = typedArray.getFloat(
                    2, 280);//展开角度
            // A span outside (0, 360] is ignored, which leaves spanDegree at 0; the defaults 280
            // and -140 give an arc from -140 to 140 degrees, leaving an 80-degree remainder for
            // the battery and text arcs.
            if (degree > 0 && degree <= 360) {
                spanDegree = degree;
            }
            startDegree = typedArray.getFloat(3, -140);

            // The views must exist before the animator sets are built, because those sets target
            // the child views and read progressDrawable's max.
            initViews(context, attrs);

            createShowAnimation();
            createHideAnimation();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(Context context, AttributeSet attrs) {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // padding is still 0 here; real margins arrive with the first measure or size change.
        layoutParams.setMargins(padding, padding, padding, padding);

        ringDrawable = new CircleProgress(context, attrs);
        addView(ringDrawable, layoutParams);

        pointerDrawable = new CircleProgressPointer(context, attrs);
        addView(pointerDrawable, layoutParams);
        pointerDrawable.setVisibility(GONE);

        batteryDrawable = new CircleProgressBattery(context, attrs);
        addView(batteryDrawable, layoutParams);

        textDrawable = new CircleProgressText(context, attrs);
        addView(textDrawable, layoutParams);


        // This first call reaches only the four progress views; the three arc drawables are still
        // null and skipped, so the second call after they are built is needed.
        applyAngles();

        ringDrawable.setMax(max);
        ringDrawable.setProgressColor(Color.parseColor("#3FFFFFFF"));

        scaleView = new ImageView(context);
        progressView = new ImageView(context);
        powerView = new ImageView(context);

        scaleDrawable = new ScaleArcDrawable();//刻度
        powerDrawable = new ArcProgressDrawable();
        progressDrawable = new ArcProgressDrawable();

        applyAngles();

        scaleDrawable.setSize(1000, 1000);
        progressDrawable.setSize(1000, 1000);
        powerDrawable.setSize(1000, 1000);


        progressDrawable.setMax(max);
        // The grey power arc keeps a fixed max of 100, independent of powerMax.
        powerDrawable.setMax(100);
        powerDrawable.setWarnColors(null);
        powerDrawable.setProgressColors(null);
        powerDrawable.setColor(Color.parseColor("#6FFFFFFF"));

        scaleView.setImageDrawable(scaleDrawable);
        scaleView.setBackgroundColor(Color.parseColor("#00000000"));
        // Each arc layer is rendered into its own hardware layer, so scale, alpha and rotation
        // changes on the view do not redraw the drawable.
        scaleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        powerView.setImageDrawable(powerDrawable);
        powerView.setBackgroundColor(Color.parseColor("#00000000"));
        powerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        progressView.setImageDrawable(progressDrawable);
        progressView.setBackgroundColor(Color.parseColor("#00000000"));
        progressView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        addView(scaleView, layoutParams);
        addView(powerView, layoutParams);
        addView(progressView, layoutParams);

        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setGravity(Gravity.CENTER);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        lockIcon = new ImageView(context);
        // The lock icon is a square a seventh of the screen width, centred by the horizontal
        // LinearLayout, which is added last so it sits above every arc.
        lockIcon.setLayoutParams(new ViewGroup.LayoutParams(BaseApp.screenWidth / 7, BaseApp.screenWidth / 7));

        // locked starts false so setLockStatus(true) passes its change check: the icon gets the
        // locked image and setStripShow(false) hides the outer layers. Both animator sets are
        // still null here, so no animation runs.
        locked = false;
        setLockStatus(true);

        mLinearLayout.addView(lockIcon);
        addView(mLinearLayout);

        // setMax(max) changes nothing here because max already holds that value, and setProgress
        // does nothing while stripShow is false.
        stripShow = false;
        setMax(max);
        setProgress(progress);
        setStripShow(false);
    }


    /**
     * 显示过度动画
     */
    private void createShowAnimation() {

        // A running set is cancelled before being replaced, otherwise it would keep animating the
        // same views alongside the new one.
        if (showAnimator != null) {
            showAnimator.cancel();
        }

        showAnimator = new AnimatorSet();

        // These holders carry only an end value, so each animator starts from the property's
        // current value; the ring and pointer animators reuse them.
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1.1f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1.1f);
        ObjectAnimator ringShow = ObjectAnimator.ofPropertyValuesHolder(
                ringDrawable, holderX, holderY);

        ringShow.addListener(new ScaleShowListener(this));
        ringShow.setDuration(200);

        // 控制彩色色带的显示进度
        ValueAnimator arcShow = ValueAnimator.ofFloat(0, 100);
        arcShow.setDuration(400);
        arcShow.addUpdateListener(new ShowUpdateListener(this));
        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
                View.ALPHA, 1f);
        ObjectAnimator pointerShow = ObjectAnimator.ofPropertyValuesHolder(
                pointerDrawable, holderX, holderY, holderAlpha);
        pointerShow.addListener(new PointerShowListener(this));
        pointerShow.setDuration(200);
        ObjectAnimator pointerAlphaShow = ObjectAnimator.ofPropertyValuesHolder(
                pointerDrawable, holderAlpha);
        pointerAlphaShow.setDuration(100);
        ObjectAnimator pointerAlphaRun = ObjectAnimator.ofPropertyValuesHolder(
                pointerDrawable, holderAlpha);
        pointerAlphaRun.setDuration(50);
        ObjectAnimator pointerAlphaFinish = ObjectAnimator.ofPropertyValuesHolder(
                pointerDrawable, holderAlpha);
        pointerAlphaFinish.addListener(new PointerHideListener(this));
        pointerAlphaFinish.setDuration(25);
        // The end value is read from progressDrawable now, so a later max change requires
        // rebuilding this set, which setMax does.
        ValueAnimator particleRun = ValueAnimator.ofFloat(0,
                progressDrawable.getMax());
        particleRun.setDuration(400);
        particleRun.addUpdateListener(new ProgressRunListener(this));
        ValueAnimator particleFinish = ValueAnimator.ofFloat(
                progressDrawable.getMax(), 0);
        particleFinish.setDuration(400);
        particleFinish.addUpdateListener(new ProgressFinishListener(this));
        particleFinish.addListener(new ProgressEndListener(this));
        PropertyValuesHolder holderBatteryX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1.2f);
        PropertyValuesHolder holderBatteryY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1.2f);
        ObjectAnimator batteryShow = ObjectAnimator.ofPropertyValuesHolder(
                batteryDrawable, holderBatteryX, holderBatteryY);
        batteryShow.setDuration(200);
        PropertyValuesHolder holderBatteryX2 = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1.1f);
        PropertyValuesHolder holderBatteryY2 = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1.1f);
        ObjectAnimator batteryShow2 = ObjectAnimator.ofPropertyValuesHolder(
                batteryDrawable, holderBatteryX2, holderBatteryY2);
        batteryShow2.addListener(new BatteryShowListener(this));
        batteryShow2.setDuration(1);
        PropertyValuesHolder holderTextX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1.15f);
        PropertyValuesHolder holderTextY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1.15f);
        ObjectAnimator textShow = ObjectAnimator.ofPropertyValuesHolder(
                textDrawable, holderTextX, holderTextY);
        textShow.setDuration(200);

        // Ring, battery and text start together at 0 ms; after the 200 ms ring scale, the 400 ms
        // arc sweep and the pointer scale start, then the particle sweep up to max and back down
        // take 400 ms each, ending at 1400 ms. The pointer chain runs 200, 100, 50 and 25 ms,
        // ending at 575 ms, and the battery grows to 1.2 then settles at 1.1 in 1 ms.
        showAnimator.play(ringShow);
        showAnimator.play(arcShow).after(ringShow);
        showAnimator.play(particleRun).after(arcShow);
        showAnimator.play(particleFinish).after(particleRun);

        showAnimator.play(pointerShow).with(arcShow);
        showAnimator.play(pointerAlphaShow).after(pointerShow);
        showAnimator.play(pointerAlphaRun).after(pointerAlphaShow);
        showAnimator.play(pointerAlphaFinish).after(pointerAlphaRun);

        showAnimator.play(batteryShow).with(ringShow);
        showAnimator.play(batteryShow2).after(batteryShow);
        showAnimator.play(textShow).with(ringShow);


    }

    /**
     * Reflects the icon's current visibility, which is separate from the locked flag.
     */
    public boolean isLockShown() {
        return lockIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示或隐藏锁图标
     */
    public void animateLock(boolean isShow) {
        if (isShow) {
            // Alpha is zeroed before the icon becomes visible so it does not show at full opacity
            // for a frame before the animation starts.
            lockIcon.setAlpha(0f);
            lockIcon.setVisibility(View.VISIBLE);

            PropertyValuesHolder holderLockX = PropertyValuesHolder.ofFloat(
                    View.SCALE_X, 0f, 1f);
            PropertyValuesHolder holderLockY = PropertyValuesHolder.ofFloat(
                    View.SCALE_Y, 0f, 1f);
            PropertyValuesHolder holderLockAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);

            ObjectAnimator lockShowAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    lockIcon, holderLockX, holderLockY, holderLockAlpha);
            lockShowAnimator.setDuration(200);

            lockShowAnimator.start();
        }

        else {

            // Scale and alpha go to 0; visibility is not changed in this method, only
            // LockHideListener is attached.
            PropertyValuesHolder holderLockX = PropertyValuesHolder.ofFloat(
                    View.SCALE_X, 1f, 0f
            );
            PropertyValuesHolder holderLockY = PropertyValuesHolder.ofFloat(
                    View.SCALE_Y, 1f, 0f
            );
            PropertyValuesHolder holderLockAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
            ObjectAnimator lockHideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    lockIcon, holderLockX, holderLockY, holderLockAlpha
            );

            lockHideAnimator.setDuration(200);
            lockHideAnimator.addListener(new LockHideListener(this));
            lockHideAnimator.start();
        }
    }

    /**
     * 隐藏过度动画
     */
    public void createHideAnimation() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        hideAnimator = new AnimatorSet();

        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(
                View.SCALE_X, 1f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1f);

        ObjectAnimator ringHide = ObjectAnimator.ofPropertyValuesHolder(
                ringDrawable, holderX, holderY);
        ringHide.setDuration(200);

        ObjectAnimator batteryHide = ObjectAnimator.ofPropertyValuesHolder(
                batteryDrawable, holderX, holderY);
        batteryHide.setDuration(200);

        ObjectAnimator textHide = ObjectAnimator.ofPropertyValuesHolder(
                textDrawable, holderX, holderY);
        textHide.setDuration(200);


        // ringHide has no ordering relation to the other two, so all three scale back to 1 over
        // the same 200 ms.
        hideAnimator.play(ringHide);
        hideAnimator.playTogether(batteryHide, textHide);
    }

    /**
     * 设置旋转背景
     */
    public void setViewRotationX(float mAngle) {
        // The lockIcon is rotated directly; its LinearLayout container is not.
        ringDrawable.setRotationX(mAngle);
        batteryDrawable.setRotationX(mAngle);
        textDrawable.setRotationX(mAngle);
        pointerDrawable.setRotationX(mAngle);
        lockIcon.setRotationX(mAngle);

        scaleView.setRotationX(mAngle);
        powerView.setRotationX(mAngle);
        progressView.setRotationX(mAngle);
    }

    /**
     *  强制锁(确定是锁还是开锁了,isToLock 是锁了的转态)
     */
    public void setLockStatus(boolean isToLock) {
        // Acts only on a real change, so repeating the same value does not restart the strip
        // animations; locking turns the strip off and unlocking turns it on.
        if (lockIcon != null && locked != isToLock) {
            if (isToLock) {
                lockIcon.setImageResource(R.drawable.ic_locked);
            } else {
                lockIcon.setImageResource(R.drawable.ic_unlocked);
            }
            setStripShow(!isToLock);//设置外侧色条(就是解锁要内测要发亮)
            locked = isToLock;
        }
    }

    /**
     * 获取锁定状态
     */
    public boolean getLockStatus() {
        return locked;
    }

    /**
     * 设置锁的点击监听
     */
    public void setLockOnClickListener(OnClickListener onClickListener) {
        lockIcon.setOnClickListener(onClickListener);
    }

    /**
     * Action 1 starts and 2 cancels the set; the result is true only when a non-null set received
     * one of those two actions.
     */
    public boolean runAnimatorAction(int action, AnimatorSet animatorSet) {
        boolean runStatus = false;
        if (animatorSet != null) {
            switch (action) {
                case 1:
                    animatorSet.start();
                    runStatus = true;
                    break;
                case 2:
                    animatorSet.cancel();
                    runStatus = true;
                    break;
                default:
                    break;
            }
        }
        return runStatus;
    }


    /**
     * 总内部UI控制
     */
    public void setStripShow(boolean isShow) {
        // Showing zeroes the three progress values first so the show animation sweeps from empty;
        // the hide set is cancelled before the show set starts so the two do not scale the same
        // views at once.
        if (isShow) {
            ringDrawable.setProgress(0);
            progressDrawable.setProgress(0);
            powerDrawable.setProgress(0);

            runAnimatorAction(2, hideAnimator);
            runAnimatorAction(1, showAnimator);
        } else {
            // The progress animator and show set are cancelled before zeroing so neither writes
            // values back after the reset; stripShow false then makes setProgress ignore new
            // values.
            if (progressAnimator != null)
                progressAnimator.cancel();
            runAnimatorAction(2, showAnimator);
            stripShow = false;

            ringDrawable.setProgress(0);

            progressDrawable.setProgress(0);

            powerDrawable.setProgress(0);

            scaleView.setVisibility(GONE);

            progressView.setVisibility(GONE);

            powerView.setVisibility(GONE);

            pointerDrawable.setVisibility(GONE);

            ringDrawable.setDrawPointer(false);

            batteryDrawable.setDrawPointer(false);

            textDrawable.setDrawPointer(false);

            runAnimatorAction(1, hideAnimator);
        }
    }

    public boolean getStripShow() {
        return stripShow;
    }

    public void applyAngles() {
        // Stays 0 when there is no pointer view, so the battery and text arcs then take the full
        // remainder.
        float pointerInterval = 0;

        if (scaleDrawable != null) {
            scaleDrawable.setStartAngle(startDegree);
            scaleDrawable.setSpanAngle(spanDegree);
        }

        if (powerDrawable != null) {
            powerDrawable.setStartAngle(startDegree);
            powerDrawable.setSpanAngle(spanDegree);
        }

        if (progressDrawable != null) {
            progressDrawable.setStartAngle(startDegree);
            progressDrawable.setSpanAngle(spanDegree);
        }
        if (ringDrawable != null) {
            ringDrawable.setStartAngle(startDegree);
            ringDrawable.setSpanAngle(spanDegree);
        }

        if (pointerDrawable != null) {
            pointerDrawable.setStartAngle(startDegree);
            pointerDrawable.setSpanAngle(spanDegree);
            pointerInterval = pointerDrawable.getIntervalDegree();
        }

        if (batteryDrawable != null) {
            // The battery and text arcs fill the gap left by the main span, inset by the pointer
            // interval: with start -140, span 280 and an interval of 10, they start at -145 and
            // span 360 - 280 - 20 = 60 degrees.
            batteryDrawable.setStartAngle(startDegree - pointerInterval / 2f);
            batteryDrawable.setSpanAngle(360 - spanDegree - 2 * pointerInterval);
        }

        if (textDrawable != null) {
            textDrawable.setStartAngle(startDegree - pointerInterval / 2f);
            textDrawable.setSpanAngle(360 - spanDegree - pointerInterval * 2);
        }

    }

    /**
     * 设置样式
     */
    public void setStyle(int ringStyle) {
        // Only styles 0 and 1 are accepted, and only on change; style starts at 0, so setStyle(0)
        // does nothing until style 1 has been applied. Style 1 hides the three arc layers with
        // INVISIBLE, which keeps their layout space.
        if (ringStyle >= 0 && ringStyle <= 1 && style != ringStyle) {
            style = ringStyle;
            ringDrawable.setStyle(style);
            batteryDrawable.setStyle(style);
            textDrawable.setStyle(style);

            if (ringStyle == 1) {
                scaleView.setVisibility(View.INVISIBLE);
                powerView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
            } else {
                scaleView.setVisibility(View.VISIBLE);
                powerView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Unlike the span attribute, no range check is applied; the angle goes straight to every arc
     * through applyAngles.
     */
    public void setStartDegree(float degree) {
        startDegree = degree;
        applyAngles();
    }

    public void setSpanDegree(float degree) {
        spanDegree = degree;
        applyAngles();
    }

    public void setProgress(float progress) {
        // While the strip is hidden the request is dropped, not stored, so progress keeps its old
        // value.
        if (stripShow) {
            animateProgress(progress);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(float maxProgress) {
        // While either set runs, the value is parked in pendingMax and message 2 is posted after
        // 100 ms; max itself is not changed in this call.
        if ((showAnimator != null && showAnimator.isRunning())
                || (hideAnimator != null && hideAnimator.isRunning())) {//动画进行中时延迟设置
            pendingMax = maxProgress;
            handler.sendEmptyMessageDelayed(2,
                    100);
        } else {
            // A max below 1 is raised to 1, and an unchanged max returns without rebuilding
            // anything.
            float newMaxProgress = Math.max(maxProgress, 1);
            if (newMaxProgress != max) {
                max = newMaxProgress;

                progressDrawable.setMax(max);
                ringDrawable.setMax(max);

                // The sets are rebuilt because particleRun captured the old max; animateProgress
                // then clamps the current progress, e.g. progress 80 with a new max of 50 animates
                // from 80 to 50.
                createShowAnimation();
                createHideAnimation();

                animateProgress(progress);
            }
        }
    }

    public void setWarnRadio(float warnRadio) {
        if ((showAnimator != null && showAnimator.isRunning())
                || (hideAnimator != null && hideAnimator.isRunning())) {
            // Deferred the same way as setMax, with message 3.
            pendingWarnRadio = warnRadio;
            handler.sendEmptyMessageDelayed(3,
                    100);
        } else {
            // Only ratios strictly between 0 and 1 reach the drawables; others are ignored.
            if (warnRadio > 0 && warnRadio < 1) {//预警的时候重设值
                progressDrawable.setWarnRadio(warnRadio);
                ringDrawable.setWarnRadio(warnRadio);
                animateProgress(progress);
            }
        }
    }

    public float getMax() {
        return max;
    }

    protected boolean animateProgress(float progress) {
        boolean updateStatus = true;
        // The target is clamped into [0, max], e.g. 150 with max 100 becomes 100; a target equal
        // to the current progress starts nothing and returns false.
        progress = Math.max(0, Math.min(max, progress));
        if (progress != this.progress) {
            if (progressAnimator != null) {//引入 ValueAnimator 值,使动画精度可控
                progressAnimator.cancel();

                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
            }
            // The new animator starts from the value held in this.progress and runs for 200 ms.
            progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
            progressAnimator.setDuration(200);
            progressAnimator.setInterpolator(interpolator);
            progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
            progressAnimator.start();
        } else {
            updateStatus = false;
        }
        return updateStatus;
    }

    public void setPowerMax(float maxPower) {
        // Floored at 1 like setMax; powerMax starts at 100, so setPowerMax(100) changes nothing,
        // and this is the only place this class passes a max to the battery and text views.
        float newMaxPower = Math.max(maxPower, 1);
        if (newMaxPower != powerMax) {
            powerMax = newMaxPower;

            batteryDrawable.setMax(powerMax);
            textDrawable.setMax(powerMax);

            animatePower(powerProgress);
        }
    }

    public float getPowerMax() {
        return powerMax;
    }

    public void setPowerProgress(float power) {
        animatePower(power);
    }

    public float getPowerProgress() {
        return powerProgress;
    }

    public boolean isPowerWarning() {
        return batteryDrawable.isWarning();
    }

    public boolean isProgressWarning() {
        return ringDrawable.isWarning();
    }

    public int getPowerNormalColor() {
        return batteryDrawable.getNormalColor();
    }

    public int getPowerNormalColorCamera() {
        return batteryDrawable.getNormalColorCamera();
    }

    public int getPowerWarnningColor() {
        return batteryDrawable.getWarnningColor();
    }

    protected boolean animatePower(float power) {
        boolean updateStatus = true;
        // Clamped into [0, powerMax], then animated with the same 200 ms duration and shared
        // interpolator as animateProgress.
        power = Math.max(0, Math.min(powerMax, power));

        if (power != powerProgress) {
            if (powerAnimator != null) {
                powerAnimator.cancel();

                if (interpolator == null) {
                    interpolator = new DecelerateInterpolator();
                }
            }
            powerAnimator = ValueAnimator.ofFloat(powerProgress, power);
            powerAnimator.setDuration(200);
            powerAnimator.setInterpolator(interpolator);
            powerAnimator.addUpdateListener(new PowerUpdateListener(this));
            powerAnimator.start();
        } else {
            updateStatus = false;
        }

        return updateStatus;
    }
}
