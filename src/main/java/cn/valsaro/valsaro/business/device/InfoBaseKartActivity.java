/*
 * Shows a kart's base information screen: serial number, ride and remaining mileage, body
 * temperature, activation date and four firmware versions. initView sets the title and back icon
 * and creates a KartPresenter with this activity as its KartInfoView. The view methods write
 * formatted values into the ButterKnife-bound text views, converting distances to miles and
 * Celsius to Fahrenheit when the unit setting is 1. onPause, onResume and onDestroy pass on to the
 * presenter after the superclass call, so initView must have run before them.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.event.BluetoothEvent;
import cn.valsaro.libraries.device.event.KartVersionEvent;
import cn.valsaro.libraries.util.VersionFormatter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.presenter.BaseBatteryPresenter;
import cn.valsaro.valsaro.business.device.presenter.kart.KartPresenter;
import cn.valsaro.valsaro.business.device.view.KartInfoView;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.config2.UnitSettings;

public class InfoBaseKartActivity extends BaseActivity2 implements KartInfoView {


    /**
     * Set to this activity in initView and used only for UnitSettings lookups, so the unit-aware
     * setters rely on initView having run first.
     */
    private Context context;
    /**
     * Declared as BaseBatteryPresenter but assigned only a KartPresenter; the only calls made on
     * it are pause, resume and destroy.
     */
    private BaseBatteryPresenter presenter;
    @BindView(R.id.tvMileageRide)
    TextView mTvMileageRide;
    @BindView(R.id.tvMileageRemainder)
    TextView mTvMileageRemainder;
    @BindView(R.id.tvActivateDate)
    TextView mActivateDate;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDeviceSn)
    TextView mTvDeviceSn;
    @BindView(R.id.tvFwVersionKart)
    TextView mTvFwVersionKart;
    @BindView(R.id.tvFwVersionCtrl)
    TextView mTvVersionCtrl;
    @BindView(R.id.tvFwVersionBle)
    TextView mTvVersionBle;
    @BindView(R.id.tvFwVersionBms)
    TextView mTvVersionBms;
    @BindView(R.id.tvDeviceTempBody)
    TextView mTvDeviceTempBody;

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_base_kart;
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
        setToolbarIcon(mImgLeft, R.drawable.nb_icon_back);
        // Created last, once the title and toolbar icon are set, with this activity passed as its
        // KartInfoView.
        presenter = new KartPresenter(this);
    }

    @Override
    public void setMileageRide(float mileage) {
        // unit type 1: imperial units
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Multiplies by 0.621, an approximate kilometre-to-mile factor, and keeps one decimal:
            // 10 × 0.621 = 6.21 → "6.2" plus the imperial mileage unit string. String.format uses
            // the default locale, so the decimal separator follows the device language.
            mTvMileageRide.setText(String.format("%.1f", mileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvMileageRide.setText(String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage));
        }
    }

    @Override
    public void setMileageRemainder(float mileage) {
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Same conversion and one-decimal format as setMileageRide, applied to the remaining
            // mileage.
            mTvMileageRemainder.setText(String.format("%.1f", mileage * 0.621F) + getString(R.string.unit_inch_mileage));
        } else {
            mTvMileageRemainder.setText(String.format("%.1f", mileage) + getString(R.string.unit_metric_mileage));
        }
    }

    @Override
    public void setActivateDate(String activateDate) {
        // The date argument is shown only when the connected device model reports itself
        // activated; otherwise it is ignored and a fixed resource string is shown.
        if (BluetoothManager.getInstance().getDeviceModel().isActivated()) {
            mActivateDate.setText(activateDate);
        } else {
            mActivateDate.setText(getString(R.string.info_device_base_activate_date_no));
        }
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
        if (1 == UnitSettings.getInstance(context).getUnitType()) {
            // Celsius to Fahrenheit in float arithmetic, so 9 / 5 does not truncate: 25 × 9 / 5 +
            // 32 = 77 → "77.0".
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
    public void onUnusedRangeUpdate(float rangeSpeed) {

    }

    @Override
    public void onVersionUpdate(BluetoothEvent event) {
        // Events of any other BluetoothEvent type are ignored and the version rows keep their
        // previous text.
        if (event instanceof KartVersionEvent) {
            KartVersionEvent kartVersionEvent = (KartVersionEvent) event;
            // Each row shows "V" followed by VersionFormatter's rendering; the controller row uses
            // the event's generic getVersion value.
            mTvFwVersionKart.setText("V" + VersionFormatter.format(kartVersionEvent.getKartVersion()));
            mTvVersionCtrl.setText("V" + VersionFormatter.format(kartVersionEvent.getVersion()));
            mTvVersionBle.setText("V" + VersionFormatter.format(kartVersionEvent.getBleVersion()));
            mTvVersionBms.setText("V" + VersionFormatter.format(kartVersionEvent.getBmsVersion()));
        }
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
