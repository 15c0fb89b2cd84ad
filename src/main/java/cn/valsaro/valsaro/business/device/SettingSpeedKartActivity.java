/*
 * Speed limit screen for a kart: one seek bar and a text label show a single maximum speed.
 * SpeedLimitController is created in initView and reports back through the DualValueControl
 * callbacks, with setSize giving the bar's range and setScale the current value. While the user
 * drags, the label follows the bar; only on release is the value sent to presenter.setSpeedLimit.
 * The label is the raw value divided by 1000, and when SettingsStore reports unit 1 it is also
 * multiplied by 0.621. The activity's lifecycle callbacks forward to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.business.device.control.DualValueControl;
import cn.valsaro.valsaro.business.device.kart.SpeedLimitController;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SettingSpeedKartActivity extends DeviceBaseActivity implements DualValueControl {
    private SpeedLimitController presenter;
    @BindView(R.id.tvTitle)
    TextView         mTvTitle;
    @BindView(R.id.llMaxSpeed)
    LinearLayout     mLlMaxSpeed;
    @BindView(R.id.tvNormalModeSpeedValue)
    TextView         mTvMaxSpeedValue;
    @BindView(R.id.tvMaxSpeedValueUnit)
    TextView         mTvMaxSpeedValueUnit;
    @BindView(R.id.nsbMaxSpeed)
    NbSeekBar mNsbMaxSpeed;
    private Context context;

    @Override
    public void setScale(float max) {
        // Example: max 25000 shows "25.0", or "15.5" when unit is 1 (25 × 0.621 = 15.525, rounded
        // by %.1f).
        if (SettingsStore.getInstance(context).getUnit() == 1) {
            mTvMaxSpeedValue.setText(String.format("%.1f", 0.621f * max / 1000.0f));
        } else {
            mTvMaxSpeedValue.setText(String.format("%.1f", max / 1000));
        }
        //更新seekbar的进度
        mNsbMaxSpeed.setProgress(max);
    }

    @Override
    public void setSize(int min, int max) {
        // The min is applied before the max; the bar's progress is then set separately, through
        // setScale.
        mNsbMaxSpeed.setMin(min);
        mNsbMaxSpeed.setMax(max);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_speed_kart;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initView() {
        // setScale and the seek bar listener read SettingsStore through this field, so both rely
        // on initView having run first.
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_speed);
        if (SettingsStore.getInstance(context).getUnit() == 1) {
            mTvMaxSpeedValueUnit.setText(R.string.unit_inch_speed);
        } else {
            mTvMaxSpeedValueUnit.setText(R.string.unit_metric_speed);
        }
        // The listener is attached before the presenter exists; it only calls the presenter on
        // touch release, once initView has finished.
        initSpeedBar();// 初始化拖动条
        // 初始化presenter
        presenter = new SpeedLimitController(this);
    }

    /*
     * 初始化拖动条，当进度条停止滑动时通知presenter
     */
    public void initSpeedBar() {
        mNsbMaxSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last progress is kept here for onStopTrackingTouch. Casting to short keeps only
            // the low 16 bits, so a value is passed on unchanged only while the bar's max stays at
            // or below 32767.
            short progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress_, boolean fromUser) {
                this.progress = (short) progress_;
                // 将进度条的实时进度转换为textview显示的小数
                if (SettingsStore.getInstance(context).getUnit() == 1) {
                    // The label uses the same rule as setScale, so a drag and a presenter update
                    // format a value identically.
                    mTvMaxSpeedValue.setText(String.format("%.1f", ((float) progress / 1000) * 0.621f));
                } else {
                    mTvMaxSpeedValue.setText(String.format("%.1f", ((float) progress / 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at release reaches the presenter; the intermediate values shown
                // during the drag are never sent.
                presenter.setSpeedLimit(progress);
                return;
            }
        });
    }

    @OnClick({R.id.imgLeft})
    public void onClick(View v) {
        // Only the back image is routed here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    /**
     * setLevel, setOffset, setBounds, setRange and onResult are all empty on this screen; only
     * setSize and setScale change what it shows.
     */
    @Override
    public void setLevel(float val) {
    }

    @Override
    public void setOffset(float val) {
    }

    @Override
    public void setBounds(int min, int max) {
    }


    /**
     * Receives the ActivityComponent but injects nothing into this screen.
     */
    @Override
    public void setDataSnapshot(ActivityComponent component) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in initView, so this call needs initView to have run.
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is forwarded to the presenter's onResume2 method, and the resume below to its
        // onPause2 method.
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause2();
    }

    @Override
    public void setRange(int min, int max) {

    }

    @Override
    public void onResult(boolean isSuccess) {

    }
}
