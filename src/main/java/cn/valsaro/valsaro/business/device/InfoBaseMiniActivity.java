/*
 * Shows the base information screen for the device types handled in initView: serial number, body
 * temperature, firmware versions, mileage and activation date. initView adapts the layout to the
 * connected device's type code and, for type 6, pre-fills the detailed version rows from the
 * version event cached on the device model. It then picks the presenter, MiniConnectedPresenter
 * for type 6 and BleMiniPresenter otherwise, each given this activity as its view. onVersionUpdate
 * depends on that choice when it casts back to MiniConnectedPresenter. The other callbacks format
 * values into the bound text views, converting to imperial units when the unit setting is 1, and
 * pause, resume and destroy are passed on to the presenter.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.DeviceModel;
import cn.valsaro.libraries.device.event.BluetoothEvent;
import cn.valsaro.libraries.device.event.VersionEvent;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.business.device.presenter.ble.BleMiniPresenter;
import cn.valsaro.valsaro.business.device.presenter.mini.MiniConnectedPresenter;
import cn.valsaro.valsaro.business.device.view.MiniInfoView;
import cn.valsaro.valsaro.business.device.view.SettingView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;

public class InfoBaseMiniActivity extends BaseActivity2 implements SettingView, MiniInfoView {
    /**
     * Set in initView and used only for UnitSettings lookups, so the unit-aware setters rely on
     * initView having run.
     */
    private Context context;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceSn)
    TextView mTvDeviceSn;
    @BindView(R.id.tvDeviceFwVersion)
    TextView mTvDeviceFwVersion;
    @BindView(R.id.tvDeviceFwVersionTitle)
    TextView mTvDeviceFwVersionTitle;
    @BindView(R.id.tvDeviceTempBody)
    TextView mTvDeviceTempBody;
    @BindView(R.id.tvVersionBle)
    TextView mTvVersionBle;
    @BindView(R.id.tvVersionBms)
    TextView mTvVersionBms;
    @BindView(R.id.tvVersionTag)
    TextView mTvVersionTag;
    @BindView(R.id.tvVersionCrdb)
    TextView mTvVersionCrdb;
    @BindView(R.id.tvVersionAnchor)
    TextView mTvVersionAnchor;
    @BindView(R.id.tvVersionPtz)
    TextView mTvVersionPtz;
    @BindView(R.id.tvMileageRide)
    TextView mTvMileageRide;
    @BindView(R.id.tvMileageFollowed)
    TextView mTvMileageFollowed;
    @BindView(R.id.tvMileageRemote)
    TextView mTvMileageRemote;
    @BindView(R.id.tvActivateDate)
    TextView mActivateDate;
    /**
     * Declared as BaseBatteryPresenter because it holds one of two presenter classes.
     * onVersionUpdate casts it to MiniConnectedPresenter only in its type 6 branch, matching the
     * choice made at the end of initView.
     */
    private BaseBatteryPresenter presenter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_info_base_mini;
    }

    @Override
    public int getToolbarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onInjectionEvent(ActivityComponent component) {

    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(R.string.device_setting_menu_base_info);
        NbBluetoothDevice device = BluetoothManager.getInstance().getDevice();
        int typeCode = device.getDeviceType();
        // Types 5 and 52 hide the version detail, activation date and mileage rows. Types 3 and 32
        // hide the detail and mileage rows but keep the activation date, and type 6 shows detail
        // and mileage. Any other type keeps the layout defaults; every listed type relabels the
        // firmware row with the controller-version title.
        switch (typeCode) {
            case 5:
            case 52:
                mTvDeviceFwVersionTitle.setText(R.string.info_device_base_ctrl_version);
                findViewById(R.id.llVersionDetail).setVisibility(View.GONE);
                findViewById(R.id.llActivateDate).setVisibility(View.GONE);
                findViewById(R.id.llInfoMileage).setVisibility(View.GONE);
                break;
            case 3:
            case 32:
                mTvDeviceFwVersionTitle.setText(R.string.info_device_base_ctrl_version);
                findViewById(R.id.llVersionDetail).setVisibility(View.GONE);
                findViewById(R.id.llInfoMileage).setVisibility(View.GONE);
                break;
            case 6:
                mTvDeviceFwVersionTitle.setText(getString(R.string.info_device_base_ctrl_version));
                findViewById(R.id.llVersionDetail).setVisibility(View.VISIBLE);
                findViewById(R.id.llInfoMileage).setVisibility(View.VISIBLE);
                // The model or its cached version event may be null. In that case the detail rows
                // are not written here and keep their layout text until onVersionUpdate fills
                // them.
                DeviceModel deviceModel = (DeviceModel) BluetoothManager.getInstance().getDeviceModel();
                if (deviceModel != null) {
                    VersionEvent versionEvent = (VersionEvent) deviceModel.getVersionEvent();
                    if (versionEvent != null) {
                        mTvVersionBle.setText("V" + VersionFormatter.format(versionEvent.getBleVersion()));
                        mTvVersionBms.setText("V" + VersionFormatter.format(versionEvent.getBmsVersion()));
                        mTvVersionTag.setText("V" + VersionFormatter.format(versionEvent.getTagVersion()));
                        mTvVersionCrdb.setText("V" + VersionFormatter.format(versionEvent.getCrdbVersion()));
                        mTvVersionAnchor.setText("V" + VersionFormatter.format(versionEvent.getAnchorVersion()));
                        // A PTZ version of 0 shows the disconnect text instead of a formatted
                        // version. Here the choice rests on the value, while onVersionUpdate asks
                        // the presenter for the connection state.
                        if (versionEvent.getPtzVersion() != 0) {
                            mTvVersionPtz.setText("V" + VersionFormatter.format(versionEvent.getPtzVersion()));
                        } else {
                            mTvVersionPtz.setText(R.string.tag_tip_disconnect);
                        }

                    }

                }
                break;

            default:

                break;
        }
        // Reads the device type again rather than reusing typeCode. Every type other than 6,
        // including unlisted ones, gets BleMiniPresenter.
        presenter = BluetoothManager.getInstance().getDevice().getDeviceType() == 6
                ? new MiniConnectedPresenter(this) : new BleMiniPresenter(this);
    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        if (view.getId() == R.id.imgLeft) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        mTvDeviceSn.setText(serialNumber);
    }

    @Override
    public void setTemperature(float temperature) {
        // unit type 1: imperial units
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Same Celsius-to-Fahrenheit conversion as the other info screens: 0 → "32.0".
            mTvDeviceTempBody.setText(String.format("%.1f", temperature * 9 / 5 + 32) + getString(R.string.unit_inch_temperature));
        } else {
            mTvDeviceTempBody.setText(String.format("%.1f", temperature) + getString(R.string.unit_metric_temperature));
        }
    }

    @Override
    public void onUnusedFloatUpdate(float temperature) {

    }

    @Override
    public void onUnusedTextUpdate(String unp) {
    }

    @Override
    public void onVersionUpdate(BluetoothEvent event) {
        NbBluetoothDevice device = BluetoothManager.getInstance().getDevice();
        // With no current device the views are left untouched.
        if (device == null) {
            return;
        }
        // Types 3, 32, 52 and 5 all show only the generic version; 5 has its own case but does the
        // same. Types other than these and 6 leave the views unchanged.
        switch (device.getDeviceType()) {
            case 3:
            case 32:
            case 52:
                mTvDeviceFwVersion.setText("V" + VersionFormatter.format(event.getVersion()));
                break;
            case 5:
                mTvDeviceFwVersion.setText("V" + VersionFormatter.format(event.getVersion()));
                break;
            case 6:
                // Unchecked cast, so this branch expects type 6 devices to deliver a VersionEvent.
                VersionEvent versionEvent = (VersionEvent) event;
                if (presenter != null) {
                    // This local shadows the field, so the presenter calls below go to the cast
                    // MiniConnectedPresenter that initView created for type 6.
                    MiniConnectedPresenter presenter = (MiniConnectedPresenter) this.presenter;
                    mTvDeviceFwVersion.setText("V" + VersionFormatter.format(versionEvent.getVersion()));
                    mTvVersionBle.setText("V" + VersionFormatter.format(versionEvent.getBleVersion()));
                    mTvVersionBms.setText("V" + VersionFormatter.format(versionEvent.getBmsVersion()));
                    mTvVersionCrdb.setText("V" + VersionFormatter.format(versionEvent.getCrdbVersion()));
                    mTvVersionAnchor.setText("V" + VersionFormatter.format(versionEvent.getAnchorVersion()));
                    // Tag and PTZ versions follow the presenter's current connection flags, so a
                    // disconnected accessory shows the disconnect text even when the event carries
                    // a version.
                    if (presenter.isTagConnected()) {
                        mTvVersionTag.setText("V" + VersionFormatter.format(versionEvent.getTagVersion()));
                    } else {
                        mTvVersionTag.setText(R.string.tag_tip_disconnect);
                    }
                    if (presenter.isPtzConnected()) {
                        mTvVersionPtz.setText("V" + VersionFormatter.format(versionEvent.getPtzVersion()));
                    } else {
                        mTvVersionPtz.setText(R.string.tag_tip_disconnect);
                    }

                }


                break;

            default:
                break;
        }
    }

    @Override
    public void onUnusedStateUpdate(boolean isState, int batteryPercent) {

    }

    @Override
    public void onUnusedIntUpdate(int speed) {

    }

    @Override
    public void onUnusedPairUpdate(int minute, int second) {

    }

    @Override
    public void setMileageRide(float mileage) {
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Uses 0.621 to turn kilometres into approximate miles with one decimal: 5 × 0.621 ≈
            // 3.105 → "3.1".
            mTvMileageRide.setText(String.format("%.1f", mileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvMileageRide.setText(String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage));
        }
    }

    @Override
    public void setMileageFollowed(float mileage) {
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Same conversion and format as setMileageRide, applied to the followed mileage.
            mTvMileageFollowed.setText(String.format("%.1f", mileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvMileageFollowed.setText(String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage));
        }
    }

    @Override
    public void setMileageRemote(float mileage) {
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            mTvMileageRemote.setText(String.format("%.1f", mileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvMileageRemote.setText(String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage));
        }
    }

    @Override
    public void setActivateDate(String activateDate) {
        // The argument is used only when the device model reports activation; initView may already
        // have hidden this row for types 5 and 52.
        if (BluetoothManager.getInstance().getDeviceModel().isActivated()) {
            mActivateDate.setText(activateDate);
        } else {
            mActivateDate.setText(getString(R.string.info_device_base_activate_date_no));
        }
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
