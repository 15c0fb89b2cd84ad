/*
 * Shows the device's sensor settings and connects the views to a LevelPresenter. initView binds
 * the listeners, creates the presenter and asks for the current status. The replies come back
 * through the DeviceVolumeListener callbacks, which set the switches and the slider. User changes
 * go the other way, from the listeners to presenter.setLevel or setPowerEnabled. The presenter's
 * pause, resume and stop hooks follow the activity lifecycle.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.libraries.widget.SwitchView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceVolumeListener;
import cn.valsaro.valsaro.business.device.presenter.other.LevelPresenter;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingSensorNineActivity extends DeviceBaseActivity implements DeviceVolumeListener {

    private LevelPresenter presenter;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.llSteerSensValue)
    LinearLayout mLlSteerSensValue;
    @BindView(R.id.svSensitivityAuto)
    SwitchView mSvSensitivityAuto;
    @BindView(R.id.nsbSensitivity)
    NbSeekBar mNsbSensitivity;
    @BindView(R.id.tvSensitivityValue)
    TextView mTvSensitivityValue;
    @BindView(R.id.svSingleFootTurn)
    SwitchView mSvSingleFootTurn;
    private Context context;
    /**
     * Only the onResult callback changes this value, and it stays false until the presenter
     * reports. It is passed as the "lock" extra when the calibration screen is opened.
     */
    private boolean locked = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_sensor;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public void onResult(boolean isLock) {
        locked = isLock;

    }

    /**
     * Here isMuted drives the automatic-sensitivity switch. When it is true, the manual row is
     * hidden and index is ignored. Otherwise the slider and its label both show index, so 35 gives
     * slider position 35 and label "35".
     */
    @Override
    public void setMutedWithIndex(boolean isMuted, int index) {
        mSvSensitivityAuto.setChecked(isMuted);
        if (isMuted)
            mLlSteerSensValue.setVisibility(View.GONE);
        else {
            mLlSteerSensValue.setVisibility(View.VISIBLE);
            mNsbSensitivity.setProgress(index);
            mTvSensitivityValue.setText(index + "");
        }
    }

    @Override
    public void setMutedWithIndexB(boolean isMuted, int index) {

    }

    @Override
    public void setMutedB(boolean isMuted) {

    }

    /**
     * The C flag maps only to the single-foot-turn switch. The other B and volume callbacks change
     * nothing on this screen.
     */
    @Override
    public void setMutedC(boolean isMuted) {
        mSvSingleFootTurn.setChecked(isMuted);
    }

    @Override
    public void setVolume(float value) {
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_sensor);
        // The shared layout has rows this screen does not use, so they are hidden here.
        findViewById(R.id.llRidingSensitivity).setVisibility(View.GONE);
        findViewById(R.id.llAssistBalance).setVisibility(View.GONE);
        // The listeners read the presenter field only when they fire, so binding them before the
        // presenter is assigned works as long as the assignment follows at once.
        bindListeners();
        presenter = new LevelPresenter(this);
        // The result arrives asynchronously through the listener callbacks above, not as a return
        // value.
        presenter.requestStatus();

    }

    @OnClick({R.id.imgLeft, R.id.llSensorCalibration})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llSensorCalibration:
                Intent sensorCalibration = new Intent(context, SettingSensorCalibrateActivity.class);
                sensorCalibration.putExtra("lock", locked);
                startActivity(sensorCalibration);
                break;
            default:
                break;
        }

    }

    private void bindListeners() {
        mSvSensitivityAuto.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onResult(boolean isChecked) {
                // 101 is sent for automatic sensitivity, 50 when automatic mode is switched off
                if (isChecked)
                    presenter.setLevel(false, (short) 101);
                else presenter.setLevel(false, (short) 50);
            }
        });
        mNsbSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This holds the latest position from onProgressChanged. The position is sent only
            // when the touch ends, so one drag makes one request instead of one per step.
            short progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = (short) value;
                mTvSensitivityValue.setText(value + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, dragging to 42 and releasing calls setLevel(false, 42). Positions
                // set in code update the label but are sent only after the user touches the
                // slider.
                presenter.setLevel(false, progress);
            }
        });
        mSvSingleFootTurn.setOnChangeListener(new SwitchView.OnChangeListener() {
            @Override
            public void onResult(boolean isChecked) {
                presenter.setPowerEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to stop when the activity is destroyed.
        presenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's resume and pause hooks are called after the matching super calls.
        presenter.onResume2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause2();
    }
}
