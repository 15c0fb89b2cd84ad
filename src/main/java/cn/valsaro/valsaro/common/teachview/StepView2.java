/*
 * Composite view that inflates a layout holding two StepCircleProgress rings with their number,
 * unit and title texts, one ring drawing clockwise and one counter-clockwise. Callers push angles
 * through the two set...Angle methods, which write the number text and pass the angle on as the
 * ring's progress. They mark each ring finished with the two mark...Done methods. At 360 degrees
 * or more the text is capped at "360" and tinted with the primary colour.
 */
package cn.valsaro.valsaro.common.teachview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;

public class StepView2 extends FrameLayout {

    public Context context;

    public TextView clockWiseText;
    public TextView antiClockWiseText;
    public TextView clockWiseUnitText;
    public TextView antiClockWiseUnitText;
    public TextView clockWiseTitleText;
    public TextView antiClockWiseTitleText;

    public StepCircleProgress clockWiseProgress;
    public StepCircleProgress antiClockWiseProgress;

    public StepView2(Context context) {
        this(context, null);
    }

    public StepView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Kept so the angle setters can resolve colours through it later.
        this.context = context;
        initViews(this.context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout makes the inflated views its children, so the findViewById
        // calls below search them. Each id must exist in the layout, or the setTypeface calls fail
        // on null.
        inflater.inflate(R.layout.view_step_view2, this, true);

        clockWiseText = (TextView) this.findViewById(R.id.tvClockWise);
        antiClockWiseText = (TextView) this.findViewById(R.id.tvAntiClockWise);
        antiClockWiseText = (TextView) this.findViewById(R.id.tvAntiClockWise);
        clockWiseUnitText = (TextView) this.findViewById(R.id.tvClockWiseUnit);
        antiClockWiseUnitText = (TextView) this.findViewById(R.id.tvAntiClockWiseUnit);
        clockWiseTitleText = (TextView) this.findViewById(R.id.tvClockWiseTitle);
        antiClockWiseTitleText = (TextView) this.findViewById(R.id.tvAntiClockWiseTitle);

        clockWiseText.setTypeface(BaseApplication.typeface);
        antiClockWiseText.setTypeface(BaseApplication.typeface);
        antiClockWiseText.setTypeface(BaseApplication.typeface);
        clockWiseUnitText.setTypeface(BaseApplication.typeface);
        antiClockWiseUnitText.setTypeface(BaseApplication.typeface);

        // These casts require the two ids to be StepCircleProgress elements in the layout.
        clockWiseProgress = (StepCircleProgress) this.findViewById(R.id.csbClockWise);
        antiClockWiseProgress = (StepCircleProgress) this.findViewById(R.id.csbAntiClockWise);
        clockWiseProgress.setClockWise(true);
        antiClockWiseProgress.setClockWise(false);
    }

    public void markClockWiseDone() {
        // 2 is StepCircleProgress's finished status, which redraws the whole ring in the progress
        // colour.
        clockWiseProgress.setStatus(2);
    }

    public void markAntiClockWiseDone() {
        antiClockWiseProgress.setStatus(2);
    }

    public void setAntiClockWiseAngle(float angle) {
        // Colours are changed only in this branch; a later angle below 360 keeps whatever colours
        // were set before.
        if (angle >= 360) {
            antiClockWiseText.setText("360");
            antiClockWiseText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
            antiClockWiseUnitText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
            antiClockWiseTitleText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
        } else {
            // Concatenating a float keeps its decimal part, so 45f shows as "45.0".
            antiClockWiseText.setText("" + angle);
        }
        // The raw angle is passed on even above 360; how it becomes a sweep depends on the ring's
        // progress mode and range.
        antiClockWiseProgress.setProgress(angle);
    }

    public void setClockWiseAngle(float angle) {
        if (angle >= 360) {
            clockWiseText.setText("360");
            clockWiseText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
            clockWiseUnitText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
            clockWiseTitleText.setTextColor(ContextCompat.getColor(context, R.color.color_nb_primary));
        } else {
            clockWiseText.setText("" + angle);
        }
        clockWiseProgress.setProgress(angle);
    }
}
