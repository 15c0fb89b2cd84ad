/*
 * Shows and edits three device tuning values (follow distance, follow speed and an anchor angle
 * offset), each as a seek bar with a text readout. initView creates a MotorTuningController and
 * asks it for the current settings. Values come back through the DeviceLevelListener callbacks,
 * which set each bar's range and position and redraw its label. When the user lets go of a bar,
 * its listener sends the last value to the controller as a 16-bit short. Readouts divide the raw
 * integer by 1000 (distance, speed) or 10 (angle), and apply a scale factor when SettingsStore
 * reports unit system 1.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceLevelListener;
import cn.valsaro.valsaro.business.device.control3.MotorTuningController;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingFollowActivity extends DeviceBaseActivity implements DeviceLevelListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.nsbFollowDistance)
    NbSeekBar mNsbFollowDistance;
    @BindView(R.id.tvFollowDistanceValue)
    TextView mTvFollowDistanceValue;
    @BindView(R.id.llFollowDistanceValue)
    LinearLayout mLlFollowDistanceValue;
    @BindView(R.id.nsbFollowSpeed)
    NbSeekBar mNsbFollowSpeed;
    @BindView(R.id.tvFollowSpeedValue)
    TextView mTvFollowSpeedValue;
    @BindView(R.id.llFollowSpeedValue)
    LinearLayout mLlFollowSpeedValue;
    @BindView(R.id.nsbAnchorAngleOffset)
    NbSeekBar mNsbAnchorAngleOffset;
    @BindView(R.id.tvAnchorAngleOffset)
    TextView mTvAnchorAngleOffset;
    private Context context;
    private String angleUnit;
    private String speedUnit;
    private String distanceUnit;
    private String mileageUnit;
    /**
     * Created in initView; every seek-bar release and every lifecycle hook below calls into it.
     */
    private MotorTuningController presenter;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_follow;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void setLevelA(int level) {

    }

    @Override
    public void setLevelB(int level) {
        mNsbAnchorAngleOffset.setProgress(level);
        // The raw level is in tenths of the displayed value: level 125 shows as 12.5 followed by
        // angleUnit. String.format uses the default locale, so the decimal separator may be a
        // comma.
        float angle = level / 10f;
        mTvAnchorAngleOffset.setText(String.format("%.1f", angle) + angleUnit);
    }

    @Override
    public void setLevelPair(int min, int max) {
        if (mNsbFollowDistance != null) {
            // A range is applied only when min is strictly below max; equal or reversed bounds
            // leave the bar's previous range in place, and an unbound view field skips the call.
            if (min < max) {
                mNsbFollowDistance.setMin(min);
                mNsbFollowDistance.setMax(max);
            }
        }
    }

    @Override
    public void setLevelPairB(int min, int max) {
        if (mNsbFollowSpeed != null) {
            if (min < max) {
                mNsbFollowSpeed.setMin(min);
                mNsbFollowSpeed.setMax(max);
            }
        }
    }

    @Override
    public void setLevelPairC(int min, int max) {
        if (mNsbAnchorAngleOffset != null) {
            if (min < max) {
                mNsbAnchorAngleOffset.setMin(min);
                mNsbAnchorAngleOffset.setMax(max);
            }
        }
    }

    @Override
    public void setLevelFlag(boolean isInfinity, int level) {
        // An infinity flag hides the distance readout row and leaves the bar where it was;
        // otherwise the row is shown and the bar moved to level.
        if (isInfinity) {
            mLlFollowDistanceValue.setVisibility(View.GONE);
        } else {
            mLlFollowDistanceValue.setVisibility(View.VISIBLE);
            // setProgress also fires the bar's change listener when the value differs, which
            // redraws the same label and records level as the value to send on the next release.
            mNsbFollowDistance.setProgress(level);
            if (SettingsStore.getInstance(context).getUnitSystem() == 1) {
                // Unit system 1 scales by 1.094: level 2500 gives 2.5 × 1.094 = 2.735, shown as
                // "2.7" plus the imperial suffix; any other unit system shows 2500 as "2.5" with
                // the metric suffix.
                float inches = (level / 1000f) * 1.094f;
                String format = String.format("%.1f", inches);
                mTvFollowDistanceValue.setText(format + getString(R.string.unit_inch_mileage_m));
            } else {
                float meters = level / 1000f;
                String format = String.format("%.1f", meters);
                mTvFollowDistanceValue.setText(format + getString(R.string.unit_metric_mileage_m));
            }
        }
    }

    @Override
    public void setLevelFlagB(boolean isInfinity, int level) {
        if (isInfinity) {
            mLlFollowSpeedValue.setVisibility(View.GONE);
        } else {
            mLlFollowSpeedValue.setVisibility(View.VISIBLE);
            mNsbFollowSpeed.setProgress(level);
            float k = 1f;
            // Speed level is also in thousandths: 6000 gives 6.0, and under unit system 1 the
            // factor 0.621 turns that into 3.726, displayed as "3.7" with speedUnit.
            float sv = level / 1000f;
            if (SettingsStore.getInstance(context).getUnitSystem() == 1) {
                k = 0.621f;
            }
            sv = k * sv;
            mTvFollowSpeedValue.setText(String.format("%.1f", sv) + speedUnit);
        }
    }

    @Override
    public void initView() {
        // Kept so the anonymous seek-bar listeners and the callbacks can pass the activity to
        // SettingsStore.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_follow);

        // Listeners are attached before the controller is created and asked for settings, so any
        // progress later pushed through setProgress also updates the labels.
        initSeekBars();
        presenter = new MotorTuningController(this);
        presenter.requestSettings();

        // Unit strings are picked once here. speedUnit and angleUnit are read by the callbacks and
        // listeners, while the distance labels fetch their suffix string on each update.
        if (SettingsStore.getInstance(this).getUnitSystem() == 1) {
            speedUnit = getString(R.string.unit_inch_speed);
            mileageUnit = getString(R.string.unit_inch_mileage);
            distanceUnit = getString(R.string.unit_inch_mileage_m);
        } else {
            speedUnit = getString(R.string.unit_metric_speed);
            mileageUnit = getString(R.string.unit_metric_mileage);
            distanceUnit = getString(R.string.unit_metric_mileage_m);
        }

        angleUnit = getString(R.string.unit_degree);
    }

    private void initSeekBars() {
        mNsbFollowDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Latest value reported for this bar, whether from a drag or from setProgress; read
            // when the touch ends.
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;
                // Same conversion as setLevelFlag, so the label matches whether the value came
                // from the device or from a drag.
                if (SettingsStore.getInstance(context).getUnitSystem() == 1) {
                    float meters = (progress / 1000f) * 1.094f;
                    String format = String.format("%.1f", meters);
                    mTvFollowDistanceValue.setText(format + getString(R.string.unit_inch_mileage_m));
                } else {
                    float meters = progress / 1000f;
                    String format = String.format("%.1f", meters);
                    mTvFollowDistanceValue.setText(format + getString(R.string.unit_metric_mileage_m));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Masking with 0xffff and casting to short keeps the low 16 bits, so values up to
                // 32767 pass unchanged while 40000 would become -25536.
                short v = (short) (progress & 0xffff);
                // Sent only on release, so a whole drag produces one command rather than one per
                // step.
                presenter.sendLimit(false, v);
            }
        });

        mNsbFollowSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // The stored value is narrowed to short here already; the label below is computed
                // from the un-narrowed value.
                progress = (short) value;
                float meters = value / 1000f;
                float k = 1f;
                if (SettingsStore.getInstance(context).getUnitSystem() == 1) {
                    k = 0.621f;
                }
                meters = k * meters;
                String format = String.format("%.1f", meters);
                mTvFollowSpeedValue.setText(format + speedUnit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                short v = (short) (progress & 0xffff);
                presenter.sendPair(false, v);
            }
        });

        mNsbAnchorAngleOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = (short) value;
                // Same tenths scale as setLevelB: 45 shows as 4.5 plus angleUnit.
                float angle = value / 10f;
                mTvAnchorAngleOffset.setText(String.format("%.1f", angle) + angleUnit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                short v = (short) (progress & 0xffff);
                presenter.sendValue(v);
            }
        });
    }


    @OnClick({R.id.imgLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    /**
     * Each lifecycle hook runs the superclass first and then calls the controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause2();
    }
}
