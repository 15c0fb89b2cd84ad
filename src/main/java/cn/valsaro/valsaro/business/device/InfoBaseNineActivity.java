/*
 * Shows a connected device's basic information: serial number, body temperature, three battery
 * percentages, firmware version, and roll and pitch angles. It is the DeviceInfoView for a
 * NineInfoPresenter, which initView creates with this activity as its view. The activity's
 * lifecycle hooks forward pause, resume and destroy to that presenter. Each filled-in setter
 * formats its value into one TextView. The setters for name, model, altitude, speed and distance
 * have empty bodies, so those values are dropped.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.connection.firmware.FirmwareInfo;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.view.DeviceInfoView;
import cn.valsaro.valsaro.business.device.presenter.baseinfo.NineInfoPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;

/**
 * Scooter基本信息界面
 */
public class InfoBaseNineActivity extends BaseActivity2 implements DeviceInfoView {


    /**
     * Created in initView and then used without a null check by onPause, onResume and onDestroy,
     * so those hooks need initView to have run first.
     */
    private NineInfoPresenter presenter;
    /**
     * Holds this activity so setBodyTemperature can look up UnitSettings.
     */
    private Context context;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceSn)
    TextView mTvDeviceSn;
    @BindView(R.id.tvDeviceTempBody)
    TextView mTvDeviceTempBody;
    @BindView(R.id.tvBatteryPower)
    TextView mTvBatteryPower;
    @BindView(R.id.tvBatteryPower1)
    TextView mTvBatteryPower1;
    @BindView(R.id.tvBatteryPower2)
    TextView mTvBatteryPower2;
    @BindView(R.id.tvDeviceFwVersion)
    TextView mTvDeviceFwVersion;
    @BindView(R.id.tvRollAngle)
    TextView mTvRollAngle;
    @BindView(R.id.tvPitchAngle)
    TextView mTvPitchAngle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_base_info);
        // Built last, after the title is set, with this activity as the view it reports to.
        presenter = new NineInfoPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_base_nine;
    }



    @Override
    public void setDeviceName(String deviceName) {

    }

    @Override
    public void setModel(String model) {
    }



    @Override
    public void setAltitude(float altitude) {

    }

    @Override
    public void setSerialNumber(String sn) {
        mTvDeviceSn.setText(sn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }


    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setDistance(float mileage) {
    }

    @Override
    public void setBodyTemperature(float bodyTemp) {
        // Unit system 1 converts with x × 9/5 + 32 (the Celsius-to-Fahrenheit formula) before
        // formatting to one decimal, so 25.0 becomes "77.0" plus the unit_inch_temperature string.
        // Any other setting shows the value as given with the metric unit.
        if(UnitSettings.getInstance(context).getUnitSystem()==1)
            mTvDeviceTempBody.setText(String.format("%.1f",bodyTemp * 9f/5f +32)+getString(R.string.unit_inch_temperature));
        else
            mTvDeviceTempBody.setText(String.format("%.1f",bodyTemp) +getString(R.string.unit_metric_temperature));
    }

    @Override
    public void setBatteryPower(int bmsBattery) {
        mTvBatteryPower.setText( bmsBattery+ "%");
    }

    @Override
    public void setBatteryPower1(int bat1) {
        mTvBatteryPower1.setText(bat1 + "%");
    }

    @Override
    public void setBatteryPower2(int bat2) {
        mTvBatteryPower2.setText(bat2 + "%");
    }

    @Override
    public void setFirmwareVersion(FirmwareInfo firmwareInfo) {
        // Prefixes "V" to whatever VersionFormatter makes of the raw version, and dereferences
        // firmwareInfo without a null check.
        mTvDeviceFwVersion.setText("V" + VersionFormatter.formatVersion(firmwareInfo.getVersion()));
    }


    @Override
    public void setRollAngle(float rollAngle) {
        // Angles are shown with two decimals and the degree unit string, so 3.456 becomes "3.46".
        mTvRollAngle.setText(String.format("%.2f",rollAngle)+getString(R.string.unit_degree));
    }

    @Override
    public void setPitchAngle(float pitchAngle) {
        mTvPitchAngle.setText(String.format("%.2f",pitchAngle)+getString(R.string.unit_degree));
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @OnClick({R.id.imgLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }

    }
}
