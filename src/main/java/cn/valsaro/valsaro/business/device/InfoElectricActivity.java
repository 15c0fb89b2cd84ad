/*
 * Shows a device's electrical readings: driver and supply voltages, 12 V and 5 V rails, system
 * current, and motor and phase currents. initView sets the title and creates a BatteryCellPoller
 * with this activity. Each DeviceFloatListener setter writes one value to its own TextView,
 * formatted to two decimals with a volt or ampere unit appended. The resume, pause and destroy
 * hooks call the poller, so they depend on initView having created it first.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceFloatListener;
import cn.valsaro.valsaro.business.device.presenter.other.BatteryCellPoller;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class InfoElectricActivity extends DeviceBaseActivity implements DeviceFloatListener {

    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvVoltagePower1) TextView mTvVoltagePower1;
    @BindView(R.id.tvVoltagePower2) TextView mTvVoltagePower2;
    @BindView(R.id.tvVoltage12V) TextView mTvVoltage12V;
    @BindView(R.id.tvVoltage5V) TextView mTvVoltage5V;
    @BindView(R.id.tvSysCurrent) TextView mTvSysCurrent;
    @BindView(R.id.tvCurrentMotor1) TextView mTvCurrentMotor1;
    @BindView(R.id.tvCurrentMotor2) TextView mTvCurrentMotor2;
    @BindView(R.id.tvCurrentPhaseMotor1) TextView mTvCurrentPhaseMotor1;
    @BindView(R.id.tvCurrentPhaseMotor2) TextView mTvCurrentPhaseMotor2;
    @BindView(R.id.imgLeft) ImageView mImgLeft;
    @BindView(R.id.tvDriverVoltage) TextView mTvDriverVoltage;
    /**
     * Created in initView and used by the lifecycle hooks; it stays null until initView runs.
     */
    private BatteryCellPoller poller;

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    private Context context;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_info_electric;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_electric);
        // The constructor receives this activity, which implements DeviceFloatListener.
        poller = new BatteryCellPoller(this);

    }


    /**
     * Only the back image is bound here; any other ID falls through the switch and does nothing.
     */
    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }
	
	/**
	 * setFloatA through setFloatE show volts and setFloatF through setFloatJ show amperes. Each
	 * writes one reading to one TextView and keeps no other state.
	 */
	@Override
    public void setFloatA(float paramFloat) {
        // "%.2f" rounds to two decimals in the default locale, so 3.7f becomes "3.70" followed by
        // the volt unit string. Some locales use a comma as the decimal separator.
        mTvDriverVoltage.setText(String.format("%.2f",paramFloat) + getString(R.string.unit_voltage));
    }

    @Override
    public void setFloatB(float paramFloatB) {
        mTvVoltagePower1.setText(String.format("%.2f",paramFloatB) + getString(R.string.unit_voltage));
    }

    @Override
    public void setFloatC(float paramFloatC) {
        mTvVoltagePower2.setText(String.format("%.2f",paramFloatC) + getString(R.string.unit_voltage));
    }

    @Override
    public void setFloatD(float paramFloatD) {
        mTvVoltage12V.setText(String.format("%.2f",paramFloatD) + getString(R.string.unit_voltage));
    }

    @Override
    public void setFloatE(float paramFloatE) {
        mTvVoltage5V.setText(String.format("%.2f",paramFloatE) + getString(R.string.unit_voltage));
    }

    @Override
    public void setFloatF(float paramFloatF) {
        // The same two-decimal format as the voltage setters, but followed by the ampere unit
        // string, for example 1.5f shows as "1.50" plus the unit.
        mTvSysCurrent.setText(String.format("%.2f",paramFloatF) + getString(R.string.unit_ampere));
    }

    @Override
    public void setFloatG(float paramFloatG) {
        mTvCurrentMotor1.setText(String.format("%.2f",paramFloatG) + getString(R.string.unit_ampere));
    }

    @Override
    public void setFloatH(float paramFloatH) {
        mTvCurrentMotor2.setText(String.format("%.2f",paramFloatH) + getString(R.string.unit_ampere));
    }

    @Override
    public void setFloatI(float paramFloatI) {
        mTvCurrentPhaseMotor1.setText(String.format("%.2f",paramFloatI) + getString(R.string.unit_ampere));
    }

    @Override
    public void setFloatJ(float paramFloatJ) {
        mTvCurrentPhaseMotor2.setText(String.format("%.2f",paramFloatJ) + getString(R.string.unit_ampere));
    }
	
    /**
     * The superclass teardown runs before the poller is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        poller.onStop();
    }

    /**
     * Each lifecycle hook calls super first, so the base activity's own handling happens before
     * the poller is told.
     */
    @Override
    protected void onPause() {
        super.onPause();
        poller.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        poller.onPause2();
    }
}
