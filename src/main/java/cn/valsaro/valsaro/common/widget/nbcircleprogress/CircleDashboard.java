/*
 * Circular dashboard view that shows speed and battery level, built from an inflated layout: speed
 * arcs, one or two battery arcs, split speed digits, and locker and error icons. Callers push
 * readings through setSpeed and setPowerBattery1/2. Each of these animates its arcs from the
 * previous target over 200 ms with a linear interpolator, then updates warning flags and colours.
 * The locked, errorShown and lockerVisible flags together decide whether the locker icon, the
 * error icon or the speed digits are visible, and setSpeed ignores readings while locked or in
 * error. Taps and locker visibility changes are reported through OnStateChangedListener, and a
 * Handler message delays the return to the locker view after speed drops.
 */
package cn.valsaro.valsaro.common.widget.nbcircleprogress;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config2.UnitSettings;
import cn.valsaro.valsaro.common.base.BaseApplication;
import solid.ren.skinlibrary.a_2;

/**
 * Implements a_2 only to forward a(...) calls to the hosting context when that context also
 * implements a_2.
 */
public class CircleDashboard extends RelativeLayout implements a_2 {
    /**
     * Last target speed passed to setSpeed, not the value currently drawn mid-animation; the next
     * animation starts from here.
     */
    protected float speed;
    /**
     * Absolute speed at or above which the digits take the warning colour; kept in step with the
     * background's dotted ratio.
     */
    protected float warningSpeed;
    protected float powerBattery1;
    protected float powerBattery2;
    protected float warningBattery;

    protected boolean doubleBattery;

    /**
     * When true, a near-zero speed no longer switches back to the locker icon.
     */
    protected boolean manOn = false;

    protected boolean cameraOn;
    protected boolean lockerVisible; // true: show locker, false: show speed
    protected boolean locked;
    protected boolean errorShown; // true: show error instead of speed
    /**
     * Like manOn, stops near-zero speeds from returning the view to the locker icon.
     */
    protected boolean pinned;
    protected boolean speedWarning;

    /**
     * Default colours read from the inflated views once in init, before any camera or skin change.
     */
    protected int normalColor;
    protected int progressNormalColor;
    protected ImageView lockerIcon;
    protected ImageView errorIcon;
    protected RelativeLayout speedLayout;
    protected TextView speedIntHigh;
    protected TextView speedIntLow;
    protected TextView speedDecimal;
    protected TextView speedUnit;
    protected TextView modeText;
    protected TextView pointerText;

    protected CircleBackground background;

    protected TimeInterpolator interpolator;
    protected int animDuration;

    protected CircleView speedBackground;
    protected CircleProgress speedProgress;

    protected CircleBattery battery1;
    protected CircleBattery battery2;

    protected ValueAnimator speedAnimator;
    protected ValueAnimator battery1Animator;
    protected ValueAnimator battery2Animator;

    /**
     * Points to this view so the anonymous click listeners can pass it to the listener callbacks.
     */
    protected CircleDashboard dashboard;

    protected Context context;

    /**
     * Set from the context in init; null when the context does not implement a_2, in which case
     * a(...) does nothing.
     */
    private a_2 skinListener;

    private OnStateChangedListener listener;
    private SpeedColorHelper speedColorHelper;

    public CircleDashboard(Context context) {
        super(context);

        init(context, null, 0);
    }

    public CircleDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleDashboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * All three constructors route here, so every inflation path gets the same child lookups,
     * fonts, limits and listeners.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        try {
            // A failed cast is caught, so contexts that do not implement a_2 are accepted.
            skinListener = (a_2) context;
        } catch (ClassCastException e) {
            skinListener = null;
        }

        this.context = context;

        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout.
        View root = inflate(context, R.layout.view_dashboard, this);
        dashboard = this;

        if (root != null) {
            background = (CircleBackground) root.findViewById(R.id.cBackground);
            speedColorHelper = new SpeedColorHelper();

            speedBackground = (CircleView) root.findViewById(R.id.nbSpeedBg);
            normalColor = speedBackground.getColorNormal();

            speedProgress = (CircleProgress) root.findViewById(R.id.nbSpeed);
            progressNormalColor = speedProgress.getColorProgressNormal();

            battery1 = (CircleBattery) root.findViewById(R.id.nbBattery1);
            battery2 = (CircleBattery) root.findViewById(R.id.nbBattery2);

            doubleBattery = false;
            if (doubleBattery) {
                battery1.setSpanAngle(42);
                battery2.setVisibility(View.VISIBLE);
            } else {
                battery1.setSpanAngle(86);
                battery2.setVisibility(View.GONE);
            }

            speedLayout = (RelativeLayout) root.findViewById(R.id.rlSpeed);
            speedIntHigh = (TextView) root.findViewById(R.id.tvSpeedIntH);
            speedIntLow = (TextView) root.findViewById(R.id.tvSpeedIntL);
            speedDecimal = (TextView) root.findViewById(R.id.tvSpeedDecimal);
            speedUnit = (TextView) root.findViewById(R.id.tvSpeedUnit);
            modeText = (TextView) root.findViewById(R.id.tvMode);
            pointerText = (TextView) root.findViewById(R.id.tvPointer);

            speedIntHigh.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
            speedIntLow.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
            speedDecimal.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
            pointerText.setTypeface(BaseApplication.typeface, Typeface.ITALIC);
            speedUnit.setTypeface(BaseApplication.typeface, Typeface.BOLD_ITALIC);
            modeText.setTypeface(BaseApplication.typeface, Typeface.BOLD_ITALIC);

            speedWarning = false;
            modeText.setVisibility(View.GONE);

            // Digits start faded because the initial speed is 0, matching what setSpeed shows for
            // 0.0.
            int speedColor = speedProgress.getColorProgressNormal();
            speedIntHigh.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
            speedIntLow.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
            pointerText.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
            speedDecimal.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));

            interpolator = new LinearInterpolator();
            animDuration = 200;

            // Both arcs share one scale so the progress arc and the background arc stay aligned
            // for the same speed.
            speedProgress.setMax(20f);
            background.setMax(20f);

            // With max 20 and a dotted ratio of 0.25, warningSpeed is 20 × 0.75 = 15, the start of
            // the dotted segment.
            warningSpeed = speedProgress.getMax() * (1 - speedProgress.getDottedRadio());
            warningBattery = 20f;

            lockerIcon = (ImageView) root.findViewById(R.id.imgLocker);
            lockerVisible = false;
            locked = false;
            // The tap only reports the requested state (!locked); locked itself changes only when
            // the listener calls setLocked.
            lockerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLockToggled(dashboard, !locked);
                    }
                }
            });

            errorIcon = (ImageView) root.findViewById(R.id.imgError);
            errorShown = false;
            errorIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onErrorClicked(dashboard);
                    }
                }
            });

            // lockerVisible was just set false, so this call does change state and the view starts
            // showing the locker instead of digits; listener is still null here, so nobody is
            // notified.
            setLockerVisible(true);
        }
    }

    /**
     * Shows the limit-mode label with the limit formatted to one decimal. For unit 1 the value is
     * converted before formatting, e.g. 30 becomes 18.6 with the imperial suffix.
     */
    public void updateModeText(float speed) {
        modeText.setVisibility(View.VISIBLE);
        if (UnitSettings.getInstance(context).getUnit() == 1) {
            //Km to Mile
            speed = 0.621f * speed;
            modeText.setText(context.getString(R.string.device_menu_limit_mode) + " " + String.format("%.1f", speed) + context.getString(R.string.unit_inch_speed) + " ");
        } else {
            modeText.setText(context.getString(R.string.device_menu_limit_mode) + " " + String.format("%.1f", speed) + context.getString(R.string.unit_metric_speed) + " ");
        }
    }

    /**
     * Empty hook called from both onMeasure and onSizeChanged; subclasses override it to react to
     * size.
     */
    protected void onLayoutSizeChanged(final int w, final int h) {
    }

    @Override
    public final void a(View view, String attr, int res) {
        if (skinListener != null) {
            skinListener.a(view, attr, res);
        }
    }

    public void setPinned(boolean pinned) {
        if (this.pinned != pinned) {
            this.pinned = pinned;
        }
    }

    /**
     * With two batteries the warning holds only when both are low; with one battery it follows
     * battery1 alone.
     */
    public boolean isBatteryWarning() {
        if (doubleBattery) {
            return battery1.isWarning() && battery2.isWarning();
        } else {
            return battery1.isWarning();
        }
    }

    /**
     * No-op when unchanged. Over the camera the mode text stays white whatever the warning state;
     * otherwise it switches between the warning and primary colours.
     */
    public void setSpeedWarning(boolean warning) {
        if (speedWarning == warning) {
            return;
        }
        this.speedWarning = warning;

        if (cameraOn) {
            modeText.setTextColor(0xFFFFFFFF);
        } else {
            modeText.setTextColor(speedWarning ? ContextCompat.getColor(context, R.color.color_dashboard_battery_warn) : ContextCompat.getColor(context, R.color.color_nb_primary));
        }
    }

    /**
     * Returns early when unchanged, so the listener fires only on a real switch. The callback's
     * boolean is true when the speed digits, not the locker, are showing.
     */
    public void setLockerVisible(boolean lockerVisible) {
        if (this.lockerVisible != lockerVisible) {
            this.lockerVisible = lockerVisible;
        } else {
            return;
        }

        if (this.lockerVisible) {
            lockerIcon.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.GONE);
        } else {
            lockerIcon.setVisibility(View.GONE);
            speedLayout.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onLockerVisibilityChanged(this, speedLayout.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Turning the error on hides the digits and locker only when unlocked; a locked view keeps its
     * locker icon. Turning it off restores digits or locker according to lockerVisible.
     */
    public void setErrorShown(boolean errorShown) {
        if (this.errorShown == errorShown) {
            return;
        } else {
            this.errorShown = errorShown;
        }

        if (this.errorShown) {
            if (!locked) {
                speedLayout.setVisibility(View.GONE);
                lockerIcon.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (lockerVisible) {
                speedLayout.setVisibility(View.GONE);
                lockerIcon.setVisibility(View.VISIBLE);
            } else {
                speedLayout.setVisibility(View.VISIBLE);
                lockerIcon.setVisibility(View.GONE);
            }
            errorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Colour comes from the speed background's palette, chosen by isBatteryWarning.
     */
    public int getBatteryColor() {
        if (isBatteryWarning()) {
            return speedBackground.getColorWarn();
        } else {
            return speedBackground.getColorNormal();
        }
    }

    public float getMaxSpeed() {
        return speedProgress.getMax();
    }

    public float getPowerBattery1() {
        return powerBattery1;
    }

    public float getPowerBattery2() {
        return powerBattery2;
    }

    public float getSpeed() {
        return speed;
    }

    public float getWarningBattery() {
        return warningBattery;
    }

    public float getWarningSpeed() {
        return warningSpeed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        onLayoutSizeChanged(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        onLayoutSizeChanged(w, h);
    }

    /**
     * Camera mode sets white text and arcs directly and turns off the background shader. The other
     * branch sends resource-based colours through a(...) with an attribute name. It sets battery
     * track, fill, shader and mode text colours directly.
     */
    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
        if (this.cameraOn) {
            lockerIcon.setImageResource(R.drawable.nb_xml_lock_selector_light);

            speedBackground.setColorNormal(getResources().getColor(R.color.color_white_20));
            speedProgress.setColorProgressNormal(0xFFFFFFFF);
            background.setColorFront(0xFFFFFFFF);
            background.setApplyShader(false);

            battery1.setColorNormal(getResources().getColor(R.color.color_white_20));
            battery1.setColorProgressNormal(0xFFFFFFFF);
            battery1.setTextColor(0xFFFFFFFF);

            battery2.setColorNormal(getResources().getColor(R.color.color_white_20));
            battery2.setColorProgressNormal(0xFFFFFFFF);
            battery2.setTextColor(0xFFFFFFFF);

            modeText.setTextColor(0xFFFFFFFF);
        } else {
            a(lockerIcon, "src", R.drawable.nb_xml_lock_selector);
            a(speedBackground, "color_normal", R.color.color_dashboard_normal);
            a(speedProgress, "color_progress", R.color.color_dashboard_progress);
            a(background, "color_front", R.color.color_dashboard_progress);
            background.setApplyShader(true);


            battery1.setColorNormal(Color.parseColor("#FFE6E6E6"));
            battery1.setColorProgressNormal(getResources().getColor(R.color.color_nb_primary));
            a(battery1, "progress_text_color", R.color.color_dashboard_battery_text);

            battery2.setColorNormal(Color.parseColor("#FFE6E6E6"));
            battery2.setColorProgressNormal(getResources().getColor(R.color.color_nb_primary));
            a(battery2, "progress_text_color", R.color.color_dashboard_battery_text);

            // Re-derives the mode text colour from speedWarning, since camera mode had forced it
            // to white.
            modeText.setTextColor(speedWarning ? ContextCompat.getColor(context, R.color.color_dashboard_battery_warn) : ContextCompat.getColor(context, R.color.color_nb_primary));
        }
    }

    /**
     * Battery1 spans 42 with battery2 shown, or 86 with battery2 hidden; returns early when
     * unchanged.
     */
    public void setDoubleBattery(boolean doubleBattery) {
        if (this.doubleBattery != doubleBattery) {
            this.doubleBattery = doubleBattery;
        } else {
            return;
        }

        if (this.doubleBattery) {
            battery1.setSpanAngle(42);
            battery2.setVisibility(View.VISIBLE);
        } else {
            battery1.setSpanAngle(86);
            battery2.setVisibility(View.GONE);
        }
    }

    public void setIsManOn(boolean manOn) {
        this.manOn = manOn;
    }

    /**
     * Locking forces the locker view and replaces any error icon with the locker. It hides the
     * speed arcs and gives the battery arcs the background's line width. Unlocking re-shows the
     * error if one is pending, restores the arcs and uses the progress line width. After
     * unlocking, lockerVisible is still true, so the digits return only when setSpeed hides the
     * locker.
     */
    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
        } else {
            return;
        }

        float lineWidth = 0;
        if (this.locked) {
            // setLockerVisible notifies the listener, so a lock can produce a visibility callback.
            if (!lockerVisible) {
                setLockerVisible(true);
            }

            if (errorShown) {
                errorIcon.setVisibility(View.GONE);
                lockerIcon.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.GONE);
            }

            lockerIcon.setSelected(true);

            speedProgress.setVisibility(View.GONE);
            background.setVisibility(View.GONE);

            lineWidth = speedBackground.getLineWidth();
        } else {
            lockerIcon.setSelected(false);

            if (errorShown) {
                speedLayout.setVisibility(View.GONE);
                lockerIcon.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
            }

            speedProgress.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);

            lineWidth = speedProgress.getProgressLineWidth();
        }

        battery1.setLineWidth(lineWidth);
        battery1.setProgressLineWidth(lineWidth);

        battery2.setLineWidth(lineWidth);
        battery2.setProgressLineWidth(lineWidth);
    }

    /**
     * Keeps warningSpeed as an absolute value and recomputes the dotted ratio instead. With
     * warning 15 and a new max of 30, the ratio becomes 1 − 15/30 = 0.5.
     */
    public void setMaxSpeed(float maxSpeed) {
        if (maxSpeed != speedProgress.getMax()) {
            speedProgress.setMax(maxSpeed);
            speedBackground.setDottedRadio(1 - warningSpeed / speedProgress.getMax());

            background.setMax(maxSpeed);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The value is clamped to [0, battery1 max]. The target is stored right after starting the
     * animation, so a later call animates from this target, not from the drawn value.
     */
    public void setPowerBattery1(float powerBattery1) {
        if (powerBattery1 < 0) {
            powerBattery1 = 0;
        } else if (powerBattery1 > battery1.getMax()) {
            powerBattery1 = battery1.getMax();
        }
        if (this.powerBattery1 != powerBattery1) {
            if (battery1Animator != null) {
                // cancel leaves the arc where the old animation stopped; the new animator's first
                // frame then jumps to the old target.
                battery1Animator.cancel();
            }
            battery1Animator = ValueAnimator.ofFloat(this.powerBattery1, powerBattery1);
            battery1Animator.setDuration(animDuration);
            battery1Animator.setInterpolator(interpolator);
            battery1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    battery1.setProgress(value);
                }
            });
            battery1Animator.start();
            this.powerBattery1 = powerBattery1;

            // Flips the warning only when the threshold is crossed. With threshold 20, a value of
            // 20 sets warning and 20.5 clears it.
            if (battery1.isWarning()) {
                if (this.powerBattery1 > warningBattery) {
                    battery1.setWarning(false);
                }
            } else {
                if (this.powerBattery1 <= warningBattery) {
                    battery1.setWarning(true);
                }
            }
        }
    }

    /**
     * Same clamping, animation and threshold handling as setPowerBattery1, applied to battery2
     * with its own animator.
     */
    public void setPowerBattery2(float powerBattery2) {
        if (powerBattery2 < 0) {
            powerBattery2 = 0;
        } else if (powerBattery2 > battery2.getMax()) {
            powerBattery2 = battery2.getMax();
        }
        if (this.powerBattery2 != powerBattery2) {
            if (battery2Animator != null) {
                battery2Animator.cancel();
            }
            battery2Animator = ValueAnimator.ofFloat(this.powerBattery2, powerBattery2);
            battery2Animator.setDuration(animDuration);
            battery2Animator.setInterpolator(interpolator);
            battery2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    battery2.setProgress(value);
                }
            });
            battery2Animator.start();
            this.powerBattery2 = powerBattery2;

            if (battery2.isWarning()) {
                if (this.powerBattery2 > warningBattery) {
                    battery2.setWarning(false);
                }
            } else {
                if (this.powerBattery2 <= warningBattery) {
                    battery2.setWarning(true);
                }
            }
        }
    }

    public void setShowBackgroundDottedLine(boolean showDottedLine) {
        speedBackground.setShowDottedLine(showDottedLine);
    }

    /**
     * After speed drops below 0.1, the view waits this many milliseconds before showing the locker
     * again.
     */
    private final int refreshMessage = 0x1;
    private final int refreshDelay = 1000;

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * view. Returning false lets the message also reach Handler.handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                setLockerVisible(true);
            }
            return false;
        }
    });

    /**
     * Readings are dropped entirely while locked or showing an error, so speed keeps its last
     * value. Negative input is treated as 0.
     */
    public void setSpeed(float speed) {
        if (locked || errorShown) {
            return;
        }
        if (speed < 0) {
            speed = 0;
        }
        // Below 0.1 with neither pinned nor manOn, the locker returns after refreshDelay if the
        // digits are up, and the reading still animates down. If the locker is already up, the
        // reading is ignored. Each such reading queues one more message.
        if (speed < 0.1f && !pinned && !manOn) {
            if (!lockerVisible) {
                handler.sendEmptyMessageDelayed(refreshMessage,refreshDelay);
            } else if (lockerVisible) {
                return;
            }
        } else {
            // Any higher reading drops every pending locker message and brings the digits back.
            handler.removeMessages(refreshMessage);
            setLockerVisible(false);
        }
        if (this.speed != speed) {
            if (speedAnimator != null) {
                // end jumps the running animation to its final value before the next one starts
                // from this.speed, so the arcs never lag a full step behind.
                speedAnimator.end();
            }
            speedAnimator = ValueAnimator.ofFloat(this.speed, speed);
            speedAnimator.setDuration(animDuration);
            speedAnimator.setInterpolator(interpolator);
            speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    speedProgress.setProgress(value);
                    background.setProgress(value);
                }
            });
            speedAnimator.start();
            this.speed = speed;

            // The split truncates, not rounds. For 12.37, speedTenths is 123, speedInt 12, speedH
            // 1, speedL 2 and speedD 3.
            int speedTenths = (int) (this.speed * 10);
            int speedInt = speedTenths / 10;
            int speedH = speedInt / 10;
            int speedL = speedInt % 10;
            int speedD = speedTenths % 10;
            speedIntHigh.setText(speedH + " ");
            speedIntLow.setText(speedL + " ");
            speedDecimal.setText(speedD + " ");

            int speedColor = speedProgress.getColorProgressNormal();

            // The net effect is that the warning colour applies when speed ≥ warningSpeed and the
            // normal colour otherwise.
            if (speedProgress.isWarning() && this.speed < warningSpeed) {
                speedColor = speedProgress.getColorProgressNormal();
            } else if (this.speed >= warningSpeed) {
                speedColor = speedProgress.getColorProgressWarning();
            }

            speedColorHelper.setColor(speedColor);
            speedDecimal.setTextColor(speedColor);
            pointerText.setTextColor(speedColor);
            speedUnit.setTextColor(speedColor);
            // At 0.0 every digit is faded with StringUtils.fadeColor(…, 0.1f).
            if (speedInt == 0 && speedD == 0) {
                speedIntHigh.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
                speedIntLow.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
                pointerText.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
                speedDecimal.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
            } else {
                speedIntHigh.setTextColor(speedColor);
                speedIntLow.setTextColor(speedColor);
                pointerText.setTextColor(speedColor);
                speedDecimal.setTextColor(speedColor);
            }
            // A leading zero is faded on its own, so 5.3 shows a faded "0" then full-colour "5"
            // and "3".
            if(speedH == 0) {
                speedIntHigh.setTextColor(StringUtils.fadeColor(speedColor, 0.1f));
            }else {
                speedIntHigh.setTextColor(speedColor);
            }

        }
    }

    /**
     * The enable argument is not read; the listener receives !speedWarning, so a current false
     * reports true.
     */
    public void setSpeedLimitMode(boolean enable) {
        if (listener != null) {
            listener.onSpeedLimitModeChanged(dashboard, !speedWarning);
        }
    }

    /**
     * The null check allows this call even when init found no inflated root.
     */
    public void setSpeedOnClickListener(OnClickListener listener) {
        if (speedLayout != null) {
            speedLayout.setOnClickListener(listener);
        }
    }

    /**
     * Unit 1 selects the imperial suffix and any other value the metric one; the trailing space
     * matches the other text fields.
     */
    public void setUnit(int unit) {
        if (unit == 1) {
            speedUnit.setText(context.getString(R.string.unit_inch_speed) + " ");
        } else {
            speedUnit.setText(context.getString(R.string.unit_metric_speed) + " ");
        }
    }

    /**
     * Re-evaluates both batteries directly against the new threshold. With threshold 30, a battery
     * at 25 becomes warning and one at 35 clears.
     */
    public void setWarningBattery(float warningBattery) {
        if (this.warningBattery != warningBattery) {
            this.warningBattery = warningBattery;
            battery1.setWarning(powerBattery1 <= this.warningBattery);
            battery2.setWarning(powerBattery2 <= warningBattery);
        }
    }

    /**
     * The dotted ratio tracks the new warning speed. With max 20 and warning 16, the ratio is 1 −
     * 16/20 = 0.2.
     */
    public void setWarningSpeed(float warningSpeed) {
        if (this.warningSpeed != warningSpeed) {
            this.warningSpeed = warningSpeed;
            speedBackground.setDottedRadio(1 - this.warningSpeed / speedProgress.getMax());
        }
    }

    /**
     * Callbacks run on the thread delivering the click or state change and receive this dashboard
     * as the first argument.
     */
    public interface OnStateChangedListener {
        void onLockerVisibilityChanged(CircleDashboard dashboard, boolean locker);

        void onLockToggled(CircleDashboard dashboard, boolean locked);

        void onErrorClicked(CircleDashboard dashboard);

        void onSpeedLimitModeChanged(CircleDashboard dashboard, boolean speedLimitChanged);
    }
}
