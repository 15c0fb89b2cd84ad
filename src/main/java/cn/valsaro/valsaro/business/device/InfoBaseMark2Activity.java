/*
 * Shows a device's base information screen with live readings: driver voltage and temperature,
 * battery percentage, speed, total mileage, pitch and roll, body temperature, run time, system
 * current, serial number, activation date and one firmware version. initView sets the title and
 * shows or hides the driver-temperature and activation-date rows by the connected device's type
 * code. It then creates a Mark2Presenter with this activity as its Mark2InfoView. The view methods
 * format each value into its bound text view, converting to imperial units when the unit setting
 * is 1, and the lifecycle callbacks pass pause, resume and destroy on to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.event.BluetoothEvent;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.presenter.mark2.Mark2Presenter;
import cn.valsaro.valsaro.business.device.view.Mark2InfoView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;

public class InfoBaseMark2Activity extends BaseActivity2 implements Mark2InfoView {

    /**
     * Set in initView and used only for UnitSettings lookups, so the unit-aware setters rely on
     * initView having run.
     */
    private Context context;
    /**
     * Created at the end of initView; the only calls made on it are in the lifecycle overrides
     * below.
     */
    private Mark2Presenter presenter;
    @BindView(R.id.tvDeviceDriverVoltage)
    TextView mTvDeviceDriverVoltage;
    @BindView(R.id.tvDeviceDriverTemp)
    TextView mTvDeviceDriverTemp;
    @BindView(R.id.llDeviceDriverTemp)
    LinearLayout llDeviceDriverTemp;
    @BindView(R.id.tvBatteryPower)
    TextView mTvBatteryPower;
    @BindView(R.id.tvActivateDate)
    TextView mDeviceActivateDate;
    @BindView(R.id.tvCurrentSpeed)
    TextView mTvCurrentSpeed;
    @BindView(R.id.tvTotalMileage)
    TextView mTvTotalMileage;
    @BindView(R.id.tvPitchAngle)
    TextView mTvPitchAngle;
    @BindView(R.id.tvRollAngle)
    TextView mTvRollAngle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceSn)
    TextView mTvDeviceSn;
    @BindView(R.id.tvDeviceFwVersion)
    TextView mTvDeviceFwVersion;
    @BindView(R.id.tvDeviceTempBody)
    TextView mTvDeviceTempBody;
    @BindView(R.id.tvTotalRunTime)
    TextView mTvTotalRunTime;
    @BindView(R.id.tvDeviceSysCurrent)
    TextView mTvDeviceSysCurrent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_base_mark2;
    }

    @Override
    public int getToolbarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onInjectionEvent(ActivityComponent component) {}

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_base_info);
        // driver temperature and activation date rows depend on the device type
        int deviceType = BluetoothManager.getInstance().getDevice().getDeviceType();
        // Types 4 and 42 make both rows visible, type 2 hides both, and any other type leaves the
        // visibility declared in the layout.
        switch (deviceType) {
            case 4:
            case 42:
                // Looks the row up by id instead of using the bound llDeviceDriverTemp field; both
                // refer to R.id.llDeviceDriverTemp.
                findViewById(R.id.llDeviceDriverTemp).setVisibility(View.VISIBLE);
                findViewById(R.id.llActivateDate).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.llDeviceDriverTemp).setVisibility(View.GONE);
                findViewById(R.id.llActivateDate).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        presenter = new Mark2Presenter(this);
    }

    /**
     * 获取总运行时间
     */
    @Override
    public void setTotalRunTime(String timetotal) {
        // The string is shown exactly as received, with no unit or formatting added.
        mTvTotalRunTime.setText(timetotal);
    }

    /**
     * 获取系统电流
     */
    @Override
    public void setSystemCurrent(float sysCurrent) {
        // Concatenation uses Float.toString with no rounding, so 1.5 → "1.5A" and the digits shown
        // are whatever that conversion yields.
        mTvDeviceSysCurrent.setText(sysCurrent + "A");
    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        mTvDeviceSn.setText(serialNumber);
    }

    @Override
    public void setTemperature(float temperature) {
        // unit type 1: imperial units
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            mTvDeviceTempBody.setText(String.format("%.1f", temperature * 9 / 5 + 32) + getString(R.string.unit_inch_temperature));
        } else {
            mTvDeviceTempBody.setText(String.format("%.1f", temperature) + getString(R.string.unit_metric_temperature));
        }
    }

    @Override
    public void setDriverVoltage(float driverVoltage) {
        // Unrounded like setSystemCurrent: 36.0 → "36.0V".
        mTvDeviceDriverVoltage.setText(driverVoltage + "V");
    }

    @Override
    public void setDriverTemperature(float driverTemp) {
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Same Celsius-to-Fahrenheit conversion as setTemperature. The text is set even when
            // initView has hidden this row for type 2.
            mTvDeviceDriverTemp.setText(String.format("%.1f", driverTemp * 9 / 5 + 32) + getString(R.string.unit_inch_temperature));
        } else {
            mTvDeviceDriverTemp.setText(String.format("%.1f", driverTemp) + getString(R.string.unit_metric_temperature));
        }
    }

    @Override
    public void setBatteryPower(int powerState) {
        // powerState is an int and is shown as-is before the percent unit: 80 → "80" plus the unit
        // string.
        mTvBatteryPower.setText(powerState + getString(R.string.unit_percent));
    }

    @Override
    public void setActivateDate(String activateDate) {
        // The argument is used only when the device model reports activation; otherwise a fixed
        // resource string replaces it.
        if (BluetoothManager.getInstance().getDeviceModel().isActivated()) {
            mDeviceActivateDate.setText(activateDate);
        } else {
            mDeviceActivateDate.setText(getString(R.string.info_device_base_activate_date_no));
        }
    }

    @Override
    public void setCurrentSpeed(float curretnSpeed) {

        if (UnitSettings.getInstance(context).getUnitType() == 1) {
            // Two decimals here, unlike the one used for temperatures: 20 × 0.621 = 12.42 →
            // "12.42" plus the imperial speed unit.
            mTvCurrentSpeed.setText(String.format("%.2f", curretnSpeed * 0.621F) + getString(R.string.unit_inch_speed));
        } else {
            mTvCurrentSpeed.setText(String.format("%.2f", curretnSpeed) + getString(R.string.unit_metric_speed));
        }

    }

    @Override
    public void setTotalMileage(float totalMileage) {

        if (UnitSettings.getInstance(context).getUnitType() == 1) {
            // Same 0.621 factor and two-decimal format as setCurrentSpeed, paired with the mileage
            // unit strings.
            mTvTotalMileage.setText(String.format("%.2f", totalMileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvTotalMileage.setText(String.format("%.2f", totalMileage) + getString(R.string.unit_metric_mileage));
        }

    }

    @Override
    public void setPitchAngle(float pitchAngle) {
        // The unit setting is not consulted for angles; the value is only rounded to two decimals:
        // 3.456 → "3.46".
        mTvPitchAngle.setText(String.format("%.2f", pitchAngle) + getString(R.string.unit_degree));
    }

    @Override
    public void setRollAngle(float rollAngle) {
        mTvRollAngle.setText(String.format("%.2f", rollAngle) + getString(R.string.unit_degree));
    }

    @Override
    public void onUnusedFloatUpdate(float temperature) {

    }

    @Override
    public void onUnusedTextUpdate(String unp) {

    }

    @Override
    public void onUnusedFloatUpdate2(float rollAngle) {

    }

    @Override
    public void onUnusedRangeUpdate(float value) {

    }

    @Override
    public void onVersionUpdate(BluetoothEvent event) {
        // Any event type is accepted here and only its generic getVersion value is shown.
        mTvDeviceFwVersion.setText("V" + VersionFormatter.format(event.getVersion()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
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
}
